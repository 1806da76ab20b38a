/*
 * Rx version of the paged pull-refresh fragment. setGetDataTask checks the network, shows the
 * dialog, resets page on a refresh and stores the subclass's getDataHttp(isClean) Subscription.
 * setAction and setThrowable build success and error callbacks for those subscriptions. On
 * success, items are merged only when the reply has data and state code 0; then the view state and
 * pull mode are updated. onDestroy unsubscribes everything still in flight.
 */
package com.galritra.fragment.basefragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.galritra.R;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.MultiStateView.ViewState;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 带下拉刷新上拉分页的基类的rx版本
 */
public abstract class RxBasePullRefreshFragment<T, V extends View, P extends PullToRefreshBase<V>> extends GalritraBaseFragment {
	protected MultiStateView multiStateView;
	protected int page = 1;
	protected final int pageSize = 10;
	protected P pullToRefreshView;
	protected List<T> dataList = new ArrayList<T>();
	protected LoadMoreListener loadMoreListener;
	/**
	 * Created with the fragment instance, so the first load can add to it; onDestroy unsubscribes
	 * it and sets it to null.
	 */
	protected CompositeSubscription compositeSubscription = new CompositeSubscription();

	@Override
	protected void initView(View view) {
		multiStateView = getView(R.id.multistateview);
		pullToRefreshView = getView(R.id.pull_list);
		pullToRefreshView.setMode(refreshMode());
	}

	@Override
	protected void initVoid() {
		pullToRefreshView.setOnRefreshListener(new OnRefreshListener2<V>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
				setGetDataTask(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
				setGetDataTask(false);
			}
		});
		initMultiStateView();
	}

	@Override
	protected void lazyLoad() {
		setGetDataTask(true);
	}

	protected Mode refreshMode() {
		return Mode.BOTH;
	}

	public void setGetDataTask(boolean isClean) {
		// Offline, nothing is requested and the empty state is shown when there is no data.
		if(GalriTraCommon.verifyNetwork(getActivity())) {
			showProgressDialog(getString(R.string.footer_loading_text));
			if (isClean) {
				// Reset before getDataHttp runs, so a refresh request asks for page 1.
				page = 1;
			}
			// Keeping each request's subscription lets onDestroy cancel requests still in flight.
			compositeSubscription.add(getDataHttp(isClean));
		}else {
			showToast(R.string.network_error);
			pullToRefreshView.onRefreshComplete();
			if (dataList.size() <= 0) {
				multiStateView.setViewState(ViewState.EMPTY);
			}
		}
	}

	protected void initMultiStateView() {
		View noData = multiStateView.getView(MultiStateView.ViewState.EMPTY);
		EmptyDataView noneData = new EmptyDataView(noData);
		noneData.getEmptyText().setText(getResources().getString(R.string.record_msg));
	}

	protected Action1<ResponseData<List<T>>> setAction(boolean isClean) {
		return new Action1<ResponseData<List<T>>>() {
			@Override
			public void call(ResponseData<List<T>> responseData) {
				pullToRefreshView.onRefreshComplete();
				hideProgressDialog();
				try {
					// Data is merged only when data is non-null and state code is 0; otherwise the
					// list and page stay unchanged. For example, a refresh answered with a nonzero
					// code keeps the old items.
					if (responseData.data != null && responseData.state.code == 0) {
						// Called before any clearing, so overrides see the raw response, including
						// fields beyond the list.
						getResponse(responseData);
						if (isClean) {
							dataList.clear();
						}
						dataList.addAll(responseData.data);
						setData(isClean);
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog();
				}
				showListState();
				// A mode of DISABLED set by a subclass is kept: the pull-mode switch and
				// loadMoreListener are skipped.
				if (pullToRefreshView.getMode() == Mode.DISABLED) {
					return;
				}
				// Example: on page 4, a pull-up whose reply has an empty list calls showNotMore
				// and allows only pull-down; the next successful refresh restores refreshMode().
				if (!isClean && (responseData.data == null
						|| responseData.data.size() <= 0)) {
					showNotMore();
					pullToRefreshView.setMode(Mode.PULL_FROM_START);
				} else {
					pullToRefreshView.setMode(refreshMode());
				}
				if (loadMoreListener != null) {
					loadMoreListener.loadMoreSuccess();
				}
			}
		};
	}

	protected Action1<Throwable> setThrowable() {
		return new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Errors close the dialog and the refresh header; the view state follows the
				// current list.
				hideProgressDialog();
				pullToRefreshView.onRefreshComplete();
				showListState();
				Log.e("throwable", throwable.toString());
			}
		};
	}

	private void showListState() {
		// The null check covers callbacks arriving before initView has found the view.
		if (multiStateView != null) {
			multiStateView.setViewState(dataList.size() > 0 ? ViewState.CONTENT : ViewState.EMPTY);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unsubscribe, unlike clear, leaves the composite unusable, and the field is also nulled.
		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
			compositeSubscription = null;
		}
	}

	/**
	 * Must return the subscription for a request already started; setGetDataTask only stores it.
	 */
	protected abstract Subscription getDataHttp(boolean isClean);

	protected abstract void setData(boolean isClean);

	/**
	 * Hook receiving each successful reply before the list is changed; empty by default.
	 */
	protected void getResponse(ResponseData<List<T>> list) {
	}

	public void showNotMore() {

	}

	protected void onlistItemClick(AdapterView<?> parent, View view, int position, long id){
	
	}


	public interface LoadMoreListener{
		void loadMoreSuccess();
	}
}
