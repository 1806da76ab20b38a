/*
 * Base screen for a paged list with pull-to-refresh, where the type parameters are the item type,
 * the inner scrolling view, and the pull-to-refresh wrapper around it. initVoid wires pull-down to
 * a clean reload and pull-up to loading the next page, then starts the first clean load. Each load
 * goes through setGetDataTask to the subclass's getDataHttp, which should subscribe with setAction
 * and setThrowable. setAction merges the response into the shared dataList, calls setData,
 * advances page, and picks the empty or content state and the pull mode. Requests kept in
 * compositeSubscription are cancelled in onDestroy.
 */
package com.galritra.activity.baseactivity;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galritra.R;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@SuppressWarnings("unused")
public abstract class RxBasePullRefreshActivity<T,V extends View,P extends PullToRefreshBase<V>> extends GalritraBaseSwipeActivity {
    protected MultiStateView multiStateView;
    protected P pullToRefreshView;
    /**
     * Next page to request: a clean load resets it to 1 and each accepted response adds one, so
     * after the first page arrives it is 2, and a later pull-up asks for page 2.
     */
    protected int    page     = 1;
    /**
     * Page size for subclasses to send with their requests; nothing in this class reads it.
     */
    protected final int    pageSize = 10;
    protected List<T> dataList = new ArrayList<>();
    /**
     * Collects each request started by setGetDataTask so onDestroy can cancel them all at once; it
     * is set to null there.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    protected void initView() {
        // If a lookup or cast fails, the exception is only printed, and the fields keep whatever
        // value they had before.
        try {
            pullToRefreshView = (P)getView(R.id.pull_list);
            pullToRefreshView.setMode(refreshMode());
            multiStateView = (MultiStateView) getView(R.id.multistateview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initVoid() {
        // Pull-down reloads from the first page (isClean true); pull-up appends the next page
        // (isClean false).
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<V>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
                setGetDataTask(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
                setGetDataTask(false);
            }
        });
        // The first load is a clean one, so the list starts from page 1.
        setGetDataTask(true);
        initMultiStateView();
    }

    protected PullToRefreshBase.Mode refreshMode() {
        return PullToRefreshBase.Mode.BOTH ;
    }

    abstract protected void setData(boolean isClean);

    abstract protected Subscription getDataHttp(boolean isClean);

    /**
     * With no network it shows a toast and ends the refresh animation, so the spinner does not
     * stay stuck; page and dataList are left as they were.
     */
    protected void setGetDataTask(boolean isClean) {
        if (GalriTraCommon.verifyNetwork(this)) {
            showProgressDialog(getString(R.string.footer_loading_text));
            if(isClean){
                // Page is reset before the request is built, so getDataHttp already sees page 1 on
                // a clean load.
                page = 1;
            }
            compositeSubscription.add(getDataHttp(isClean));
        }else{
            showToast(R.string.network_error);
            pullToRefreshView.onRefreshComplete();
        }
    }

    protected void initMultiStateView() {
        // Layouts without a multistateview are allowed; the empty-state text is then simply not
        // set.
        if (multiStateView == null) {
            return;
        }
        EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyDataView.getEmptyText().setText(getResources().getString(R.string.record_msg));
    }

    protected Action1<ResponseData<List<T>>> setAction(final boolean isClean){
        return new Action1<ResponseData<List<T>>>() {
            @Override
            public void call(ResponseData<List<T>> listResponseData) {
                // The spinner and progress dialog are closed first, so they go away even if
                // handling the data throws below.
                pullToRefreshView.onRefreshComplete();
                hideProgressDialog();
                try {
                    // Only a non-null payload with state code 0 is merged; any other response
                    // leaves dataList, page and the adapter as they were, but still updates the
                    // view state and mode below.
                    if(listResponseData.data!=null && listResponseData.state.code== 0){
                        if(isClean){
                            dataList.clear();
                        }
                        dataList.addAll(listResponseData.data);
                        setData(isClean);
                        // Page only advances on an accepted response, so a failed or rejected page
                        // is requested again on the next pull-up.
                        page++;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
                // The view state follows the whole accumulated list, not this response, so an
                // empty later page still shows the content already loaded.
                if(dataList.size() > 0){
                    if(multiStateView != null) {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }else{
                    if(multiStateView != null) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

                // A subclass that returns DISABLED from refreshMode keeps pulling off; the mode is
                // never changed here in that case.
                if(pullToRefreshView.getMode() == PullToRefreshBase.Mode.DISABLED ){
                    return;
                }else {
                    // A clean load restores refreshMode(), undoing an earlier switch to
                    // PULL_FROM_START.
                    if(isClean){
                        pullToRefreshView.setMode(refreshMode());
                        return;
                    }
                    // An empty or missing page on a pull-up means there is nothing more to load:
                    // showNotMore runs and pull-up is turned off by allowing only pull-from-start,
                    // until a clean load restores refreshMode().
                    if(listResponseData.data == null || listResponseData.data.size() <= 0){
                        showNotMore();
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        pullToRefreshView.setMode(refreshMode());
                    }
                }
            }
        };
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void showNotMore() {
    }

    /**
     * Runs the base ActionThrowable handling first, then ends the refresh and closes the dialog;
     * page and dataList are not touched.
     */
    protected Action1<Throwable> setThrowable(){
        return new ActionThrowable(){
            @Override
            public void call(Throwable e) {
                super.call(e);
                pullToRefreshView.onRefreshComplete();
                hideProgressDialog();
            }};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps a second onDestroy call from failing, since the field is cleared
        // after the first one.
        if(compositeSubscription != null){
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }
}
