/*
 * Hosts the app's main screen. A bottom RadioGroup swaps five fragments in R.id.content and sets
 * the top bar's title and buttons for each tab. onCreate registers two receivers: one for region
 * enter/exit and alias broadcasts, and one for connectivity changes that shows or hides the
 * home_network banner. onDestroy unregisters both. The fragments are created once in arrayList in
 * tab order, and index records which one is shown so that reselecting the shown tab commits
 * nothing. setAlias builds a push alias from the user id, checks it, and posts it to
 * goToHomeHandler, which only logs it.
 */
package com.da.lon.wang.xlg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.bean.NewHomeBean;
import com.da.lon.wang.xlg.fragment.CartFragment;
import com.da.lon.wang.xlg.fragment.ClassyFragment;
import com.da.lon.wang.xlg.fragment.MineFragment;
import com.da.lon.wang.xlg.fragment.NewPartyFragment;
import com.da.lon.wang.xlg.fragment.PartyFragment;
import com.da.lon.wang.xlg.fragment.StoreFragment;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.ExampleUtil;
import com.da.lon.wang.xlg.util.LogUtils;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.ui.common.SettingActivity;
import com.umeng.analytics.MobclickAgent;
import com.zxing.android.CaptureActivity;

import java.util.ArrayList;
import com.galritra.global.GalriTraCommon;

public class HomeActivity extends FragmentActivity implements
        android.view.View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup bottomGroup;
    // top
    private RelativeLayout topRelativeLayout;
    private ImageButton topleftButton, topleftButton2, toprightButton;
    private TextView toptitleTextView;
    // fragments
    private StoreFragment storeFragment;
    private PartyFragment partyFragment;
    private ClassyFragment classyFragment;
    private CartFragment cartFragment;
    private MineFragment mineFragment;
    private NewPartyFragment newPartyFragment;
    private FragmentManager manager;
    private Context context;
    private HttpLoader<NewHomeBean> loader;
    // 添加要显示的fragment集合
    private ArrayList<Fragment> arrayList;
    private FragmentTransaction transaction;
    /**
     * index defaults to 0, which matches the store fragment that onCreate adds first. Checking the
     * home tab before any other tab therefore commits nothing.
     */
    private int index;
    private static final int MSG_SET_ALIAS = 1001;

    public static int uploadMaxNum = 8;
    public static String uploadType = "default";
    protected static final String TAG = "HomeActivity";

    /**
     * Handles only MSG_SET_ALIAS and logs a fixed text. The alias that setAlias puts in msg.obj is
     * not read.
     */
    Handler goToHomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    LogUtils.v("Set alias in handler");
                    break;
            }
        }
    };

    /**
     * mRegionBroadcast reads the region type extra with WS_REGION_UNKNOWN as its default, but it
     * does not keep the value.
     */
    public static final int WS_REGION_UNKNOWN = 0;
	public static final int WS_REGION_GATE = 1;
	public static final int WS_REGION_REST = 2;
	public static final int WS_REGION_RACK = 3;
	public static final int WS_REGION_CASHER = 4;
	public static final int WS_REGION_HOTSPOT = 5;
	public static final String WS_ON_REGION_TYPE = "ws_region_type";
	public static final String WS_ON_ENTER_REGION = "com.beawise.wssdk.broadcast.action.ENTER_REGION";
	public static final String WS_ON_EXIT_REGION = "com.beawise.wssdk.broadcast.action.EXIT_REGION";

	/**
	 * Created in registerReceiver and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	ConnectionChangeReceiver mReceiver;
	RelativeLayout home_network;
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocoffee_home);
        context = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction(WS_ON_ENTER_REGION);
        filter.addAction(WS_ON_EXIT_REGION);
        filter.addAction("com.da.lon.wang.xlg.receiver.TAGANDALIAS_RECEIVED_ACTION");
        // mRegionBroadcast receives the two region actions and the alias action, and onDestroy
        // unregisters it.
        GalriTraCommon.registerNotExported(this, mRegionBroadcast, filter);
        // setAlias only shows toasts and posts to the handler. It touches no views, so it can run
        // before initView.
        setAlias();

        initView();
        // The connectivity receiver changes the visibility of home_network, so it is registered
        // only after initView has set that field.
        registerReceiver();

        arrayList = new ArrayList<Fragment>();
        if (arrayList.size() == 0) {
            storeFragment = new StoreFragment();
            arrayList.add(storeFragment);
            newPartyFragment = new NewPartyFragment();
            arrayList.add(newPartyFragment);
            classyFragment = new ClassyFragment();
            arrayList.add(classyFragment);
            cartFragment = new CartFragment();
            arrayList.add(cartFragment);
            mineFragment = new MineFragment();
            arrayList.add(mineFragment);
        }
        // 获取Fragmentmanager
        manager = this.getSupportFragmentManager();
        // After a recreation the transaction is opened but never committed, because the fragment
        // manager restores the fragment that was shown.
        transaction = manager.beginTransaction();
        // 默认添加store fragment; after a recreation the manager restores the shown one itself
        if (savedInstanceState == null) {
            transaction.add(R.id.content, arrayList.get(0));
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegionBroadcast);
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        // bottom
        bottomGroup = (RadioGroup) findViewById(R.id.bottom_rg);
        bottomGroup.setOnCheckedChangeListener(this);
        // top
        topRelativeLayout = (RelativeLayout) findViewById(R.id.ocoffee_top_rl);
        topleftButton = (ImageButton) findViewById(R.id.ocoffee_top_left);
        topleftButton2 = (ImageButton) findViewById(R.id.ocoffee_top_left2);
        toprightButton = (ImageButton) findViewById(R.id.ocoffee_top_right);
        toptitleTextView = (TextView) findViewById(R.id.ocoffee_top_title);

        toptitleTextView.setText("大龙优选");

        topleftButton.setOnClickListener(this);
        topleftButton2.setOnClickListener(this);
        toprightButton.setOnClickListener(this);

		home_network = (RelativeLayout) findViewById(R.id.home_network);
		home_network.setAlpha(0.7f);
		home_network.setOnClickListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A fresh transaction is opened on every change, but it is committed only when the chosen
        // tab differs from index. Otherwise it is discarded.
        transaction = manager.beginTransaction();
        switch (checkedId) {
            case R.id.home:
                toptitleTextView.setText("大龙优选");
                topleftButton.setVisibility(View.VISIBLE);
                toprightButton.setVisibility(View.VISIBLE);
                topleftButton2.setVisibility(View.GONE);
                topRelativeLayout.setVisibility(View.VISIBLE);
                // If home is already shown, nothing is committed, which also covers the first
                // check of home after onCreate.
                if (index != 0) {
                    index = 0;
                    if (arrayList.size() == 0) {
                        transaction.add(R.id.content, arrayList.get(0));
                    } else {
                        // replace detaches whatever fragment is in R.id.content and attaches the
                        // chosen one, so only one tab fragment is shown at a time.
                        transaction.replace(R.id.content, arrayList.get(0));
                    }
                    transaction.commit();
                }
                break;
            case R.id.party:
                toptitleTextView.setText("活动");
                topleftButton.setVisibility(View.INVISIBLE);
                toprightButton.setVisibility(View.INVISIBLE);
                topleftButton2.setVisibility(View.GONE);
                topRelativeLayout.setVisibility(View.VISIBLE);
                if (index != 1) {
                    index = 1;
                    if (arrayList.size() == 0) {
                        transaction.add(R.id.content, arrayList.get(1));
                    } else {
                        transaction.replace(R.id.content, arrayList.get(1));
                    }
                    transaction.commit();
                }
                break;
            case R.id.classy:
                toptitleTextView.setText("分类");
                topleftButton.setVisibility(View.INVISIBLE);
                toprightButton.setVisibility(View.INVISIBLE);
                topleftButton2.setVisibility(View.GONE);
                topRelativeLayout.setVisibility(View.VISIBLE);
                if (index != 2) {
                    index = 2;
                    if (arrayList.size() == 0) {
                        transaction.add(R.id.content, arrayList.get(2));
                    } else {
                        transaction.replace(R.id.content, arrayList.get(2));
                    }
                    transaction.commit();
                }
                break;
            case R.id.cart:
                toptitleTextView.setText(R.string.shopping_cart);
                topleftButton.setVisibility(View.INVISIBLE);
                toprightButton.setVisibility(View.INVISIBLE);
                topleftButton2.setVisibility(View.GONE);
                topRelativeLayout.setVisibility(View.VISIBLE);
                if (index != 3) {
                    index = 3;
                    if (arrayList.size() == 0) {
                        transaction.add(R.id.content, arrayList.get(3));
                    } else {
                        transaction.replace(R.id.content, arrayList.get(3));
                    }
                    transaction.commit();
                }
                break;
            case R.id.mine:
                // Unlike the other four cases, this one does not set topRelativeLayout's
                // visibility, so it keeps the VISIBLE that every other case sets. It also shows
                // topleftButton2 in place of topleftButton.
                toptitleTextView.setText("我的欧咖");
                topleftButton.setVisibility(View.GONE);
                topleftButton2.setVisibility(View.VISIBLE);
                toprightButton.setVisibility(View.INVISIBLE);
                if (index != 4) {
                    index = 4;
                    if (arrayList.size() == 0) {
                        transaction.add(R.id.content, arrayList.get(4));
                    } else {
                        transaction.replace(R.id.content, arrayList.get(4));
                    }
                    transaction.commit();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_network:
                // Tapping the no-network banner opens the system settings through MyApplication.
                MyApplication.openSystemSetting(HomeActivity.this);
                break;
            case R.id.ocoffee_top_left:
                // Each of the three top buttons does nothing when MyApplication reports that no
                // network is available.
                if (!MyApplication.isNetworkAvailable(context)) {
                    return;
                }
                startActivity(new Intent(this, HotSearchActivity.class));
                break;
            case R.id.ocoffee_top_left2:
                if (!MyApplication.isNetworkAvailable(context)) {
                    return;
                }
                String userId = PreferenceUtils.getInstance()
                        .getSettingStr("user_id", "");

                // A missing user_id preference falls back to "", which sends the user to the login
                // chooser instead of the settings screen.
                if (userId == null || "".equals(userId)) {
                    startActivity(new Intent(context, ChooseLoginActivity.class));
                } else {
                    startActivity(new Intent(this, SettingActivity.class));
                }
                break;
            case R.id.ocoffee_top_right:
                if (!MyApplication.isNetworkAvailable(context)) {
                    return;
                }
                startActivity(new Intent(context, CaptureActivity.class));
                break;
        }
    }

    // 监听手机上退按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                // Returning true consumes the back key, so super.onKeyDown never sees it.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long firstTime = 0;

    private void exit() {
    }


    private void setAlias() {
        // The alias is the prefix qqg_ followed by the user id, for example "qqg_42" for id 42. If
        // ExampleUtil rejects it, a toast is shown and nothing is posted.
        String alias = "qqg_" + MyApplication.getUserId_2();
        LogUtils.v(alias);
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(HomeActivity.this,R.string.error_alias_empty,Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            Toast.makeText(HomeActivity.this,R.string.error_tag_gs_empty,Toast.LENGTH_SHORT).show();
            return;
        }

        // obtainMessage(what, obj) carries the alias as the message object, to be handled on the
        // handler's thread.
        goToHomeHandler.sendMessage(goToHomeHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Declared as an inner (non-static) class so that onReceive can reach the activity's
     * home_network field.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断当前网络是否已经连接
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The banner is shown only when both network infos exist and neither is connected. On
            // a device without mobile data, getNetworkInfo(TYPE_MOBILE) returns null, so the
            // banner stays hidden.
            if (mobNetInfo != null && wifiNetInfo != null && !mobNetInfo.isConnected()
                    && !wifiNetInfo.isConnected()) {
                home_network.setVisibility(View.VISIBLE);
            } else {
                home_network.setVisibility(View.GONE);
            }
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new ConnectionChangeReceiver();
        registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mRegionBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            intent.getIntExtra(WS_ON_REGION_TYPE, WS_REGION_UNKNOWN);
            // Only the alias action leads to any work, which is rebuilding and posting the alias.
            // Enter and exit region broadcasts are received but change nothing.
            if ("com.da.lon.wang.xlg.receiver.TAGANDALIAS_RECEIVED_ACTION".equals(action)) {
                setAlias();
            }
		}
	};
}
