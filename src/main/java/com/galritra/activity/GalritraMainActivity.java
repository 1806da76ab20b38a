/*
 * Hosts the app's home screen as four fragment tabs in a NoScrollViewPager, switched by clicks on
 * four bottom tab areas and by toPage. initVoid reads the fragments list built in initData and the
 * pager found in initView, so those two must run before it. initTabViews shows the unread-message
 * count and the settings-tab dot by registering observers on app-wide observables from StringsApp;
 * onDestroy removes them. onResume can jump to a page named in the intent, and for a logged-in
 * user it writes one-time welcome notices into the local notification table, guarded by
 * shared-preference flags. It also fetches the welcome advertisement and forwards silk-count
 * updates to the settings fragment.
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galritra.CaptureActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.activity.login.LoginActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.silk.SilkApplyFragment;
import com.galritra.adapter.GalritraMainAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.home.Advertisement;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.fragment.osellmain.ChatTabFragment;
import com.galritra.fragment.osellmain.RecommendTabFragment;
import com.galritra.fragment.osellmain.SettingTabFragment;
import com.galritra.locationinfo.MyLocationManager;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.view.BadgeView;
import com.galritra.view.FlowRadioGroup;
import com.galritra.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

// 首页--Activity框架

public class GalritraMainActivity extends GalritraBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener{
	/**
	 * Page index follows the order of the fragments list: 0 recommend, 1 chat, 2 silk apply, 3
	 * settings; onClick, toPage and onPageSelected all use these same indices.
	 */
	private NoScrollViewPager main_viewpager; // 四个Tab页面
	private FlowRadioGroup tab_group; // 底部切换按钮
	/**
	 * Holds the advertisement request; created in initData before getAdvertisement adds to it,
	 * then unsubscribed and set to null in onDestroy.
	 */
	private CompositeSubscription subscriptions;
	private RelativeLayout post_rlt, found_rlt,message_rlt, account_rlt; // 四个Tab点击区域
	private ImageView account_unlabel;//微信界面红点
	/**
	 * Attached to radio button 1, the chat tab, and updated only through mUnreadMsgCountObserver.
	 */
	private BadgeView unreadBadgeView;
	private GalritraMainAdapter adapter; // 适配器
	private ViewGroup decorChild;
	private List<GalritraBaseFragment> fragments;
	/**
	 * Taken from the settings fragment in getFragments so setSilkCount can pass values to it;
	 * stays null until then.
	 */
	private SettingTabFragment.OnSilkChangeListener onSilkChangeListener;

	@Override
	protected void initData() {
		subscriptions = new CompositeSubscription();
		//从丝绸链接进入详情的PID
		String productId = center.sharedHelper.getString("silkchain", "productId");
		if(!TextUtils.isEmpty(productId)){
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("productID", productId);
			startActivity(intent);
			center.sharedHelper.removeKeyValue("silkchain","productId");
		}
		isExit = true;
		getFragments();
		getAdvertisement();
		new MyLocationManager(this).startLocation();
	}

	@Override
	protected void initView() {
		main_viewpager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
		initTabViews();
	}

	@Override
	protected void initVoid() {
		decorChild = (ViewGroup) ((ViewGroup) getWindow().getDecorView())
				.getChildAt(0);
		// fragments is null until getFragments has run in initData.
		adapter = new GalritraMainAdapter(getSupportFragmentManager(), fragments);
		main_viewpager.setAdapter(adapter);
		// A limit equal to the page count keeps all four fragments alive, so switching tabs does
		// not rebuild them.
		main_viewpager.setOffscreenPageLimit(fragments.size());
		main_viewpager.addOnPageChangeListener(this);
		main_viewpager.setNoScroll(true);
		if (getIsLogin()) {
			isRemindSetUserName();
		}
	}

	@Override
	protected int mainLayout() {
		return R.layout.activity_main;
	}

	protected void initTabViews() {
		tab_group = (FlowRadioGroup) findViewById(R.id.tab_group);
		post_rlt = (RelativeLayout) findViewById(R.id.post_rlt);
		found_rlt = (RelativeLayout) findViewById(R.id.found_rlt);
		message_rlt = (RelativeLayout) findViewById(R.id.message_rlt);
		account_rlt = (RelativeLayout) findViewById(R.id.account_rlt);
		post_rlt.setOnClickListener(this);
		found_rlt.setOnClickListener(this);
		message_rlt.setOnClickListener(this);
		account_rlt.setOnClickListener(this);
		// 显示信息未读数量
		unreadBadgeView = new BadgeView(this);
		// Index 1 is the chat tab, matching page 1 in the pager.
		unreadBadgeView.setTargetView(tab_group.getRadioButton(1));
		unreadBadgeView.setBadgeGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.TOP);
		unreadBadgeView.setBadgeMargin(10, 0, 0, 0);
		account_unlabel = (ImageView) findViewById(R.id.account_unlabel);
		// Must come before addObserver below: java.util.Observable.addObserver throws
		// NullPointerException on a null observer.
		initObservers();
		StringsApp.getInstance().getUnreadMessageObservable()
				.addObserver(mUnreadMsgCountObserver);
		StringsApp.getInstance().getmUnreadSettingTabObservable().addObserver(mUnreadSettingTabObserver);
		StringsApp.getInstance().checkUnreadMessageCount();
		StringsApp.getInstance().updateSettingTab();
		// The scan entry opens CaptureActivity for a logged-in user and sends a guest to
		// LoginActivity instead.
		getView(R.id.set_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIsLogin()) {
					Intent intent = new Intent(GalritraMainActivity.this,
							CaptureActivity.class);
					startActivity(intent);
				} else {
					toActivity(LoginActivity.class);
				}
			}
		});

	}

	// OnClickListener
	public void onClick(View v) {
		// Only changes the page; onPageSelected then checks the matching radio button.
		switch (v.getId()) {
		case R.id.post_rlt:
			main_viewpager.setCurrentItem(0);
			break;
		case R.id.found_rlt:
			main_viewpager.setCurrentItem(1);
			break;
		case R.id.message_rlt:
			main_viewpager.setCurrentItem(2);
			break;
		case R.id.account_rlt:
			main_viewpager.setCurrentItem(3);
			break;
		}
	}

	private void initObservers() {
		// Counts from 0 to 99 appear as numbers; a negative count or one of 100 or more shows
		// "..." instead, e.g. 42 shows 42 and 150 shows "...".
		mUnreadMsgCountObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				StringsApp.UnreadMessageObservable unreadMessageObservable = (StringsApp.UnreadMessageObservable) observable;
				// update unread count label
				if (unreadMessageObservable.getUnreadMessageCount() >= 0
						&& unreadMessageObservable.getUnreadMessageCount() < 100) {
					unreadBadgeView.setBadgeCount(unreadMessageObservable
							.getUnreadMessageCount());
				} else {
					unreadBadgeView.setText("...");
				}
			}
		};

		mUnreadSettingTabObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				if(mUnreadSettingTabObserver == null){
					return;
				}
				StringsApp.UnreadSettingTabObservable unreadObservable = (StringsApp.UnreadSettingTabObservable) observable;
				if(unreadObservable.getIsShow()){
					// View.post runs the visibility change on the UI thread, whichever thread
					// calls update.
					account_unlabel.post(new Runnable() {
						@Override
						public void run() {
							account_unlabel.setVisibility(View.VISIBLE);
						}
					});
				}else{
					account_unlabel.post(new Runnable() {
						@Override
						public void run() {
							account_unlabel.setVisibility(View.GONE);
						}
					});
				}
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		// -1 means no page was requested; the extra is reset to -1 after the jump so a later
		// resume with the same intent does not jump again.
		int topage = getIntent().getIntExtra("page", -1);
		if (topage != -1) {
			toPage(topage);
			getIntent().putExtra("page", -1);
		}
		// The notices below need the logged-in user's uid and userID.
		if(!getIsLogin()){
			return;
		}
		// Seconds since the epoch; each notice is stamped at an offset from it, e.g. with 1000 the
		// stamps are 980, 1000, 1001, 1010 and 1025.
		Long time = System.currentTimeMillis()/1000;
		GalritraCenter.getInstance().sharedHelper.getString("is_register","is_register_first");
		// The flag is set only after the insert succeeds, so if the insert throws, the next resume
		// tries again.
		if((GalritraCenter.getInstance().sharedHelper.getBoolean("silkchain","signed_in") == false) ){
			try {
				SQLiteDatabase luckyDatabase = DBHelper.getInstance(this).getWritableDatabase();
				NotifyTable luckyTable = new NotifyTable(luckyDatabase);
				NotifiyVo luckyVo = new NotifiyVo();
				JSONObject luckyJson = new JSONObject();
				luckyJson.put("title",getString(R.string.share_registration_lucky_));
				luckyJson.put("content", getString(R.string.login_account_share_));
				luckyJson.put("image_url", "icon_lucky_packets_cyw");
				luckyJson.put("source_url", "source_url_new_register");
				String luckyContent = luckyJson.toString();
				luckyVo.setType(131);
				luckyVo.setContent(luckyContent);
				luckyVo.setUserId(getLoginInfo().uid);
				luckyVo.setProcessed(0);
				luckyVo.setTime(time);
				luckyTable.insert(luckyVo);
				GalritraCenter.getInstance().sharedHelper.putBoolean("silkchain", "signed_in",true);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		// 新用户注册成圈危通知--这里判断userID的值--首次进入Mainactivity
		if (GalritraCenter.getInstance().sharedHelper.getBoolean("is_first", getLoginInfo().userID) == false) {
			try {
				// The flag is keyed by userID, so each account gets this set of notices once on
				// the device; it is written before any insert, so an exception part-way leaves the
				// later notices unwritten and they are not tried again.
				GalritraCenter.getInstance().sharedHelper.putBoolean("is_first", getLoginInfo().userID, true);
				SQLiteDatabase quanweiDatabase = DBHelper.getInstance(this).getWritableDatabase();
				NotifyTable quanweiTable = new NotifyTable(quanweiDatabase);
				NotifiyVo quanweiVo = new NotifiyVo();
				JSONObject quanweiJson = new JSONObject();
				quanweiJson.put("title",getString(R.string.app_notify_1_title));
				quanweiJson.put("content", getString(R.string.app_notify_1));
				quanweiJson.put("source_url", "to_app_page");
				String quanweiContent = quanweiJson.toString();
				quanweiVo.setType(132);
				quanweiVo.setContent(quanweiContent);
				quanweiVo.setUserId(getLoginInfo().uid);
				quanweiVo.setProcessed(0);
				quanweiVo.setTime(time + 1);
				quanweiTable.insert(quanweiVo);
				// 推广APP通知
				SQLiteDatabase digibestDatabase = DBHelper.getInstance(this).getWritableDatabase();
				NotifyTable digibestTable = new NotifyTable(digibestDatabase);
				NotifiyVo digibestVo = new NotifiyVo();
				JSONObject digibestJson = new JSONObject();

				digibestJson.put("title",getString(R.string.notify_odoor_title));
				digibestJson.put("content", getString(R.string.notify_odoor));
				digibestJson.put("image_url","https://images.example/images/20180726/6366822601750630991291229.jpg");
				digibestJson.put("source_url","http://promo.example/HH7LDSB");
				String digibestContent = digibestJson.toString();
				digibestVo.setType(132);
				digibestVo.setContent(digibestContent);
				digibestVo.setUserId(getLoginInfo().uid);
				digibestVo.setProcessed(0);
				digibestVo.setTime(time + 25);
				digibestTable.insert(digibestVo);




				//丝绸规则
				SQLiteDatabase silkRuleDatabase = DBHelper.getInstance(this).getWritableDatabase();
				NotifyTable silkRuleTable = new NotifyTable(silkRuleDatabase);
				NotifiyVo silkRuleVo = new NotifiyVo();
				JSONObject silkRuleJson = new JSONObject();

				silkRuleJson.put("title","");
				silkRuleJson.put("content", getString(R.string.silk_notify_1));
				// Both silk notices share record type 130; this inner type, 1001 here and 1002
				// below, tells them apart.
				silkRuleJson.put("type", 1001);
				silkRuleJson.put("source_url", "");
				String silkRuleJsonContent = silkRuleJson.toString();
				silkRuleVo.setType(130);
				silkRuleVo.setContent(silkRuleJsonContent);
				silkRuleVo.setUserId(getLoginInfo().uid);
				silkRuleVo.setProcessed(0);
				silkRuleVo.setTime(time + 10);
				silkRuleTable.insert(silkRuleVo);


				//丝绸专享
				SQLiteDatabase silkJustDatabase = DBHelper.getInstance(this).getWritableDatabase();
				NotifyTable silkJustTable = new NotifyTable(silkJustDatabase);
				NotifiyVo silkJustVo = new NotifiyVo();
				JSONObject silkJustJson = new JSONObject();

				silkJustJson.put("title","");
				silkJustJson.put("content", getString(R.string.silk_notify_2));
				silkJustJson.put("type", 1002);
				String silkJustContent = silkJustJson.toString();
				silkJustVo.setType(130);
				silkJustVo.setContent(silkJustContent);
				silkJustVo.setUserId(getLoginInfo().uid);
				silkJustVo.setProcessed(0);//未处理
				silkJustVo.setTime(time -20);
				silkJustTable.insert(silkJustVo);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Observer mUnreadMsgCountObserver;
	private Observer mUnreadSettingTabObserver;

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int position) {
		// Keeps the bottom radio group in step with the pager, whether the page changed through
		// onClick, toPage or the adapter.
		tab_group.check(tab_group.getRadioButton(position).getId());
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	private void getFragments() {
		fragments = new ArrayList<GalritraBaseFragment>();
		RecommendTabFragment recommendTabFragment = new RecommendTabFragment();
		fragments.add(recommendTabFragment);
		ChatTabFragment message = new ChatTabFragment();
		fragments.add(message);
		SilkApplyFragment silkApplyFragment = new SilkApplyFragment();
		fragments.add(silkApplyFragment);
		SettingTabFragment settingTabFragment = new SettingTabFragment();
		// Kept so setSilkCount can reach this fragment without looking it up in the pager.
		onSilkChangeListener = settingTabFragment.getListener();
		fragments.add(settingTabFragment);
	}

	@Override
	protected void onDestroy() {
		// Removes the observers added in initTabViews so the app-wide observables no longer hold
		// this destroyed activity.
		StringsApp.getInstance().getUnreadMessageObservable()
				.deleteObserver(mUnreadMsgCountObserver);
		StringsApp.getInstance().getmUnreadSettingTabObservable().deleteObserver(mUnreadSettingTabObserver);
		if (subscriptions != null) {
			subscriptions.unsubscribe();
			subscriptions = null;
		}
		super.onDestroy();
	}

	private void getAdvertisement(){
		// The request runs on the io scheduler and its result is handled on the main thread.
		subscriptions.add(RestAPI.getInstance().galriTraService().getLoginAdInfo().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<Advertisement>>>() {
					@Override
					public void call(final ResponseData<List<Advertisement>> listResponseData) {
						// With data, only the first ad's image is preloaded, and the whole
						// response is cached as JSON only once that image has loaded; if the load
						// fails, the old cache stays. Null or empty data clears the cache.
						if(listResponseData.data!= null && !listResponseData.data.isEmpty()) {
						// 下载广告的图，完成后缓存广告数据
						ImageLoader.getInstance().loadImage(listResponseData.data.get(0).image, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								center.sharedHelper.putString("http_cache", "get_welcome_advertisements", new Gson().toJson(listResponseData));
							}
						});
					}else{
							center.sharedHelper.removeKeyValue("http_cache", "get_welcome_advertisements");
						}
					}

				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Errors are only printed; the cached advertisement is left as it was.
						throwable.printStackTrace();
					}
				}));
	}

	private void showRemindDialog() {
		// The dialog is shown before AlertDialogUtil sets it up. The first button dismisses it and
		// closes this activity; the second opens UpdateUserNameActivity.
		final AlertDialog deldialog = new AlertDialog.Builder(this).create();
		deldialog.show();
		AlertDialogUtil.setTwoButNoTitleAndTextAlertForRemind(deldialog,
				getString(R.string.remind_set_username), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deldialog.dismiss();
						finish();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toActivity(UpdateUserNameActivity.class);
						deldialog.dismiss();
					}
				});
	}

	private void isRemindSetUserName(){
	}

	/**
	 * Does nothing before initView has set the pager, and ignores indices at or past the page
	 * count, e.g. toPage(4) with four tabs.
	 */
	public void toPage(int Page) {
		if (main_viewpager != null) {
			if (Page < fragments.size()) {
				main_viewpager.setCurrentItem(Page);
			}
		}
	}

	/**
	 * Does nothing when the settings fragment gave no listener.
	 */
	public void setSilkCount(Double silkCount) {
		if(onSilkChangeListener != null) {
			onSilkChangeListener.update(silkCount);
		}
	}
}
