/*
 * Shows the user's wallet: US dollar and RMB balances, frozen amounts, and entries to top-up, fund
 * details, withdrawal, trade-password setup and help. Each onResume starts a background thread
 * that requests the purse for the logged-in user ID and stores the raw response in the shared Data
 * field. The thread then posts message 0 to handler, which parses the response on the main thread
 * into entry and derives TXtag. The click listener reads entry and TXtag to choose the next screen
 * and the extras passed to it.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.MoneyDetailActivity;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.entity.OstateEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

/***
 * 我的钱袋
 */
public class MyWalletMainActivity extends SwipeBackActivity {
	private Context mcontext = this;
	private TextView dollarbalances;//美元余额
	private TextView rmbbalances;//人民币余额
	private Button walletrecharge;//充值按钮
	private RelativeLayout wallet_capitalsubsidiary;//资金明细
	private RelativeLayout wallet_withdrawal;//提现
	private RelativeLayout wallet_tradepassword;//交易密码管理
	private TextView steptradepassword;
	private TextView wallet_yeusa;
	private TextView wallet_yermb;
	private ImageView wallet_main_hp;//帮助
	private WalletEntry entry;
	/**
	 * Gates withdrawal: false until a successful response shows at least 100 in either currency,
	 * and set only after entry has been assigned.
	 */
	private boolean TXtag=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet_main_lay);
		
		setNavigationTitle(R.string.my_ball);//我的钱袋
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.new_help);
		// The views must be looked up here, before onResume starts the first fetch, because the
		// handler writes to them as soon as a response arrives.
		initView();
		showProgressDialog(getString(R.string.footer_loading_text));
	}


	/**
	 * The wallet is fetched again on every resume, so balances and the withdrawal gate are
	 * recomputed whenever this screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		//显示金额
		fetchWalletInfo();
		super.onResume();
	}

	private void initView(){
		dollarbalances = (TextView) findViewById(R.id.dollarbalances);
		rmbbalances = (TextView) findViewById(R.id.rmbbalances);
		
		walletrecharge = (Button) findViewById(R.id.walletrecharge);
		walletrecharge.setOnClickListener(onClickListener);
		wallet_capitalsubsidiary = (RelativeLayout) findViewById(R.id.wallet_capitalsubsidiary);
		wallet_capitalsubsidiary.setOnClickListener(onClickListener);
		wallet_withdrawal = (RelativeLayout) findViewById(R.id.wallet_withdrawal);
		wallet_withdrawal.setOnClickListener(onClickListener);
		wallet_tradepassword = (RelativeLayout) findViewById(R.id.wallet_tradepassword);
		wallet_tradepassword.setOnClickListener(onClickListener);
		steptradepassword = (TextView) findViewById(R.id.steptradepassword);
		wallet_yeusa = (TextView) findViewById(R.id.wallet_yeusa);
		wallet_yermb = (TextView) findViewById(R.id.wallet_yermb);
		wallet_main_hp = (ImageView) findViewById(R.id.wallet_main_hp);
		wallet_main_hp.setOnClickListener(onClickListener);
	}

	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(mcontext,PayLimitActivity.class));
	}
	
	//美元余额和人民币余额回调
	private String Data;
	/**
	 * An exception from the user lookup or the request is only printed, and Data keeps its
	 * previous value, so the handler re-renders the last response it received.
	 */
	private void fetchWalletInfo() {
		new Thread() {
			public void run() {
				try {
					String userId = getLoginInfo().userID;
					Data=GalriTraCommon.getGalriTraInfo().GetMyPurse(userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Always posts, so the handler can update the views on the main thread; when Data
				// is empty the handler only hides the loading dialog.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	@Override
	protected boolean isLoginRequired() {
		return false;
	}
	//监控按钮点击
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.wallet_capitalsubsidiary){
				Intent intent=new Intent(mcontext,MoneyDetailActivity.class);
				startActivity(intent);
			}else if(id==R.id.wallet_withdrawal){
				// entry is never null here, because TXtag only becomes true in the handler after
				// entry is set.
				if(TXtag){
					// Without a trade password, withdrawal goes to password setup with type true;
					// with one, the target depends on whether bank info is present.
					if(!entry.isIsPassword()){
						Intent intent=new Intent(mcontext,MyWalletSetPasswordActivity.class);
						intent.putExtra("type", true);
						intent.putExtra("TXtag",entry.getIsBankInfo());
						intent.putExtra("USD", entry.getUSD());
						intent.putExtra("CNY", entry.getCNY());
						startActivity(intent);
					}else{
						// Both withdrawal screens receive the same USD and CNY balance strings as
						// extras.
						if(entry.getIsBankInfo()){
							Intent intent=new Intent(mcontext,MyWalletWithOhterActivity.class);
							intent.putExtra("USD", entry.getUSD());
							intent.putExtra("CNY", entry.getCNY());
							startActivity(intent);
						}else{
							Intent intent=new Intent(mcontext,MyWalletWithdrawalActivity.class);
							intent.putExtra("USD", entry.getUSD());
							intent.putExtra("CNY", entry.getCNY());
							startActivity(intent);
						}
					}
				}else{
					showToast(getResources().getString(R.string.walletbntxmsg));
				}
				
			}else if(id==R.id.wallet_tradepassword && entry!=null){
				// entry stays null until the first successful response, so taps on this row before
				// then are ignored.
				if(entry.isIsPassword()){
					Intent intent=new Intent(mcontext,MyWalletTradingPwManagementActivity.class);
					startActivity(intent);
				}else{
					// Unlike the withdrawal path, this setup request passes type false and adds
					// the payment extra "nopay".
					Intent intent=new Intent(mcontext,MyWalletSetPasswordActivity.class);
					intent.putExtra("type", false);
					intent.putExtra("payment", "nopay");
					intent.putExtra("TXtag",entry.getIsBankInfo());
					intent.putExtra("USD", entry.getUSD());
					intent.putExtra("CNY", entry.getCNY());
					startActivity(intent);
				}
			}else if(id==R.id.walletrecharge){
				Intent intent=new Intent(mcontext,MyWalletWithTopUpActivity.class);
				startActivity(intent);
			}else if(id==R.id.wallet_main_hp){//帮助
				// Opens the same screen as the navigation bar's right button.
				startActivity(new Intent(mcontext,PayLimitActivity.class));
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog shown by onCreate is hidden whatever the response. Only message 0 is
			// sent; an empty response changes nothing else.
			hideProgressDialog();
			if (msg.what == 0 && !StringHelper.isNullOrEmpty(Data)){
				try {
					OstateEntity entity = OstateEntity.getOstateEntity(Data,new WalletEntry());
					// Code 0 means success. Otherwise the server message is toasted if it is
					// non-empty, and the previous entry and TXtag are left as they were.
					if (entity.code == 0) {
						entry = (WalletEntry) entity.obj;
						dollarbalances.setText("$ "+entry.getUSD());
						rmbbalances.setText("￥ "+entry.getCNY());
						wallet_yeusa.setText("$ "+entry.getFrozenUSD());
						wallet_yermb.setText("￥ "+entry.getFrozenCNY());
						if(entry.isIsPassword()){
							steptradepassword.setVisibility(View.GONE);
						}else{
							steptradepassword.setVisibility(View.VISIBLE);
						}
						// Balances arrive as strings and are parsed here. For example, USD "50.00"
						// and CNY "120" give 50 < 100 but 120 ≥ 100, so TXtag becomes true; USD
						// "99.99" and CNY "0" give false.
						if(Double.parseDouble(entry.getUSD())>=100||Double.parseDouble(entry.getCNY())>=100){
							TXtag=true;
						}else{
							TXtag=false;
						}
					}else{
						if (!StringHelper.isNullOrEmpty(entity.message)){
							showToast(entity.message);
						}
					}
				} catch (Exception e) {
					// A non-numeric balance makes parseDouble throw after the texts were already
					// updated. TXtag then keeps its earlier value while entry holds the new
					// response.
					e.printStackTrace();
				}
			}
		}
	};
}
