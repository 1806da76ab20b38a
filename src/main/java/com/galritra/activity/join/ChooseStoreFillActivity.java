/*
 * Runs the form for applying to join a hall as a shop. The ShopType extra decides the form: type
 * "2" hides the photo, address and area sections, and other types keep a photo grid capped at 10.
 * Tapping the hall row opens ChooseStoreTopActivity for a result, and the returned hall fills the
 * header. On submit, buttonState validates the fields first. For type "1" every picked image is
 * then uploaded in parallel and the URLs are sent with the application, while other types send the
 * contact fields alone. On success the app moves to ChooseStoreStateActivity. mSubscription holds
 * the request in flight: a new submit cancels it, and so does onDestroy.
 */
package com.galritra.activity.join;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.adapter.SendImageAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ChooseHall;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class ChooseStoreFillActivity extends GalritraBaseSwipeActivity {
	/**
	 * Read from the "ShopType" extra. Only the values "1" and "2" are tested. Type "1" needs
	 * photos, an address and an area, and any other value sends only contact fields. initVoid
	 * calls equals on it, so it must be set by then.
	 */
	private String shopType;
	private LinearLayout choose_store_cominfo;
	private LinearLayout choose_store_cominfo_on;
	private TextView choose_store_cominfo_off;
	private MyGridView choose_store_image_grid;
	private EditText choose_store_fill_area;
	private EditText choose_store_fill_people;
	private EditText choose_store_fill_phone;
	private EditText choose_store_fill_email;
	private EditText choose_store_fill_addr;
	private Button choose_store_fill_btn;
	private TextView choose_store_image_size;
	private ImageView choose_store_com_ico;
	private TextView choose_store_comname;
	/**
	 * The hall being applied to. It stays null until one arrives by extra or from the picker, and
	 * buttonState refuses to submit while it is null.
	 */
	private ChooseHall chooseHall;
	private LinearLayout choose_store_fill_lin;
	private LinearLayout choose_store_fill_lay;
	private SendImageAdapter adapter;
	private LinearLayout choose_store_fill_area_lin;
	private LinearLayout choose_store_fill_area_lay;
	private LinearLayout choose_store_lin_ome;
	/**
	 * Local paths of the picked images. The same list is handed to the adapter and read by the
	 * upload loop, so a removal or addition here is what both of them see.
	 */
	private List<String> pathList = new ArrayList<String>();
	private Context context = this;
	/**
	 * The upload or join request in flight. It is kept so that a second submit or onDestroy can
	 * cancel it.
	 */
	private Subscription mSubscription;
	/**
	 * Request code for the hall picker, matched in onActivityResult.
	 */
	private final int STORETOP = 100;
	@Override
	protected void initView() {
		setNavigationTitle(R.string.edit_choose_store);
		choose_store_cominfo = (LinearLayout) findViewById(R.id.choose_store_cominfo);
		choose_store_cominfo_on = (LinearLayout) findViewById(R.id.choose_store_cominfo_on);
		choose_store_cominfo_off = (TextView) findViewById(R.id.choose_store_cominfo_off);
		choose_store_image_grid = (MyGridView) findViewById(R.id.choose_store_image_grid);
		choose_store_image_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		choose_store_fill_area = (EditText) findViewById(R.id.choose_store_fill_area);
		choose_store_fill_people = (EditText) findViewById(R.id.choose_store_fill_people);
		choose_store_fill_phone = (EditText) findViewById(R.id.choose_store_fill_phone);
		choose_store_fill_email = (EditText) findViewById(R.id.choose_store_fill_email);
		choose_store_fill_addr = (EditText) findViewById(R.id.choose_store_fill_addr);
		choose_store_fill_btn = (Button) findViewById(R.id.choose_store_fill_btn);
		choose_store_image_size = (TextView) findViewById(R.id.choose_store_image_size);
		choose_store_com_ico = (ImageView) findViewById(R.id.choose_store_com_ico);
		choose_store_comname = (TextView) findViewById(R.id.choose_store_comname);
		choose_store_fill_lin = (LinearLayout) findViewById(R.id.choose_store_fill_lin);
		choose_store_fill_lay = (LinearLayout) findViewById(R.id.choose_store_fill_lay);
		choose_store_fill_area_lin = (LinearLayout) findViewById(R.id.choose_store_fill_area_lin);
		choose_store_fill_area_lay = (LinearLayout) findViewById(R.id.choose_store_fill_area_lay);
		choose_store_lin_ome = (LinearLayout) findViewById(R.id.choose_store_lin_ome);

		shopType = getIntent().getStringExtra("ShopType");
		// A hall passed in by the caller is shown at once, so the user doesn't have to pick one.
		if (getIntent().getSerializableExtra("chooseHall") != null) {
			chooseHall = (ChooseHall) getIntent().getSerializableExtra("chooseHall");
			choose_store_cominfo_off.setVisibility(View.GONE);
			choose_store_cominfo_on.setVisibility(View.VISIBLE);
			// With no logo URL, a built-in logo is chosen by HallType 0, 1 or 2. Any other type
			// leaves the image view as it was.
			if(TextUtils.isEmpty(chooseHall.HallLog)){
				if(chooseHall.HallType ==0){
					choose_store_com_ico
					.setImageResource(R.drawable.ic_ifs_logo);
				}else if(chooseHall.HallType ==1){
					choose_store_com_ico
					.setImageResource(R.drawable.ic_poc_logo);
				}else if(chooseHall.HallType ==2){
					choose_store_com_ico
					.setImageResource(R.drawable.ic_voc_logo);
				}
				
			}else{
				// With a logo URL, the image is loaded through the shared image loader instead.
				GalritraCenter.getInstance().helper.setOconnectDefaultImage(chooseHall.HallLog,
						choose_store_com_ico, ImageLoader.getInstance(),
						ImageOptionsBuilder.getInstance()
								.getOconnectPdtOptions());
			}
			choose_store_comname.setText(chooseHall.HallName);
		}

	}

	@Override
	protected void initVoid() {
		choose_store_fill_btn.setOnClickListener(onClickListener);
		choose_store_cominfo.setOnClickListener(onClickListener);
		// Type "2" collects no photos, address or area, so those sections and the grid are hidden
		// and no adapter is created.
		if (shopType.equals("2")) {
			choose_store_image_grid.setVisibility(View.GONE);
			choose_store_fill_lin.setVisibility(View.GONE);
			choose_store_fill_lay.setVisibility(View.GONE);
			choose_store_fill_area_lin.setVisibility(View.GONE);
			choose_store_fill_area_lay.setVisibility(View.GONE);
			choose_store_lin_ome.setVisibility(View.GONE);
		} else {

			choose_store_image_size.setText("0/" + 10);
			// The adapter works on pathList itself, so deleting by position removes the real
			// entry. With 3 photos, deleting one leaves 2 and the counter shows "2/10".
			adapter = new SendImageAdapter(pathList, this, new Handler()) {
				@Override
				public void onclickDeletePhoto(int position) {
					pathList.remove(position);
					notifyDataSetChanged();
					choose_store_image_size.setText(pathList.size()
							+ "/" + 10);
				};
			};
			// The same limit of 10 that the counter text displays.
			adapter.setMaxSize(10);
			choose_store_image_grid.setAdapter(adapter);

		}

	}
	@Override
	public void onBackPressed() {
		backDialog();
	};
	@Override
	protected void onNavBackBtnClick() {

		backDialog();

	};

	@Override
	protected int mainLayout() {
		return R.layout.choose_store_fill_layout;
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_store_cominfo:// 请选择公司
				// Passes shopType on as "type", which the picker sends to GetHallListInfo.
				Intent hallPickerIntent = new Intent(context,
						ChooseStoreTopActivity.class);
				hallPickerIntent.putExtra("type", shopType);
				startActivityForResult(hallPickerIntent, STORETOP);
				break;
			case R.id.choose_store_fill_btn:// 进入申请
				if (buttonState()) {
					// The progress dialog is shown here and hidden in both the success and the
					// error callback below.
					showProgressDialog(getString(R.string.footer_loading_text));
					
					// Drops any earlier request still running, so two submits never both deliver
					// results.
					if (mSubscription != null) {
						mSubscription.unsubscribe();
					}
					
					if(shopType.equals("1")){

						List<Observable<List<String>>> imgList = new ArrayList<>();
						// Builds one upload per photo. Each is only a description and sends
						// nothing until the chain below is subscribed.
						for (String path : pathList){
							Observable<List<String>> imgItem = RestAPI.getInstance().uploadFileService().
									uploadImage(RequestBody.create(MediaType.parse("image/*"), new File(path))).map(new Func1<ResponseData<List<UploadResult>>, List<String>>() {
								@Override
								public List<String> call(ResponseData<List<UploadResult>> listResponseData) {
									// Keeps just the first returned URL. It is wrapped in a list
									// so that every upload has the same List<String> type for zip.
									return Collections.singletonList(listResponseData.data.get(0).url);
								}
							});

							imgList.add(imgItem);
						}

						// Zip over an empty list would emit nothing and the join call would never
						// run, so an empty list is sent on directly instead.
						Observable<List<String>> imgUploadObservable = imgList.isEmpty() ? Observable.just(new ArrayList<String>())
								: Observable.zip(imgList, new FuncN<List<String>>() {
							@Override
							public List<String> call(Object... params) {
								List<String> realList = new ArrayList<>();
								for (Object pathObject : params){
                                    realList.addAll((List<String>) pathObject);
								}

								return realList;
							}
						});

						// Once every upload is done, the URLs go out in one join request. For
						// example, ["u1", "u2"] is sent as "u1,u2", and an empty or null list is
						// sent as null. The uploads and the join run on the io scheduler, and the
						// result is handled on the main thread.
						mSubscription = imgUploadObservable.flatMap(new Func1<List<String>, Observable<ResponseData<Object>>>() {
							@Override
							public Observable<ResponseData<Object>> call(List<String> strings) {
								return RestAPI.getInstance().galriTraService()
										.ApplicationTojoin(getLoginInfo().userID, shopType, chooseHall.HallID + "",
												choose_store_fill_people.getText().toString(),
												choose_store_fill_phone.getText().toString(),
												choose_store_fill_email.getText().toString(),
												strings == null || strings.isEmpty() ? null : TextUtils.join(",", strings),
												choose_store_fill_addr.getText().toString(),
												choose_store_fill_area.getText().toString());


							}
						}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Action1<ResponseData<Object>>() {
									@Override
									public void call(ResponseData<Object> responseData) {
										hideProgressDialog();
										// Code 0 means accepted: the app moves to the status
										// screen, passing shopType under "shopType", and closes
										// this form. Any other code shows the server's message and
										// leaves the form filled in so the user can retry.
										if (responseData.state.code == 0) {
											Intent intent = new Intent(context,
													ChooseStoreStateActivity.class);
											startActivity(intent.putExtra("shopType",
													shopType));
											finish();
										}else {
											StringsApp.getInstance().showToast(responseData.state.message);
										}
									}
								}, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable) {
										// A network or parse error only hides the dialog, with no
										// message to the user.
										hideProgressDialog();
									}
								});
					}else {
						// Other types make no upload. Images, address and area are sent as empty
						// strings, not null.
						mSubscription = RestAPI.getInstance().galriTraService()
								.ApplicationTojoin(getLoginInfo().userID, shopType, chooseHall.HallID + "",
										choose_store_fill_people.getText().toString(),
										choose_store_fill_phone.getText().toString(),
										choose_store_fill_email.getText().toString(),
										"",
										"",
										"").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Action1<ResponseData<Object>>() {
									@Override
									public void call(ResponseData<Object> responseData) {
										hideProgressDialog();
										if (responseData.state.code == 0) {
											Intent intent = new Intent(context,
													ChooseStoreStateActivity.class);
											startActivity(intent.putExtra("shopType",
													shopType));
											finish();
										}else {
											StringsApp.getInstance().showToast(responseData.state.message);
										}
									}
								}, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable) {
										hideProgressDialog();
									}
								});
					}



				}
				break;
			}
		}
	};
	/**
	 * 判断是否可以传数据
	 */
	private boolean buttonState() {
		// Checks run in a fixed order, and the first failure shows its toast and returns false.
		// For type "1" the order is: hall, at least one photo, then name, phone, email, address
		// and area not empty. For other types it is hall, name, phone and email. After that come
		// phone length and email format. For example, a filled form with phone "12345" fails at
		// the length step.
		if (shopType.equals("1")) {
			if (chooseHall != null) {
				if (pathList.size() != 0) {
					if (!TextUtils.isEmpty(choose_store_fill_people.getText()
							.toString())) {
						if (!TextUtils.isEmpty(choose_store_fill_phone
								.getText().toString())) {
							if (!TextUtils
									.isEmpty(choose_store_fill_email.getText()
											.toString())) {
								if (!TextUtils
										.isEmpty(choose_store_fill_addr.getText()
												.toString())) {
									if (!TextUtils.isEmpty(choose_store_fill_area
											.getText().toString())) {
										// A phone number needs at least 6 characters. This is
										// tested only after every field is non-empty.
										if (choose_store_fill_phone.getText()
												.length() >= 6) {
											if (isEmail(choose_store_fill_email
													.getText().toString())) {
												return true;
											} else {
												showToast(R.string.email_back_ok);
												return false;
											}
										} else {
											showToast(R.string.chang_pass_hint);
											return false;
										}
									} else {
										showToast(getString(R.string.all_text_msg));
										return false;
									}
								} else {
									showToast(getString(R.string.all_text_msg));
									return false;
								}
							} else {
								showToast(getString(R.string.all_text_msg));
								return false;
							}
						} else {
							showToast(getString(R.string.all_text_msg));
							return false;
						}
					} else {
						showToast(getString(R.string.all_text_msg));
						return false;
					}
				} else {
					showToast(getString(R.string.all_text_msg));
					return false;
				}
			} else {
				showToast(getString(R.string.all_text_msg));
				return false;
			}
		} else {
			if (chooseHall != null) {
				if (!TextUtils.isEmpty(choose_store_fill_people.getText()
						.toString())) {
					if (!TextUtils.isEmpty(choose_store_fill_phone.getText()
							.toString())) {
						if (!TextUtils.isEmpty(choose_store_fill_email.getText()
								.toString())) {
							// The same length and email checks as for type "1", minus photos,
							// address and area.
							if (choose_store_fill_phone.getText().length() >= 6) {
								if (isEmail(choose_store_fill_email
										.getText().toString())) {
									return true;
								} else {
									showToast(R.string.email_back_ok);
									return false;
								}
							} else {
								showToast(R.string.chang_pass_hint);
								return false;
							}
						} else {
							showToast(getString(R.string.all_text_msg));
							return false;
						}
					} else {
						showToast(getString(R.string.all_text_msg));
						return false;
					}
				} else {
					showToast(getString(R.string.all_text_msg));
					return false;
				}
			} else {
				showToast(getString(R.string.all_text_msg));
				return false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 returns picked image paths under "pathlist". They are appended, not
		// substituted: 3 existing plus 2 new shows "5/10".
		case 1:
			if (resultCode == RESULT_OK) {
				pathList.addAll(data.getStringArrayListExtra("pathlist"));
				adapter.setList(pathList);
				choose_store_image_size.setText(pathList.size() + "/" + 10);
			}
			break;
		case STORETOP:
			if (resultCode == RESULT_OK) {
				// The picker returns the hall under the key "ChooseHall". It updates the same
				// header views that initView fills.
				chooseHall = (ChooseHall) data
						.getSerializableExtra("ChooseHall");
				if (chooseHall != null) {
					choose_store_cominfo_off.setVisibility(View.GONE);
					choose_store_cominfo_on.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(chooseHall.HallLog)){
						if(chooseHall.HallType ==0){
							choose_store_com_ico
							.setImageResource(R.drawable.ic_ifs_logo);
						}else if(chooseHall.HallType ==1){
							choose_store_com_ico
							.setImageResource(R.drawable.ic_poc_logo);
						}else if(chooseHall.HallType ==2){
							choose_store_com_ico
							.setImageResource(R.drawable.ic_voc_logo);
						}
					}else{
						GalritraCenter.getInstance().helper.setOconnectDefaultImage(
								chooseHall.HallLog, choose_store_com_ico,
								ImageLoader.getInstance(), ImageOptionsBuilder
										.getInstance().getOconnectPdtOptions());
						}

					choose_store_comname.setText(chooseHall.HallName);
				}
				
			}
			break;

		}
	}

	/**
	 * Asks before leaving, so a filled form is not lost by accident. It serves both the system
	 * back button and the navigation back button.
	 */
	private void backDialog() {

		final AlertDialog deldialog = new AlertDialog.Builder(context).create();

		deldialog.show();

		AlertDialogUtil.setTwoButNoTitleAndTextAlert(deldialog,
				getString(R.string.choose_store_back),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm: closes the dialog and then the form.
						deldialog.dismiss();
						finish();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel: closes only the dialog and keeps the form.
						deldialog.dismiss();

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the pending request so that its callbacks don't act on a destroyed activity.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
	}
	
	 /**
	   * 判断邮箱是否合法
	   */
	public boolean isEmail(String email) {
	    // The part before the @ may hold letters, digits, "_", "-" and ".". After it comes either
	    // a bracketed three-part numeric prefix or one or more "label." parts, then a final part
	    // of 2 to 4 letters or 1 to 3 digits, with an optional "]". The pattern is compiled again
	    // on every call.
	    Pattern pattern = Pattern
	        .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	    Matcher mc = pattern.matcher(email);
	    return mc.matches();
	  }
	
}
