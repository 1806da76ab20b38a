/*
 * Base class for MVP fragments that load their data lazily. onCreate builds the presenter,
 * onCreateView inflates getContentViewRes, and onViewCreated calls initViews and then initData.
 * getDataFromServer runs through onFirsLoad the first time the fragment is visible after its
 * activity has been created. setUserVisibleHint, onResume and onPause share isInitUMeng so that
 * each MobclickAgent page start is paired with one page end.
 */
package com.galritra.selection.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.util.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment<P extends BasePresenter> extends RxFragment implements IBaseView, View.OnClickListener {
    protected P mPresenter;
    private LifeCycleListener mListener;
    protected Activity mAty;
    protected String TAG;

    /**
     * Stays true until onActivityCreated; until then setUserVisibleHint only records the hint, so
     * no loading starts before initViews and initData have run.
     */
    private boolean canExcute = true;
    /**
     * Limits onFirsLoad to a single call; resetRefresh sets it back so that the next visible hint
     * loads again.
     */
    private boolean isFirstExcute = true;

    /**
     * True between a reported page start and its matching page end.
     */
    private boolean isInitUMeng = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mPresenter = createPresenter();
    }

    protected abstract P createPresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is returned and added to the container
        // by the fragment system.
        return inflater.inflate(getContentViewRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        initData();
    }

    protected abstract int getContentViewRes();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            initArguments();
        }
        // Replays the current hint with canExcute now false, so a fragment that is already visible
        // (the hint defaults to true) loads immediately, while a hidden pager tab waits until its
        // hint becomes true.
        if (canExcute) {
            canExcute = false;
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    /**
     * 初始化参数,当Fragment有参数时执行
     */
    protected void initArguments() {
    }

    protected abstract void initData();

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpFinish() {

    }

    protected boolean isLoading() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAty = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (canExcute) {
            return;
        }

        if (isVisibleToUser) {
            if (isFirstExcute) {
                isFirstExcute = false;
                onFirsLoad();
            }
        }
        // Page tracking follows the hint: a start when the fragment becomes visible and an end
        // when it is hidden, each reported only once.
        if (getUserVisibleHint()) {
            if (!isInitUMeng && !TextUtils.isEmpty(getStatisticsName())) {
                MobclickAgent.onPageStart(getStatisticsName());
                isInitUMeng = !isInitUMeng;
            }
        } else {
            if (isInitUMeng && !TextUtils.isEmpty(getStatisticsName())) {
                MobclickAgent.onPageEnd(getStatisticsName());
                isInitUMeng = !isInitUMeng;
            }
        }
    }

    /**
     * 第一次加載流程回調
     */
    protected void onFirsLoad() {
        getDataFromServer();
    }

    protected abstract void getDataFromServer();

    /**
     * Stores the presenter as the lifecycle listener, which compiles only because BasePresenter is
     * assignable to LifeCycleListener.
     */
    public <V, T> void setOnLifeCycleListener(BasePresenter lifeCycleListener) {
        this.mListener = lifeCycleListener;
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showToast(str);
    }

    public void resetRefresh() {
        isFirstExcute = true;
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void widgetClick(View view) {

    }

    /**
     * Unlike the activity's version, this check has no side effect and only tests for a non-empty
     * stored "user_id".
     */
    protected boolean isLogin() {
        boolean flag = false;
        if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getSettingStr("user_id", ""))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 跳转登录
     *
     * @return 已登录成功返回true
     */
    protected boolean jumpLogin() {
        // Opens ChooseLoginActivity and returns false when the user is not logged in; returns true
        // otherwise.
        if (!isLogin()) {
            startActivity(new Intent(getContext(), ChooseLoginActivity.class));
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageStart();
    }

    protected String getStatisticsName() {
        return TAG;
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageEnd();
    }

    private void onPageStart() {
        // Starts a page on resume only for a visible fragment, so hidden pager pages are not
        // counted.
        if (getUserVisibleHint() && !isInitUMeng && !TextUtils.isEmpty(getStatisticsName())) {
            MobclickAgent.onPageStart(getStatisticsName());
            isInitUMeng = !isInitUMeng;
        }
    }

    private void onPageEnd() {
        // Ends the page on pause only if one was started and the fragment is still marked visible.
        if (getUserVisibleHint() && isInitUMeng && !TextUtils.isEmpty(getStatisticsName())) {
            MobclickAgent.onPageEnd(getStatisticsName());
            isInitUMeng = !isInitUMeng;
        }
    }
}
