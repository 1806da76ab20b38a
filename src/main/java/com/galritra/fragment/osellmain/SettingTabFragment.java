/*
 * Drives the profile tab. It binds the avatar, name, silk and power views, sends taps to the
 * profile, wallet, KYC, community, settings, QR and capture screens, and refreshes the display
 * from the stored login. initView finds views and wires taps, initVoid registers a receiver on
 * mContext, lazyLoad shows the stored avatar, and onResume refreshes the avatar, name and hint
 * dots for a logged-in user. The receiver handles header-refresh and login-status broadcasts until
 * onDestroy unregisters it. Other code can push new silk values through the listener that
 * getListener returns.
 */
package com.galritra.fragment.osellmain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.CaptureActivity;
import com.galritra.R;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.SettingActivity;
import com.galritra.activity.silk.SilkCommunityActivity;
import com.galritra.activity.silk.SilkWalletActivity;
import com.galritra.activity.silk.kyc.KYCActivity;
import com.galritra.activity.silk.mission.SilkPowerMissionActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

/**
 *
 * 我的主页
 */
public class SettingTabFragment extends GalritraBaseFragment implements View.OnClickListener {
    /**
     * Action name the receiver below matches; on receipt the avatar is reloaded from the login
     * saved through GalriTraCommon.
     */
    public final static String REFRESH_HEADER = "action_refresh_header";

    private ImageView headImg;
    private TextView nameText;
    private TextView silkText;
    private TextView powerText;
    /**
     * Same view as silkText, since both are bound to me_silk_text; the silk listener writes
     * through this reference and looks it up again if it is still null.
     */
    private TextView me_silk_text;

    private Context mContext;
    private Login userInfo;
    /**
     * Set only after registerReceiver has run, so onDestroy never unregisters a receiver that was
     * never registered, which Android rejects with an IllegalArgumentException.
     */
    private boolean mIsRegisterReceiver = false;

    /**
     * Callback handed out by getListener; each update writes the silk label, a colon and the
     * helper's getSilkNum text for the given value.
     */
    public OnSilkChangeListener listener = new OnSilkChangeListener() {

        @Override
        public void update(Double sivalue) {

            // The callback may fire before initView has bound the view, so the lookup is tried
            // here; any exception is printed and the text stays unchanged.
            if (me_silk_text == null) {
                try {
                    me_silk_text = (TextView) getView(R.id.me_silk_text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (me_silk_text != null)
                me_silk_text.setText(getString(R.string.silk_upper) + ": " + GalritraCenter.getInstance().helper.getSilkNum(sivalue));
        }
    };


    @Override
    protected int mainLayout() {
        return R.layout.setting_tab_layout;
    }

    @Override
    protected void initView(View layoutView) {
        // Kept so that the same Context registers and unregisters the receiver and serves the
        // login lookups.
        mContext = getActivity();
        headImg = (ImageView) getView(R.id.me_head_img);
        nameText = (TextView) getView(R.id.me_name_text);
        silkText = (TextView) getView(R.id.me_silk_text);
        powerText = (TextView) getView(R.id.me_power_text);
        me_silk_text = (TextView) getView(R.id.me_silk_text);
        // Every tappable view shares this fragment's onClick, which dispatches on view id; only
        // the capture header button gets its own listener.
        headImg.setOnClickListener(this);
        nameText.setOnClickListener(this);
        silkText.setOnClickListener(this);
        powerText.setOnClickListener(this);

        getView(R.id.mine_wallet_layout).setOnClickListener(this);
        getView(R.id.mine_id_layout).setOnClickListener(this);
        getView(R.id.mine_communty_layout).setOnClickListener(this);

        getView(R.id.mine_setting_layout).setOnClickListener(this);

        getView(R.id.nav_header_back_btn).setVisibility(View.VISIBLE);
        getView(R.id.nav_header_back_btn).setOnClickListener(this);
        ((ImageView) getView(R.id.back_btn)).setImageResource(R.mipmap.icon_or_code);

        ImageView rightBtn = (ImageView) getView(R.id.nav_header_right_btn_image);
        rightBtn.setImageResource(R.mipmap.icon_capture);
        rightBtn.setVisibility(View.VISIBLE);
        getView(R.id.nav_header_right_btn).setVisibility(View.VISIBLE);
        getView(R.id.nav_header_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            }
        });

        // Seeds the silk line with a zero value so it shows a formatted number before any listener
        // update arrives.
        TextView silk = (TextView) getView(R.id.me_silk_text);
        silk.setText(getString(R.string.silk_upper) + ": " + GalritraCenter.getInstance().helper.getSilkNum(0.0));
    }

    @Override
    protected void initVoid() {
        initBroadcast();
    }


    @Override
    protected void lazyLoad() {
        // Caches the stored login in userInfo, which onResume compares against to decide whether
        // the avatar must be reloaded; with no stored login nothing is displayed.
        userInfo = GalriTraCommon.getLoginResult(mContext);
        if (userInfo != null) {
            ImageLoader.getInstance().
                    displayImage(userInfo.userFace, headImg, ImageOptionsBuilder.getInstance().getUserOptions(), new ImageAnimationListener(getActivity()));
        }
    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galritra.galritra_switch_language_action");
        intentFilter.addAction(REFRESH_HEADER);
        intentFilter.addAction("loginInfo");
        mContext.registerReceiver(mReceiver, intentFilter);
        mIsRegisterReceiver = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents or actions are ignored so the equals checks below cannot throw.
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.galritra.galritra_switch_language_action")) {
                // language switch: nothing to refresh here
            } else if (intent.getAction().equals(REFRESH_HEADER)) {
                ImageLoader.getInstance().displayImage(GalriTraCommon.getLoginResult(context).userFace, headImg,
                        ImageOptionsBuilder.getInstance().getUserOptions(), new ImageAnimationListener(getActivity()));

            } else if (intent.getAction().equals("loginInfo")) {
                // Without a checkstatus extra the current approve status is the default, so only
                // an explicit or already stored 1 leads to a change.
                int checkstatus = intent.getIntExtra("checkstatus", getLoginInfo().approvestatus);
                // Status 1 is rewritten to 2 in the saved login, so later reads of approvestatus
                // see the new value.
                if (checkstatus == 1) {
                    Login info = GalriTraCommon.getLoginResult(mContext);
                    info.approvestatus = 2;//2为提交审核，但未返回结果
                    GalriTraCommon.saveLoginResult(mContext, info);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mIsRegisterReceiver) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // The head image and name share the profile branch; the silk text and wallet row both open
        // the wallet, and the power text opens the mission screen.
        int id = v.getId();
        if (id == R.id.nav_header_back_btn) {
            GalritraCenter.getInstance().helper.Qrcode(mContext, "", "");
        } else if (id == R.id.me_head_img || id == R.id.me_name_text) {
            center.helper.putOperationToSp("700201");
            startActivity(new Intent(mContext, O2OProfileActivity.class));
        } else if (id == R.id.mine_wallet_layout) {
            startActivity(new Intent(v.getContext(), SilkWalletActivity.class));
        } else if (id == R.id.mine_id_layout) {
            startActivity(new Intent(v.getContext(), KYCActivity.class));
        } else if (id == R.id.mine_communty_layout) {
            startActivity(new Intent(v.getContext(), SilkCommunityActivity.class));
        } else if (id == R.id.mine_setting_layout) {
            center.helper.putOperationToSp("700501");
            startActivity(new Intent(mContext, SettingActivity.class));
        } else if (id == R.id.nav_header_right_btn) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
            startActivity(new Intent(getActivity(), SilkWalletActivity.class));
        } else if (id == R.id.me_silk_text) {
            startActivity(new Intent(getActivity(), SilkWalletActivity.class));
        } else if (id == R.id.me_power_text) {
            startActivity(new Intent(getActivity(), SilkPowerMissionActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is refreshed for a logged-out user or when no fresh login record is available.
        if (!getIsLogin())
            return;
        Login user = getNewLoginInfo();
        if (user == null)
            return;
        // The avatar is reloaded only on the first resume or when the face URL differs from the
        // cached record; for example, a.jpg cached and b.jpg fresh triggers a load, while equal
        // URLs skip it.
        if (userInfo == null || (user.userFace != null && !getNewLoginInfo().userFace.equals(userInfo.userFace))) {
            ImageLoader.getInstance().displayImage(getNewLoginInfo().userFace, headImg, ImageOptionsBuilder.getInstance().getUserOptions(), new ImageAnimationListener(getActivity()));
        }
        nameText.setText(user.userName);
        // Caching the fresh record makes the next resume compare against it.
        userInfo = user;

        getSilkData();

        // The hint dots are recomputed on every resume, so they follow profile or KYC changes made
        // on other screens.
        cheackPoint();
    }

    @Override
    protected void onVisible() {
        getSilkData();
        super.onVisible();
    }

    public interface OnSilkChangeListener {
        public void update(Double sv);
    }

    public OnSilkChangeListener getListener() {
        return listener;
    }

    private void getSilkData() {
    }

    /**
     * count is not used; the dots are derived from the stored login alone.
     */
    public void showPoint(final int count) {
        cheackPoint();
    }

    /**
     * Shows the profile hint dot when profile fields are missing, and the KYC hint dot for status 0 or 3.
     */
    private void cheackPoint() {
        Login info = getNewLoginInfo();
        if (info == null)
            return;
        // An empty birthday, country, phone or email turns the profile dot on; the avatar
        // condition holds only when the joined string of both face fields is empty.
        boolean show = StringHelper.isNullOrEmpty(info.BirthDay) || StringHelper.isNullOrEmpty(info.userFace + info.editUserFaceImg) || StringHelper.isNullOrEmpty(info.userCountryName)
                || StringHelper.isNullOrEmpty(info.Phone) || StringHelper.isNullOrEmpty(info.userEmail);
        if (show)
            getView(R.id.setting_info_point).setVisibility(View.VISIBLE);
        else
            getView(R.id.setting_info_point).setVisibility(View.GONE);
        if (info.status == 0 || info.status == 3)
            getView(R.id.setting_kyc_point).setVisibility(View.VISIBLE);
        else
            getView(R.id.setting_kyc_point).setVisibility(View.GONE);
    }
}
