/*
 * Pays a seller from the current user's OMoney wallet. The seller comes from one of two extras.
 * Scanned QR text in "content" gives the userid, unit and price query parameters, which fix the
 * payee and can lock the currency and amount. A PayMent extra gives the shop's name, image and
 * user id instead. On entry, checkWalletBefore sends users without a wallet to the open-protocol
 * screen, and initView loads the wallet's balances into the currency spinner; setData applies the
 * payee details only after those balances arrive. Confirming a positive amount runs checkWallet,
 * which refreshes the client info and token before opening PayFragment.
 */
package com.da.lon.wang.xlg.activity.acceptpayment;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.acceptpayment.entity.PayMent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.activity.mine.wallet.PayFragment;
import com.galritra.activity.mine.wallet.WalletOpenProtocolActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.compInfo.CompInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.Balance;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayShopActivity extends GalritraBaseActivity{
	@Override
	protected int mainLayout() {
		return R.layout.pay_shop_activity;
	}
	Spinner sp;
	EditText amountEdit;
	/**当前账户可用的货币类型*/
	List<String> currList;
	/**付款的卖家id*/
	String userid;
	String orData;
	PayMent payMent;
	int type = 0;    //0 为二维码传送  1为页面传过来
	Context context;

	@Override
	protected void initData() {
		context = this;
		orData = getIntent().getStringExtra("content");
		payMent = (PayMent) getIntent().getSerializableExtra("payment");

		// Scanned content wins when both extras are present; with neither, type keeps its default
		// of 0.
		if(orData != null){
			type = 0;
		}else if(payMent != null){
			type = 1;
		}

		// Only checks that the wallet is open; the payee is applied later in setData, after the
		// balances arrive.
		checkWalletBefore();
	}

	@Override
	protected void initView() {
		setNavigationTitle(R.string.quick_pay);
		sp = (Spinner) getView(R.id.set_amount_currcy);
		amountEdit = (EditText) getView(R.id.set_amount_amount);
		geCurrencyType();
	}

	/**
	 *  获取当前账户可用货币种类
	 */
	private void geCurrencyType(){
		// Reads the OMoney id from the helper's client info for this user and asks for its
		// balances. Each balance's currency is added in server order, so spinner position i maps
		// to currList.get(i), which checkWallet relies on.
		compositeSubscription.add(
				RestAPI.getInstance().payService().getBalance(GalritraCenter.getInstance().helper.getOMoneyClientInfo(GalriTraCommon.getUserId(context)).oMoneyId)
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<Balance>>>() {
					@Override
					public void call(ResponseData<List<Balance>> listResponseData) {
						// A failed balance fetch leaves currList null, which disables the confirm button.
						currList = new ArrayList<>();
						for (int i = 0; i < listResponseData.data.size(); i++) {
							currList.add(listResponseData.data.get(i).currency);
						}
						setSpinner();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				})
		);
	}

	private void setSpinner(){
		// setData needs currList, so the payee details are applied only after a successful balance
		// fetch.
		if(currList == null){
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, currList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp.setAdapter(adapter);
		setData();
	}

	/**
	 *  二维码扫描或者页面传值过来的
	 */
	private void setData(){
		//判断内容是扫码得到的还是页面传输得到
		switch (type){
			case 0:
				// OkHttp's Request.Builder is used only to parse the scanned text into an HttpUrl,
				// so the text must be an http or https URL the builder accepts. For a code whose
				// query is userid=42&unit=USD&price=10, the payee is "42", the currency is locked
				// to USD and the amount to 10.
				Request.Builder builder = new Request.Builder().url(orData);
				Request request = builder.build();
				HttpUrl httpUrl = request.url();
				userid = httpUrl.queryParameter("userid");
				// A code with no userid, or one naming the logged-in user, closes the screen so
				// nobody pays themselves.
				if(userid == null ||userid.equals(getLoginInfo().userID)){
					showToast(R.string.not_pay_self);
					finish();
					return;
				}
				// The lookup only fills in the seller's name; the id used for payment stays the
				// scanned userid.
				getData(userid);
				String unit =httpUrl.queryParameter("unit");
				// When the code fixes the currency, the spinner swallows touches to lock it. If
				// the unit is not among the account's currencies, the screen says so and closes,
				// so no other currency is paid.
				if(unit != null){
					/**
					 *  已指定货币时 spinner 不给更改
					 */
					sp.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					// The unit must match one of currList's strings exactly; "usd" against "USD"
					// gives -1 and closes the screen.
					int index = currList.indexOf(unit);
					if(index < 0){
						showToast(R.string.insufficient_balance);
						finish();
						return;
					}
					sp.setSelection(index);
				}
				String price = httpUrl.queryParameter("price");
				// A fixed price fills in the amount and blocks touches on the field, as is done
				// for the spinner above.
				if(price != null){
					amountEdit.setText(price);
					amountEdit.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
				break;
			case 1:
				((TextView)getView(R.id.pay_shop_name)).setText(payMent.hallName);
				ImageView iv = (ImageView) getView(R.id.pay_shop_header);
				// On this path the payee comes straight from PayMent and no seller lookup is made.
				userid = payMent.userId;
				ImageLoader.getInstance().displayImage(payMent.hallimg,iv,
						ImageOptionsBuilder.getInstance().getUserOptions());
				break;
		}
	}

	@Override
	protected void initVoid() {
		getView(R.id.set_amount_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input, or a value equal to zero such as "0.00", does nothing; otherwise
				// the amount text is passed to PayFragment as typed.
				if(StringHelper.isNullOrEmpty(amountEdit.getText().toString()) ||Double.valueOf(amountEdit.getText().toString()) == 0){
					return;
				}
				if(currList == null || currList.isEmpty()){
					return;
				}
				checkWallet();
			}
		});
	}

	/**
	 *  货号 或者 usrid 查询接口
	 * @param keyStr
	 */
	private void getData(String keyStr){
		// The progress dialog is hidden on both success and error, so it does not stay on screen.
		showProgressDialog(getResources().getString(R.string.refreshloading));
		RestAPI.getInstance().galriTraService()
				.GetSupplierInfo(keyStr,getLoginInfo().userID,null)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<CompInfo>>() {
					@Override
					public void call(ResponseData<CompInfo> responseData) {
						hideProgressDialog();
						if (responseData.data == null) {		//这种情况按照两种情况走   1.该账号不存在  2.该账号不是卖家 均会Toast
							if (!StringHelper.isNullOrEmpty(responseData.state.message))
								showToast(responseData.state.message);
						}else {
							((TextView)getView(R.id.pay_shop_name)).setText(responseData.data.getName());
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideProgressDialog();
						throwable.printStackTrace();
					}
				});
	}

	/**
	 *  验证票据
	 */
	public void checkWallet() {
		showProgressDialog("");
		// Each step runs only after the previous one succeeds: client info first, then the token,
		// then PayFragment, with both info and token saved through center.helper before paying.
		center.helper.getOMoneyClientInfoOb(getLoginInfo().userID).subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
			@Override
			public void call(ResponseData<OMoneyClientInfo> responseData) {
				hideProgressDialog();
				if (responseData.state.code == 0) {
					if (responseData.data.oMoneyId == null) {
						// Unlike checkWalletBefore, a missing wallet opens the protocol screen
						// without closing this one, so the user can come back and confirm again.
						startActivity(new Intent(context, WalletOpenProtocolActivity.class));
					} else {
						center.helper.saveOMoneyClientInfo(responseData.data, GalriTraCommon.getUserId(context));
                        center.helper.getOMoneyTokenOb(GalriTraCommon.getUserId(context)).subscribe(new Action1<OMoneyTokenInfo>() {
                            @Override
                            public void call(OMoneyTokenInfo omoneyEntry) {
                                center.helper.saveOMoneyToken(omoneyEntry, GalriTraCommon.getUserId(context));
								// The currency is taken from currList at the spinner's current
								// position. A successful payment closes the screen, and a failure
								// only shows a toast, so the user can try again.
								PayFragment.newInstance(1, userid, null,currList.get(sp.getSelectedItemPosition()),amountEdit.getText().toString()).setListener(
									new PayFragment.PayListener() {
										@Override
										public void onPaySuccess() {
											finish();
										}

										@Override
										public void onPayFailed() {
											showToast(R.string.fail);
										}
									}).show(getSupportFragmentManager(), "");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showToast(R.string.fail);
                            }
                        });
					}
				} else {
					// A non-zero state code shows the server's message and stops before any
					// payment.
					showToast(responseData.state.message);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				hideProgressDialog();
			}
		});
	}


	/**
	 *  验证票据(进入页面先验证是否开通)
	 */
	public void checkWalletBefore() {
		// Runs once on entry. Users with no OMoney id are sent to the open-protocol screen and
		// this screen closes; for everyone else the client info is saved through center.helper.
		showProgressDialog("");
		center.helper.getOMoneyClientInfoOb(getLoginInfo().userID).subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
			@Override
			public void call(ResponseData<OMoneyClientInfo> responseData) {
				hideProgressDialog();
				if (responseData.state.code == 0) {
					if (responseData.data.oMoneyId == null) {
						startActivity(new Intent(context, WalletOpenProtocolActivity.class));
						finish();
					} else {
						center.helper.saveOMoneyClientInfo(responseData.data, GalriTraCommon.getUserId(context));
						center.helper.getOMoneyTokenOb(GalriTraCommon.getUserId(context)).subscribe(new Action1<OMoneyTokenInfo>() {
							@Override
							public void call(OMoneyTokenInfo omoneyEntry) {
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								throwable.printStackTrace();
							}
						});
					}
				} else {
					showToast(responseData.state.message);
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
