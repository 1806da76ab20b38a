/*
 * Shows the user's profile page: on each resume it fetches the user record and a rate message from
 * the server, and showInfo either fills the header, order badges and points line and copies the
 * record into PreferenceUtils, or resets everything to the signed-out look. A "loginSuccess"
 * broadcast, the pull-to-refresh gesture and resuming all re-run getUserInfo, while a FirstEvent
 * posted on EventBus swaps in a new avatar file. Clicks go through onClick, which needs a network
 * first and, for most targets, a login, then opens a native screen or a web page. Views are bound
 * in initView before any of this, since showInfo and the callbacks write to them.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.FixAddressActivity;
import com.da.lon.wang.xlg.activity.MessageManagerActivity;
import com.da.lon.wang.xlg.activity.OverSeasActivity;
import com.da.lon.wang.xlg.activity.SettingInfoActivity;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.activity.wallet.MineFragmentWalletActivity;
import com.da.lon.wang.xlg.bean.FirstEvent;
import com.da.lon.wang.xlg.bean.LoginNewBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.google.gson.Gson;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.ui.cashback.CashBackActivity;
import com.galritra.selection.ui.common.SettingActivity;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.widget.CircleImageView;
import com.galritra.selection.widget.VipView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
* 描述:我的界面
*/
public class MineFragment  extends BaseFragment implements View.OnClickListener {
    /**
     * Root inflated in inflateView; initView(View) looks up every child through it, so it must be
     * set before initView runs.
     */
    private View view;
    private View ocoffee_mine_message, ocoffee_mine_member;//我的消息
    private LinearLayout intentloginLayout, afterLogin;
    private TextView beforeLogin, nameTextView, balanceTextView, order_dfh_tx, order_dfk_tx, order_dqr_tx, order_dsh_tx, order_dpj_tx;
    private CircleImageView photoImageView;
    private ImageView vipHeadImg;
    private TextView ocoffee_mine_help, ocoffee_mine_coupon;
    private VipView vipView;
    /**
     * Set in showInfo by reading back the values it just stored; user_sex picks the icon drawn
     * beside the name.
     */
    String user_name;
    String user_sex;
    /**
     * Stays true until a notice dialog is actually shown, so a record with an empty notice leaves
     * the next refresh free to show one; once shown, later refreshes in this fragment instance
     * don't show it again.
     */
    private boolean isFirstShowNotice = true;
    private View textView1, textView2, textView3, textView4, paddingBtn;
    private TextView textView5, textView6, textView7, textView8, textView10, mine_cash, tv_add_product, tv_my_products, tv_records, btn_go_to_setting;
    /**
     * Set to the hosting activity in initView; onClick, load and showInfo use it, so they rely on
     * initView having run.
     */
    private Context context;
    private TextView rateTx;
    private ImageView adImg;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Ad picture address and click target, read once from SharedPreferenceManager in
     * initView(View); the target falls back to "store-channel" when nothing is stored.
     */
    private String imgUrl;
    private String adImgAction;
    /**
     * Runs on every return to this page. Without a stored uid the page is reset to the signed-out
     * state first; getUserInfo then only stops the refresh spinner, while getRate runs whether or
     * not anyone is signed in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(PreferenceUtils.getUid())) {
            vipHeadImg.setVisibility(View.GONE);
            showInfo(null);
        }
        getUserInfo(); // 获得用户信息
        getRate();
        MobclickAgent.onPageStart("MineFragment");

    }

    /**
     * Pairs with onPageStart in onResume under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }
    /**
     * Registers here and unregisters in onDestroy, so the EventBus subscription spans the whole
     * fragment, not just its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the avatar chosen on the photo screen arrives as a FirstEvent
        EventBus.getDefault().register(this);
    }

    /**
     * Besides inflating the layout, registers MyBroad for the "loginSuccess" action on the host
     * context; the matching unregisterReceiver call is in onDestroy.
     */
    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.xlg_mine_fragment, null);
        myBroad = new MyBroad();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginSuccess");
        getContext().registerReceiver(myBroad,intentFilter);
        return view;
    }

    /**
     * Order matters here: context is set first, then the VIP views, then initView(View) binds the
     * rest, and only after that can showInfo(null) touch those fields to draw the signed-out
     * state.
     */
    @Override
    protected void initView() {
        context=getActivity();
        vipView = view.findViewById(R.id.vipView);
        vipView.setOnClickListener(this);
        ocoffee_mine_message = view.findViewById(R.id.ocoffee_mine_message);
        ocoffee_mine_message.setOnClickListener(this);
        ocoffee_mine_member = view.findViewById(R.id.ocoffee_mine_member);
        ocoffee_mine_member.setOnClickListener(this);
        // The member entry and VIP badge are hidden when SharedPreferenceManager.isVip() is false.
        if (!SharedPreferenceManager.isVip()) {
            ocoffee_mine_member.setVisibility(View.GONE);
            vipView.setVisibility(View.GONE);
        }
        initView(view);
        showInfo(null);
    }
    /**
     * Skips the request when there is no uid. Each of the three paths, success, error and the
     * skipped request, clears the SwipeRefreshLayout spinner, so a pull-to-refresh does not stay
     * spinning.
     */
    private void getUserInfo() {
        if (!TextUtils.isEmpty(PreferenceUtils.getUid())) {
            HttpRxObservable.getObservable(ApiUtils.getApiService().getUserInfo(null))
                    .subscribe(new BaseObserver<LoginNewBean>(getActivity()) {
                        @Override
                        public void onHandleSuccess(LoginNewBean userInfoData) {
                            swipeRefreshLayout.setRefreshing(false);
                            // The record goes to showInfo, which decides from getBinding() whether
                            // it counts as signed in.
                            showInfo(userInfoData);
                        }

                        @Override
                        public void onHandleError(ApiException apiException) {
                            super.onHandleError(apiException);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the dialog only when the record carries notice text. The confirm button is added only
     * when a notice URL is present, and its click opens SettingInfoActivity; cancel just closes
     * the dialog.
     */
    private void showNoticeWindow(LoginNewBean user) {
        if (TextUtils.isEmpty(user.getNotice_info())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(user.getNotice_info());
        builder.setNegativeButton(R.string.cancel, (dialog, i) -> dialog.dismiss());
        if (!TextUtils.isEmpty(user.getNotice_url())){
            builder.setNeutralButton(R.string.sure, (dialog, i) -> {
                Intent intent = new Intent(getActivity(), SettingInfoActivity.class);
                getActivity().startActivity(intent);
            });
        }
        builder.show();
        // Cleared after show() so the notice appears once per fragment instance, not on each
        // resume or refresh.
        isFirstShowNotice = false;
    }

    /**
     * 显示个人信息
     * @param userInfoData
     */
    private void showInfo(LoginNewBean userInfoData) {
        // Any exception thrown while filling the views is caught and printed, so a failure
        // part-way leaves earlier fields updated and later ones unchanged.
        try {
            // The signed-in view is used only when a record exists and its binding field is
            // exactly the string "true"; a null record, as passed from onResume and initView, or
            // any other binding value falls to the signed-out branch.
            if (userInfoData != null && TextUtils.equals("true",userInfoData.getBinding())) {
                photoImageView.setClickable(true);
                balanceTextView.setClickable(true);
                vipView.setViewNumber(userInfoData.getViplevel());
                // Copies the record into PreferenceUtils so other screens can read these keys.
                PreferenceUtils.getInstance().SetSettingString("user_key",userInfoData.getUser_key()); // 借用API用户帐号
                PreferenceUtils.getInstance().SetSettingString("user_id",userInfoData.getId()); // 用户编号
                PreferenceUtils.getInstance().SetSettingString("ranklogo",userInfoData.getRanklogo()); // 等级标识
                PreferenceUtils.getInstance().SetSettingString("rankname",userInfoData.getRankname()); // 等级名称
                PreferenceUtils.getInstance().SetSettingString("points",userInfoData.getPoints()); // 积分数量
                PreferenceUtils.getInstance().SetSettingString("head_log",userInfoData.getHead_log()); // 用户logo
                PreferenceUtils.getInstance().SetSettingString("user_balance",userInfoData.getBalance()); // 余额
                PreferenceUtils.getInstance().SetSettingString("user_name",userInfoData.getUserName()); // 用户名
                PreferenceUtils.getInstance().SetSettingString("is_vip",userInfoData.getIs_vip()); // 是否VIP
                PreferenceUtils.getInstance().SetSettingString("phone",userInfoData.getPhone()); // 手机号
                PreferenceUtils.getInstance().SetSettingString("email",userInfoData.getEmail()); // 电邮
                PreferenceUtils.getInstance().SetSettingString("editkey",userInfoData.getAreacode_no()); // 区号
                // The country list is stored as one Gson JSON string under "countries", so readers
                // must parse it back.
                String countries = new Gson().toJson(userInfoData.getCountries());
                PreferenceUtils.getInstance().SetSettingString("countries",countries); // 国家区号 json

                PreferenceUtils.getInstance().SetSettingString("head_log",userInfoData.getHead_log()); // 头像
                PreferenceUtils.getInstance().SetSettingString("user_sex",userInfoData.getSex());
                // Joins year, month and day with dashes in that order, e.g. "1990", "05", "03"
                // becomes "1990-05-03"; the parts are also kept under their own keys below.
                PreferenceUtils.getInstance().SetSettingString("birthday",userInfoData.getBirth_year() + "-" +userInfoData.getBirth_month()+ "-" + userInfoData.getBirth_day());
                PreferenceUtils.getInstance().SetSettingString("birth_year",userInfoData.getBirth_year()); // 生日年月日
                PreferenceUtils.getInstance().SetSettingString("birth_month",userInfoData.getBirth_month());
                PreferenceUtils.getInstance().SetSettingString("birth_day",userInfoData.getBirth_day());

                // Avatar path, name and sex come from the values just stored rather than straight
                // from the record.
                String photoPath = PreferenceUtils.getInstance().getSettingStr("head_log","");
                user_name = PreferenceUtils.getInstance().getSettingStr("user_name","");
                user_sex = PreferenceUtils.getInstance().getSettingStr("user_sex","");
                afterLogin.setVisibility(View.VISIBLE);
                beforeLogin.setVisibility(View.GONE);
                nameTextView.setText(user_name);
                balanceTextView.setText(userInfoData.getBalance()+"");
                // Each badge shows only for a positive count; a count of 0 hides it. The text is
                // set for all five either way, through StringTool.getOrderNumber.
                order_dfk_tx.setVisibility(userInfoData.getOrder_count_dfk() > 0 ? View.VISIBLE:View.GONE);
                order_dfh_tx.setVisibility(userInfoData.getOrder_count_dfh() > 0 ? View.VISIBLE:View.GONE);
                order_dsh_tx.setVisibility(userInfoData.getOrder_count_dsh() > 0 ? View.VISIBLE:View.GONE);
                order_dpj_tx.setVisibility(userInfoData.getOrder_count_dpj() > 0 ? View.VISIBLE:View.GONE);
                order_dqr_tx.setVisibility(userInfoData.getOrder_count_dqr() > 0 ? View.VISIBLE:View.GONE);

                order_dfk_tx.setText(StringTool.getOrderNumber(userInfoData.getOrder_count_dfk()));
                order_dfh_tx.setText(StringTool.getOrderNumber(userInfoData.getOrder_count_dfh()));
                order_dqr_tx.setText(StringTool.getOrderNumber(userInfoData.getOrder_count_dqr()));
                order_dsh_tx.setText(StringTool.getOrderNumber(userInfoData.getOrder_count_dsh()));
                order_dpj_tx.setText(StringTool.getOrderNumber(userInfoData.getOrder_count_dpj()));
                // Turns off the login row's clicks while signed in.
                intentloginLayout.setClickable(false);
                // Label is the server title plus the points, e.g. title "Points" and points "120"
                // give "Points:120".
                mine_cash.setText(String.format(userInfoData.getPower_title() + ":%1$s", userInfoData.getPoints()));

                // The sex icon needs getResources(), so it's only set while the fragment is
                // attached; "1" gets the man drawable, "0" the woman drawable, and any other or
                // empty value clears the icons. setBounds is needed because setCompoundDrawables
                // draws with the bounds it is given.
                if (user_sex != null && !"".equals(user_sex) && isAdded()) {
                    Drawable man=getResources().getDrawable(R.drawable.ouka_mine_man);
                    man.setBounds(0, 0, man.getMinimumWidth(), man.getMinimumHeight());
                    Drawable woMan=getResources().getDrawable(R.drawable.ouka_mine_woman);
                    woMan.setBounds(0, 0, woMan.getMinimumWidth(), woMan.getMinimumHeight());
                    if ("1".equals(user_sex)) {
                        nameTextView.setCompoundDrawables(null,null,man,null);
                    } else if("0".equals(user_sex)){
                        nameTextView.setCompoundDrawables(null,null,woMan,null);
                    }else{
                        nameTextView.setCompoundDrawables(null,null,null,null);
                    }
                } else {
                    nameTextView.setCompoundDrawables(null,null,null,null);
                }
                // Loads the stored avatar path into the round view at 120 by 120.
                MyApplication.loadImageByPicasso(context, photoPath,null, photoImageView, 120,120,1);
                // Only the first signed-in refresh of this instance that carries notice text
                // raises the dialog; see isFirstShowNotice.
                if (isFirstShowNotice) {
                    showNoticeWindow(userInfoData);
                }
            } else {
                // Signed-out state: hides the profile block and every order badge, clears the VIP
                // view and loads the head image with an empty address.
                afterLogin.setVisibility(View.GONE);
                beforeLogin.setVisibility(View.VISIBLE);
                balanceTextView.setClickable(false);
                photoImageView.setClickable(false);
                GlideTool.glideHead(getContext(),"", photoImageView);
                vipView.cleanView();
                order_dfk_tx.setVisibility(View.GONE);
                order_dfh_tx.setVisibility(View.GONE);
                order_dqr_tx.setVisibility(View.GONE);
                order_dsh_tx.setVisibility(View.GONE);
                order_dpj_tx.setVisibility(View.GONE);
                // Opens ChooseLoginActivity with extra "data" set to "11"; setting a listener also
                // makes the row clickable again after the signed-in branch turned clicks off.
                intentloginLayout.setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), ChooseLoginActivity.class);
                    intent.putExtra("data","11");
                    startActivity(intent);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * greenrobot EventBus finds this method by its name and calls it on the main thread for each
     * posted FirstEvent while registered; it loads the new avatar from the event's File at 50 by
     * 50 without waiting for the next server refresh.
     */
    public void onEventMainThread(FirstEvent event) {
        File msg = event.getMsg();
        MyApplication.loadImageByPicasso(context,null,msg, photoImageView,50,50,1);
    }
    /**
     * Undoes the EventBus registration from onCreate and the receiver registration from
     * inflateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContext().unregisterReceiver(myBroad);
    }
    private MyBroad myBroad;
    /**
     * Receives the "loginSuccess" broadcast registered in inflateView and re-runs getUserInfo, so
     * the page shows the new account without waiting for a resume.
     */
    private class MyBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }
    }
    /**
     * Binds the header, order, ad and menu views and gives most of them this fragment as click
     * listener, so taps are routed by id in onClick.
     */
    private void initView(View view){
        vipHeadImg = view.findViewById(R.id.vipHeadImg);
        rateTx = view.findViewById(R.id.rateTx);
        order_dfk_tx = view.findViewById(R.id.order_dfk_tx);
        order_dsh_tx = view.findViewById(R.id.order_dsh_tx);
        order_dfh_tx = view.findViewById(R.id.order_dfh_tx);
        order_dpj_tx = view.findViewById(R.id.order_dpj_tx);
        order_dqr_tx = view.findViewById(R.id.order_dqr_tx);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        setSwipeRefreshLayout(swipeRefreshLayout);
        // Pull-to-refresh re-runs only getUserInfo; the rate text is refreshed on resume, not
        // here.
        swipeRefreshLayout.setOnRefreshListener(this::getUserInfo);
        adImg = view.findViewById(R.id.adImg);
        // The ad picture is loaded only when a stored address exists; the click target is read
        // regardless.
        imgUrl = SharedPreferenceManager.getInstance().getString("my_ad", "");
        adImgAction = SharedPreferenceManager.getInstance().getString("my_ad_action", "store-channel");
        if (!TextUtils.isEmpty(imgUrl)) {
            Utils.loadImageByGlide(getContext(), imgUrl, null, adImg, 0, 0, 0);
        }
        // A target containing "store-channel", including the default, opens OverSeasActivity; any
        // other non-empty value is passed as the url extra to WebViewActivity, and an empty one
        // does nothing.
        adImg.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(adImgAction)) {
                if (adImgAction.contains("store-channel")){
                    startActivity(new Intent(getContext(), OverSeasActivity.class));
                } else {
                    startActivity(new Intent(context, WebViewActivity.class)
                            .putExtra("url", adImgAction));
                }
            }
        });

        // The investment and buying-request rows are looked up without being kept in a field,
        // since only their click listener is needed.
        view.findViewById(R.id.ocoffee_mine_investment).setOnClickListener(this);
        photoImageView = view.findViewById(R.id.leftmenu_photo);
        beforeLogin = view.findViewById(R.id.leftmenu_before_login);
        afterLogin = view.findViewById(R.id.leftmenu_after_login);
        balanceTextView =  view.findViewById(R.id.leftmenu_balance);
        intentloginLayout = view.findViewById(R.id.leftmenu_intent_login);
        nameTextView = view.findViewById(R.id.leftmenu_username);
        textView1 = view.findViewById(R.id.ocoffee_mine_dfk);
        textView2 = view.findViewById(R.id.ocoffee_mine_dfh);
        textView3 = view.findViewById(R.id.ocoffee_mine_dsh);
        textView4 = view.findViewById(R.id.ocoffee_mine_dpj);
        paddingBtn = view.findViewById(R.id.ocoffee_mine_dqr);
        textView5 = view.findViewById(R.id.ocoffee_mine_thtk);
        textView6 = view.findViewById(R.id.ocoffee_mine_wddd);
        textView7 = view.findViewById(R.id.ocoffee_mine_scj);
        textView8 = view.findViewById(R.id.ocoffee_mine_shdz);
        textView10 = view.findViewById(R.id.ocoffee_mine_yjfk);
        ocoffee_mine_coupon = view.findViewById(R.id.ocoffee_mine_coupon);
        ocoffee_mine_help = view.findViewById(R.id.ocoffee_mine_help);
        mine_cash = view.findViewById(R.id.mine_cash);
        mine_cash.setOnClickListener(this);

        tv_add_product = view.findViewById(R.id.tv_add_product);
        tv_my_products = view.findViewById(R.id.tv_my_products);
        tv_records = view.findViewById(R.id.tv_records);
        btn_go_to_setting = view.findViewById(R.id.btn_go_to_setting);
        view.findViewById(R.id.ocoffee_mine_banlance).setOnClickListener(this);
        ocoffee_mine_coupon.setOnClickListener(this);
        ocoffee_mine_help.setOnClickListener(this);
        photoImageView.setOnClickListener(this);
        balanceTextView.setOnClickListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);
        paddingBtn.setOnClickListener(this);
        textView5.setOnClickListener(this);
        textView6.setOnClickListener(this);
        textView7.setOnClickListener(this);
        textView8.setOnClickListener(this);
        textView10.setOnClickListener(this);
        btn_go_to_setting.setOnClickListener(this);
        tv_add_product.setOnClickListener(this);
        tv_my_products.setOnClickListener(this);
        tv_records.setOnClickListener(this);
        view.findViewById(R.id.tv_buying_request).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap stops here when MyApplication reports no network, with no message from this
        // method.
        if(!MyApplication.isNetworkAvailable(context)){
            return;
        }
        // Help, settings and feedback are handled before the login check, so they work while
        // signed out; every case in the switch below needs isLogin(true) to pass first.
        if (v.getId() == R.id.ocoffee_mine_help) {
            Intent intent = new Intent(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            bundle.putString("url", "http://m.shop.example/Public-help.html");
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        if (v.getId() == R.id.btn_go_to_setting) {//设置
            startActivity(new Intent(v.getContext(), SettingActivity.class));
            return;
        }
        if (v.getId() == R.id.ocoffee_mine_yjfk) {//意见反馈
            load("http://m.shop.example/Public-help?pw=contact");
            return;
        }
        if(!isLogin(true)){
            return;
        }
        switch (v.getId()){
            case R.id.mine_cash:
                // Withdraw and records open the same member page.
                load("http://m.shop.example/member-pdex.html");//我要提现
                break;
            // Add product has no action; the tap ends here after the network and login checks.
            case R.id.tv_add_product:
                break;
            case R.id.tv_records://记录
                load("http://m.shop.example/member-pdex.html");
                break;
            // Sends WebViewActivity flag 800 with no url extra.
            case R.id.leftmenu_balance:
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 800);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Member row and VIP badge share one target.
            case R.id.ocoffee_mine_member:
            case R.id.vipView://会员图标
                startActivity(new Intent(v.getContext(), CashBackActivity.class));//返现额度
                break;
            case R.id.ocoffee_mine_banlance:
                startActivity(new Intent(getContext(), MineFragmentWalletActivity.class));//钱包
                break;
            case R.id.ocoffee_mine_coupon:
                load("http://m.shop.example/Member-coupon.html");//优惠券
                break;
            case R.id.ocoffee_mine_dfh:
                // Order lists open the app's own com.da.lon.wang.xlg.activity.WebViewActivity with
                // flag 1800, unlike load(), which uses the imported WebViewActivity except for the
                // feedback page. The shop id from MyApplication is appended to the query.
                Intent toShipIntent = new Intent(context, com.da.lon.wang.xlg.activity.WebViewActivity.class);
                Bundle toShipBundle = new Bundle();
                toShipBundle.putInt("flag", 1800);
                toShipBundle.putString("url", "http://m.shop.example/Member-orders?oddis=dfh&get=dfh&notNeedFilter=1&shop_id="+ MyApplication.getShopId());//待发货
                toShipIntent.putExtras(toShipBundle);
                startActivity(toShipIntent);
                break;
            case R.id.ocoffee_mine_dfk:
                Intent toPayIntent = new Intent(context, com.da.lon.wang.xlg.activity.WebViewActivity.class);
                Bundle toPayBundle = new Bundle();
                toPayBundle.putInt("flag", 1800);
                toPayBundle.putString("url", "http://m.shop.example/Member-orders?oddis=dfk&get=nopay&notNeedFilter=1&shop_id="+ MyApplication.getShopId());//待付款
                toPayIntent.putExtras(toPayBundle);
                startActivity(toPayIntent);
                break;
            case R.id.ocoffee_mine_dpj://待评价


                Intent toReviewIntent = new Intent(context, com.da.lon.wang.xlg.activity.WebViewActivity.class);
                Bundle toReviewBundle = new Bundle();
                toReviewBundle.putInt("flag", 1800);
                toReviewBundle.putString("url", "http://m.shop.example/Member-orders?oddis=dpj&get=dpj&notNeedFilter=1&shop_id="+ MyApplication.getShopId());
                toReviewIntent.putExtras(toReviewBundle);
                startActivity(toReviewIntent);
                break;
            case R.id.ocoffee_mine_dqr:
                Intent toConfirmIntent = new Intent(context, com.da.lon.wang.xlg.activity.WebViewActivity.class);
                Bundle toConfirmBundle = new Bundle();
                toConfirmBundle.putInt("flag", 1800);
                // This confirm-pending URL carries no shop_id, unlike the other status lists.
                toConfirmBundle.putString("url", "http://m.shop.example/Member-orders?oddis=dqr&get=dqr&notNeedFilter=1");
                toConfirmIntent.putExtras(toConfirmBundle);
                startActivity(toConfirmIntent);
                break;
            case R.id.ocoffee_mine_dsh:
                Intent toReceiveIntent = new Intent(context, com.da.lon.wang.xlg.activity.WebViewActivity.class);
                Bundle toReceiveBundle = new Bundle();
                toReceiveBundle.putInt("flag", 1800);
                toReceiveBundle.putString("url", "http://m.shop.example/Member-orders?oddis=dsh&sm=yes&get=s_sgow&notNeedFilter=1&shop_id="+ MyApplication.getShopId());//待收货（已发货）
                toReceiveIntent.putExtras(toReceiveBundle);
                startActivity(toReceiveIntent);
                break;
            // Returns and refunds go through load(), so they open in the imported WebViewActivity
            // with flag 1 rather than the 1800 used by the other order lists.
            case R.id.ocoffee_mine_thtk:
                load("http://m.shop.example/Member-orders?oddis=tkz&get=tkz&notNeedFilter=1&shop_id="+ MyApplication.getShopId());//退换货(退款中)
                break;
            case R.id.ocoffee_mine_wddd:
                Intent ordersIntent = new Intent(context, com.da.lon.wang.xlg.activity.WebViewActivity.class);
                Bundle ordersBundle = new Bundle();
                ordersBundle.putInt("flag", 1800);
                ordersBundle.putString("url", "http://m.shop.example/Member-orders.html");
                ordersIntent.putExtras(ordersBundle);
                startActivity(ordersIntent);
                break;
            case R.id.ocoffee_mine_scj:
                load("http://m.shop.example/Member-profav.html");//我的收藏
                break;
            case R.id.ocoffee_mine_shdz:
                startActivity(new Intent(context, FixAddressActivity.class));//收货地址管理
                break;
            case R.id.leftmenu_photo:
                startActivity(new Intent(getActivity(), SettingInfoActivity.class));//个人信息
                break;
            case R.id.ocoffee_mine_message:
                startActivity(new Intent(getContext(), MessageManagerActivity.class));//我的消息
                break;
            case R.id.ocoffee_mine_investment:
                load("http://m.shop.example/Public-help?pw=inv");//招商合作
                break;
            case R.id.tv_buying_request: {
                load("http://m.shop.example/member-inquiry");//求购
                break;
            }
            case R.id.tv_my_products: {
                load("http://m.shop.example/member-myproduct.html");//我的贸易
                break;
            }

        }
    }
    /**
     * Chooses the viewer by URL: only a URL containing "Public-help?pw=contact" opens the app's
     * own WebViewActivity, and everything else goes to the imported one. Both get flag 1 and the
     * url in the bundle.
     */
    private void load(String url){
        Intent intent;
        if(url.contains("Public-help?pw=contact")){
            intent = new Intent(context, com.da.lon.wang.xlg.activity.WebViewActivity.class);
        }else{
             intent = new Intent(context, WebViewActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 1);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Asks the server for the rate message with argument "1", running the request on an io thread
     * and delivering the result on the main thread so rateTx can be touched.
     */
    private void getRate() {
        RestAPI.getInstance().galriTraService().getRate("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> {
                            String message = data.message;
                            // A non-empty message is parsed as HTML; an empty one hides rateTx,
                            // and no code in this class shows it again. Errors are only printed.
                            if (!TextUtils.isEmpty(message)) {
                                rateTx.setText(Html.fromHtml(message));
                            } else {
                                rateTx.setVisibility(View.GONE);
                            }
                        },
                        e -> e.printStackTrace()
                )
        ;
    }

    /**
     * Left empty; this page refreshes through onResume, the broadcast and pull-to-refresh instead.
     */
    @Override
    protected void RefreshData() {
    }
}
