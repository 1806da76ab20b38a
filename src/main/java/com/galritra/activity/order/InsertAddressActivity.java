/*
 * Form screen that creates a new delivery address or edits an existing one, chosen by whether an
 * Address record arrives in the intent. initData picks the mode, and initVoid wires the listeners
 * and, in edit mode, fills the fields from that record. checkInputContent runs on every text
 * change, after a country pick and on resume, and it keeps the save button in step with the
 * required fields. Save and delete call the shipping-address service on an IO thread and handle
 * the reply on the main thread. On success they broadcast "update" on RxBus and close the screen,
 * and every request is collected in one CompositeSubscription that onDestroy cancels.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.util.DialogGenerator;
import com.galritra.util.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @修改备注:保存收货地址信息
 *
 */
public class InsertAddressActivity extends GalritraBaseSwipeActivity implements TextWatcher {
	Button btn_save;
	EditText et_receiver_name, et_phone, et_detail_address, et_postcode;
	SwitchCompat chb_set_default;
	TextView tvbtn_country, tvbtn_delete;
	/**
	 * type is compared to type_edit with equals, so it is expected to hold one of these two
	 * strings.
	 */
	public String type_edit = "edit";// 编辑
	public String type_add = "add";// 新增
	public String type = type_add;// 操作类型，默认为新增
	/**
	 * 收货地址对象的参数键
	 */
	public String paramKey = "address";
	/**
	 * 获取国家列表
	 */
	public final int REQUEST_CODE_COUNTRY = 18;
	/**
	 * 服务请求工具类
	 */
	GalriTraService galriTraService = RestAPI.getInstance().galriTraService();

	@Override
	protected void initView() {
		btn_save = (Button) $(R.id.btn_save);
		et_receiver_name = (EditText) $(R.id.et_receiver_name);
		et_phone = (EditText) $(R.id.et_phone);
		tvbtn_country = (TextView) $(R.id.tvbtn_country);
		et_detail_address = (EditText) $(R.id.et_detail_address);
		et_postcode = (EditText) $(R.id.et_postcode);
		tvbtn_delete = (TextView) $(R.id.tvbtn_delete);
		chb_set_default = (SwitchCompat) $(R.id.chb_set_default);
	}

	/**
	 * 编辑地址时获取的记录
	 */
	private Address editAddress;

	/**
	 * 国籍
	 */
	private String countryName, countryCode;

	@Override
	protected void initData() {
		// No extra under the "address" key yields null here, which selects add mode.
		editAddress = (Address) getIntent().getSerializableExtra(paramKey);
		if (editAddress == null) {
			type = type_add;
		} else {
			type = type_edit;
		}
	}

	@Override
	protected void initVoid() {
		// 保存
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		// 设置输入的变化监听事件
		et_receiver_name.addTextChangedListener(this);
		et_phone.addTextChangedListener(this);
		et_detail_address.addTextChangedListener(this);
		et_postcode.addTextChangedListener(this);

		// 选择国家
		tvbtn_country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user's own country is passed to the picker, and the chosen one comes back
				// through onActivityResult under REQUEST_CODE_COUNTRY.
				Login login = GalriTraCommon.getLoginResult(InsertAddressActivity.this);
				Intent intent = new Intent(InsertAddressActivity.this, CountryListActivity.class);
				intent.putExtra("O2Ocountry", login.userCountryName);
				intent.putExtra("isShowCurrentCountry", false);
				intent.putExtra("intent", "14");
				startActivityForResult(intent, REQUEST_CODE_COUNTRY);
			}
		});
		// 删除
		tvbtn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the id of the record being edited; the delete button is only made visible
				// in edit mode.
				deleteAddress(editAddress.addressId);
			}
		});

		if (type_edit.equals(type)) {
			setNavigationTitle(getResources()
					.getString(R.string.edit_delivery_address));
			tvbtn_delete.setVisibility(View.VISIBLE);
			if (editAddress != null) {
				et_receiver_name.setText(editAddress.name);
				et_phone.setText(editAddress.phone);
				tvbtn_country.setText(editAddress.countryName);
				et_detail_address.setText(editAddress.address);
				et_postcode.setText(editAddress.postCode);
				chb_set_default.setChecked(editAddress.isDefault);
				// Country name and code are copied from the record so validation and saving see
				// the stored country without a new pick.
				countryName = editAddress.countryName;
				countryCode = editAddress.countryCode;
				// Enabled at once because a saved record is assumed complete; the onResume check
				// re-evaluates it against the actual field contents.
				btn_save.setEnabled(true);
			}
		} else {
			setNavigationTitle(getResources().getString(
					R.string.add_delivery_address));
			tvbtn_delete.setVisibility(View.GONE);
			// A new address starts with save disabled until checkInputContent finds every required
			// value.
			btn_save.setEnabled(false);
		}
	}

	@Override
	protected int mainLayout() {
		return R.layout.activity_order_insert_address;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns another result code, so the previously chosen country stays
		// in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_COUNTRY:
				countryName = data.getStringExtra("country");
				countryCode = data.getStringExtra("code");
				tvbtn_country.setText(countryName);
				// Picking a country can be the last missing piece, so the button state is
				// recomputed here.
				checkInputContent();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Built in an instance initializer, so it exists before any request is added and before
	 * onDestroy checks it.
	 */
	private CompositeSubscription mCompositeSub;
	{
		mCompositeSub = new CompositeSubscription();
	}

	/**
	 * 检查输入内容是否合法
	 */
	private void checkInputContent() {
		String receiver_name = et_receiver_name.getText().toString();
		String phone = et_phone.getText().toString();
		String detail_address = et_detail_address.getText().toString();

		// The postcode is not required. For example, with name, phone and address filled but no
		// country picked, countryCode is empty and save stays disabled.
		if (!TextUtils.isEmpty(receiver_name) && !TextUtils.isEmpty(phone)
				&& !TextUtils.isEmpty(detail_address)
				&& !TextUtils.isEmpty(countryName)
				&& !TextUtils.isEmpty(countryCode)) {
			btn_save.setEnabled(true);
		} else {
			btn_save.setEnabled(false);
		}
	}

	/**
	 * 确定增加或更新收货地址信息
	 */
	private void submitData() {
		String receiver_name = et_receiver_name.getText().toString();
		String phone = et_phone.getText().toString();
		String detail_address = et_detail_address.getText().toString();
		String postcode = et_postcode.getText().toString();
		String userid = GalriTraCommon.getUserId(InsertAddressActivity.this);
		// The default switch is sent to the service as the integer 1 or 0.
		int i_default = chb_set_default.isChecked() ? 1 : 0;
		showProgressDialog(getString(R.string.footer_loading_text));
		// An address id of "0" is sent for a new address, while an edit sends the existing id to
		// the same update call.
		String addressId = "0";
		if (editAddress != null)
			addressId = editAddress.addressId;
		// The two null arguments between phone and detail address are sent empty. The reply is
		// handled on the main thread because the callbacks touch dialogs and views.
		final Subscription subscription = galriTraService.updateShippingAddress(
				userid, addressId, receiver_name, countryCode, countryName, phone,
				null, null, detail_address, postcode, i_default)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Object>>() {
					@Override
					public void call(ResponseData<Object> objectResponseData) {
						hideProgressDialog();
						// Only state code 0 counts as success; any other reply just closes the
						// progress dialog with no message.
						if (objectResponseData != null && objectResponseData.state.code == 0) {
							// 添加成功
							showToast(R.string.add_block_success);
							// 刷新
							RxBus.getDefault().send("update");
							// Finishing is delayed by 1000 ms so the success toast is seen before
							// the screen closes.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideProgressDialog();
					}
				});
		// Kept in the composite so onDestroy can drop the callback if the screen closes before the
		// reply.
		mCompositeSub.add(subscription);

	}

	/**
	 * 删除收货地址
	 */
	private void deleteAddress(final String addressId) {
		// The left button reads cancel, the centre label is empty, and only the right button (the
		// delete label) does any work.
		DialogGenerator.showPromptDialog(InsertAddressActivity.this, "", getString(R.string.is_delete_address), getString(R.string.cancel), "", getString(R.string.delete_friend), new DialogGenerator.OnMenuClick() {

			@Override
			public void onLeftMenuClick() {
			}

			@Override
			public void onCenterMenuClick() {
			}

			@Override
			public void onRightMenuClick() {
				showProgressDialog(getString(R.string.footer_loading_text));
				// subscribeOn still moves the request to the IO thread although it is written
				// after observeOn, so results arrive on the main thread.
				final Subscription subscription = galriTraService.deleteShippingAddress(addressId)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.subscribe(new Action1<ResponseData<Object>>() {
							@Override
							public void call(ResponseData<Object> objectResponseData) {
								hideProgressDialog();
								if (objectResponseData != null && objectResponseData.state.code == 0) {
									// 删除成功
									showToast(R.string.product_message_product_delete_success);
									// 刷新
									RxBus.getDefault().send("update");
									// Unlike saving, deletion closes the screen immediately after
									// the toast.
									InsertAddressActivity.this.finish();
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								hideProgressDialog();
							}
						});
				mCompositeSub.add(subscription);
			}
		});
	}

	/**
	 * 输入框的监听事件
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * All four text fields share this one listener, so any edit, including the optional postcode,
	 * re-evaluates the save button.
	 */
	public void afterTextChanged(Editable s) {
		checkInputContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks when the screen returns to the foreground, which also corrects the early enable
		// set in edit mode.
		checkInputContent();
	}

	@Override
	protected void onDestroy() {
		if (mCompositeSub != null) {
			// Unsubscribing stops pending save or delete callbacks from touching this activity
			// after it is destroyed.
			mCompositeSub.unsubscribe();
		}
		super.onDestroy();
	}
}
