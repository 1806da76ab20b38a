/*
 * Gives the tab pages a fixed life cycle: onCreateView asks the subclass for its view, and
 * onViewCreated then calls initView, so initView always runs after the view exists. Subclasses can
 * show a shared loading dialog, link a SwipeRefreshLayout so that dismissDialog also ends the
 * pull-to-refresh, and check the login state. Calling registerBaseReceiver hooks a receiver for
 * the "loginSuccess" broadcast to RefreshData, and onDestroy undoes that and hides the dialog.
 */
package com.da.lon.wang.xlg.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;

/**
 * Base of the xlg tab pages: a page inflates its view, then finds its views in initView; it can show
 * a loading dialog, and after registerBaseReceiver it reloads (RefreshData) when a login succeeds.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The tag is the runtime subclass's simple name, so each page logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * The dialog is created lazily on the first showDialog and reused afterwards.
     */
    private ProgressDialog dialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver loginReceiver;

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    /**
     * This is called when a login succeeds, once registerBaseReceiver has run.
     */
    protected abstract void RefreshData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calling this here rather than in onCreateView means the subclass's view field is already
        // set when initView runs.
        initView();
    }

    /** Reloads the page when a login succeeds. */
    protected void registerBaseReceiver() {
        // The null check means that a second call does not register a second receiver; without an
        // attached activity nothing is registered.
        if (loginReceiver == null && getActivity() != null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    RefreshData();
                }
            };
            getActivity().registerReceiver(loginReceiver, new IntentFilter("loginSuccess"));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration above; the field is cleared so the
        // receiver is not unregistered twice.
        if (loginReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        // The dialog is hidden before the fragment goes away, so it does not outlive the page.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Once this is set, dismissDialog also stops that layout's refresh spinner.
     */
    protected void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void showDialog() {
        // A detached or finishing activity can't host a dialog, so the call does nothing then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.loading));
        }
        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Hides the loading dialog and ends a pull-to-refresh. */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /** Whether a user is logged in; if not, the login screen opens. */
    protected boolean isLogin() {
        return isLogin(true);
    }

    /** Whether a user is logged in; if not and jump is set, the login screen opens. */
    protected boolean isLogin(boolean jump) {
        // A user counts as logged in whenever the stored "user_id" setting is non-empty; a missing
        // setting falls back to "" and so counts as logged out.
        if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getSettingStr("user_id", ""))) {
            return true;
        }
        // The login screen opens only when asked to and when the fragment still has an activity.
        if (jump && getActivity() != null) {
            startActivity(new Intent(getActivity(), ChooseLoginActivity.class));
        }
        return false;
    }
}
