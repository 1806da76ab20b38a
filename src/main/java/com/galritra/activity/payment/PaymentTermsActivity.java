/*
 * Shows the amount due and the server's payment methods for either a set of orders or a wallet
 * recharge, then confirms the chosen method. The "amount" extra picks the mode: null means paying
 * the orders in "order_ids", and a value means recharging the wallet by that amount. initView
 * loads a PayBaseEntity, which gives payId, the method list for PaymentTermsAdapter and the
 * formatted amount. Only after that does Save get its listener. A "wallet" choice fetches wallet
 * info on a plain thread, which passes the result through the data field and the handler and leads
 * to a set-password or password-auth screen. Every other choice is confirmed through Rx and leads
 * to a group-buy share page or the returned link.
 */
package com.galritra.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.act.groupbuy.GroupBuyShareActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.wallet.MyWalletSetPasswordActivity;
import com.galritra.activity.wallet.MyWalletWithPasswordAuthActivity;
import com.galritra.activity.wallet.WalletEntry;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.adapter.PaymentTermsAdapter;
import com.galritra.entity.OstateEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.payment.PayBaseEntity;
import com.galritra.entity.payment.PayFirmEntity;
import com.galritra.entity.payment.PaymentEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;
import com.galritra.widget.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PaymentTermsActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

	private Context context = PaymentTermsActivity.this;

	private TextView payment_order_money;

	private TextView payment_terms_msg;
	private TextView payment_terms_help;

	private MyListView payment_terms_lv;

	private Button payment_save;

	private PaymentTermsAdapter termsAdapter;

	/**
	 * Payment id from the server response, passed to the confirm calls and to the wallet screens.
	 */
	private String payId;

	private GalriTraService galriTraService;

	private Intent intent;

	private CompositeSubscription mSubscriptions;

	/**
	 * Order ids from the "order_ids" extra. They are joined with commas for getPaymentModes, for
	 * example ["a","b"] becomes "a,b", and copied back when returning to the details screen.
	 */
	private List<String> mOrderIds;

	private List<PaymentEntity> beans;

	private Float mAmount;  //充值金额，支付订单时为null

	/**
	 * 钱包
	 */
	private WalletEntry entry;

	/**
	 * Raw wallet response written by the fetchWalletInfo thread and read by the handler on the main
	 * thread.
	 */
	private String data;

	/**
	 * Created on the main thread during construction, so handleMessage runs there and can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		/**
		 * 解析钱包信息，根据是否已设置支付密码跳转到对应页面
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is sent, by fetchWalletInfo. When data is null or empty, this branch
			// does nothing.
			if (msg.what == 0) {
				if (!StringHelper.isNullOrEmpty(data)) {
					try {
						OstateEntity entity = OstateEntity.getOstateEntity(data, new WalletEntry());

						if (entity.code == 0) {
							entry = (WalletEntry) entity.obj;

							// This screen closes before the wallet screen starts. The adapter's
							// current payCode is forwarded along with payId.
							finish();
							if (entry.isIsPassword() == false) {
								Intent intent = new Intent(context, MyWalletSetPasswordActivity.class);
								intent.putExtra("type", false);
								intent.putExtra("payment", "pay");
								intent.putExtra("payId", payId);
								intent.putExtra("payCode",termsAdapter.payCode());
								startActivity(intent);
							} else {
								Intent intent = new Intent(context, MyWalletWithPasswordAuthActivity.class);
								intent.putExtra("payId", payId);
								intent.putExtra("payCode", termsAdapter.payCode());
								intent.putExtra("payment", "pay");
								startActivity(intent);
							}
						} else {
							if (!StringHelper.isNullOrEmpty(entity.message)) {
								showToast(entity.message);
							}
						}

						hideProgressDialog();

					} catch (Exception ex) {
						ex.printStackTrace();
						hideProgressDialog();
					}
				}
			}
		}
	};

	@Override
	protected void initView() {

		setNavigationTitle(getString(R.string.payment_terms_title));

		intent = getIntent();

		mOrderIds = intent.getStringArrayListExtra("order_ids");
		
		String amount = intent.getStringExtra("amount");
		
		// The extra is a string, for example "12.5" parses to 12.5f. A non-numeric value throws
		// NumberFormatException here.
		mAmount = amount == null ? null : Float.valueOf(amount);

		payment_order_money = (TextView) findViewById(R.id.payment_order_money);

		payment_terms_msg = (TextView) findViewById(R.id.payment_terms_msg);
		payment_terms_help = (TextView) findViewById(R.id.payment_terms_help);

		payment_terms_lv = (MyListView) findViewById(R.id.payment_terms_lv);

		payment_save = (Button) findViewById(R.id.payment_save);

		payment_terms_msg.setText(Html.fromHtml(getString(R.string.payment_terms_zfxx)));
		payment_terms_msg.setOnClickListener(this);
		payment_terms_help.setText(Html.fromHtml(getString(R.string.payment_terms_xz)));
		payment_terms_help.setOnClickListener(this);
		mSubscriptions = new CompositeSubscription();
		// The dialog is hidden in both the success and the error callback.
		showProgressDialog(getString(R.string.footer_loading_text));

		galriTraService = RestAPI.getInstance().galriTraService();
		
		// A null mAmount means order payment, which loads methods for the joined order ids.
		// Otherwise the wallet recharge is created for mAmount.
		Observable<ResponseData<PayBaseEntity>> observable = mAmount == null ?
	            galriTraService.getPaymentModes(GalriTraCommon.getUserId(PaymentTermsActivity.this), TextUtils.join(",", mOrderIds)) :
	            	galriTraService.rechargeMyWallet(GalriTraCommon.getUserId(PaymentTermsActivity.this), mAmount);

		mSubscriptions.add(observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<PayBaseEntity>>() {

					@Override
					public void call(ResponseData<PayBaseEntity> objectResponseData) {
						hideProgressDialog();
						if (objectResponseData.state.code == 0) {
							if (TextUtils.isEmpty(objectResponseData.data.pay.iD)) {
								finish();
							}
							payId = objectResponseData.data.pay.iD;

							beans = objectResponseData.data.list;
							// Removes an item whose code is "wallet", found at index i, from the
							// server list before the adapter receives it. Each item's code must be
							// non-null for equals.
							if(beans != null){
								for(int i=0;i<beans.size();i++){
									if(beans.get(i).code.equals("wallet")){
										beans.remove(i);
									}
								}
							}

							termsAdapter = new PaymentTermsAdapter(context, beans,objectResponseData.data.pay.payAmount);
							payment_terms_lv.setAdapter(termsAdapter);

							// For example, 5 formats as "5.00" and 3.456 as "3.46".
							DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
							payment_order_money.setText(decimalFormat.format(objectResponseData.data.pay.payAmount));
							// The Save listener is attached only here, so termsAdapter and payId
							// are set whenever the payment_save branch of onClick runs.
							payment_save.setOnClickListener(PaymentTermsActivity.this);
						} else if (!TextUtils.isEmpty(objectResponseData.state.message)) {
							showToast(objectResponseData.state.message);
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable throwable) {
						hideProgressDialog();
					}
				}));
	}

	@Override
	protected int mainLayout() {
		return R.layout.payment_terms_main;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.payment_terms_msg) {
			// Closes this screen and reopens the details screen with a copy of the order ids, the
			// original userPayInfo and the group-buy id. The "amount" extra is not forwarded.
			finish();
			startActivity(new Intent(context, PaymentSupplementActivity.class).putStringArrayListExtra("order_ids", new ArrayList<String>(mOrderIds))
					.putExtra("userPayInfo", intent.getSerializableExtra("userPayInfo")).putExtra("group_buy_activity_id", getIntent().getStringExtra("group_buy_activity_id")));
		} else if (id == R.id.payment_terms_help) {
			Intent intent = new Intent(context, ShowByGetUrlAndNameActivity.class);
			intent.putExtra("name", this.getResources().getString(R.string.no_pay_methds_2));
			// Opens the help page, with the current language as a query parameter.
			intent.putExtra("url", "https://api.shop.example/Pay/PayHelper?lang=" + GalriTraCommon.getLanguage());
			startActivity(intent);
		} else if (id == R.id.payment_save) {
			// The wallet method takes the password flow through fetchWalletInfo. Every other method is
			// confirmed directly with the server.
			if(termsAdapter.payCode().equals("wallet")){
				fetchWalletInfo();
			}else{
				// The mode is the same as in initView: order confirmation when mAmount is null,
				// recharge confirmation otherwise.
				Observable<ResponseData<PayFirmEntity>> observable = mAmount == null ?
						RestAPI.getInstance().galriTraService().confirmOrderPayment(payId, termsAdapter.payCode()) :
							RestAPI.getInstance().galriTraService().confirmRechargePayment(payId, termsAdapter.payCode());

				mSubscriptions.add(observable.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<ResponseData<PayFirmEntity>>() {

							@Override
							public void call(ResponseData<PayFirmEntity> objectResponseData) {
								hideProgressDialog();
								// payResult 2 opens the group-buy share screen when a
								// group_buy_activity_id extra exists, otherwise the returned link,
								// and then closes this screen. payResult 3 shows the server's
								// message. Any other value shows a generic error.
								if (objectResponseData.data.payResult == 2) {
									if(getIntent().getStringExtra("group_buy_activity_id")!=null){
										startActivity(new Intent(context, GroupBuyShareActivity.class).putExtra("id", getIntent().getStringExtra("group_buy_activity_id")));
									}else{
										startActivity(new Intent(context, ShowByGetUrlAndNameActivity.class).putExtra("url",objectResponseData.data.link));
									}

									finish();
								} else if(objectResponseData.data.payResult == 3) {
									showToast(objectResponseData.data.message);
								}else{
									showToast(getString(R.string.payment_terms_error));
								}
							}
						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable throwable) {
								hideProgressDialog();
							}
						}));
			}
		}
	}

	/**
	 * Calls GetMyPurse on a new thread instead of through Rx. If it throws, data keeps its
	 * previous value. Message 0 is sent in every case, so the handler reads data on the main
	 * thread.
	 */
	private void fetchWalletInfo() {
		showProgressDialog(getString(R.string.footer_loading_text));
		new Thread() {
			public void run() {
				try {

					data = GalriTraCommon.getGalriTraInfo().GetMyPurse(getLoginInfo().userID);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancels both the methods request and any pending confirm request so that their callbacks
		// do not run after destroy.
		if (mSubscriptions != null)
			mSubscriptions.unsubscribe();
		super.onDestroy();
	}

}
