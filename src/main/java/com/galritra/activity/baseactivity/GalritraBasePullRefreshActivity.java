/*
 * Base for paged pull-to-refresh screens, where pulling down reloads from page 1 and pulling up
 * loads the next page. Each load runs GetDataTask, which calls the subclass's getDataHttp and
 * parserData, merges the parsed objs into dataList, calls setData and advances page. A refresh
 * resets the shared page counter, and a refresh that fails restores it. When a MultiStateView is
 * present, it switches between content and empty based on the size of dataList. The first refresh
 * starts from initVoid, after initView has looked up the views.
 */
package com.galritra.activity.baseactivity;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galritra.R;
import com.galritra.entity.OstateEntityList;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class GalritraBasePullRefreshActivity<T, V extends View, P extends PullToRefreshBase<V>>
		extends GalritraBaseSwipeActivity {
	/**
	 * Next page to request. It starts at 1 and goes up by one after each load parsed with code 0.
	 */
	protected int page = 1;
	/**
	 * Not read here; available to subclasses when they build the request.
	 */
	protected final int pageSize = 10;
	protected List<T> dataList = new ArrayList<T>();
	protected P pullToRefreshView;
	protected MultiStateView multiStateView;

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		// If either lookup or cast throws, the error is only printed and the field stays null. A
		// null multiStateView is checked for later.
		try {
			this.pullToRefreshView = (P) getView(R.id.pull_list);
			this.pullToRefreshView.setMode(refreshMode());
			this.multiStateView = (MultiStateView) getView(R.id.multistateview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initVoid() {
		this.pullToRefreshView
				.setOnRefreshListener((new PullToRefreshBase.OnRefreshListener2<V>() {
					public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
						setGetDataTask(true);
					}

					public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
						setGetDataTask(false);
					}
				}));
		// The initial load runs as a refresh, so it starts at page 1 and clears dataList.
		setGetDataTask(true);
		initMultiStateView();
	}

	/**
	 * The mode restored after each refresh or non-empty page; subclasses override it to limit
	 * pulling.
	 */
	protected PullToRefreshBase.Mode refreshMode() {
		return PullToRefreshBase.Mode.BOTH;
	}
	
	/**
	 * true clears the list and restarts at page 1; false appends the next page. With no network
	 * a toast is shown and the pull is completed.
	 */
	protected void setGetDataTask(boolean clean) {
		if (GalriTraCommon.verifyNetwork(this)) {
			new GetDataTask(clean).execute();
		} else {
			showToast(R.string.network_error);
			pullToRefreshView.onRefreshComplete();
		}
	}

	/* 初始化多状态的View */
	protected void initMultiStateView() {
		if (null == this.multiStateView)
			return;
		EmptyDataView emptyDataView = new EmptyDataView(
				multiStateView.getView(MultiStateView.ViewState.EMPTY));
		emptyDataView.getEmptyText().setText(
				getResources().getString(R.string.record_msg));
	}

	protected class GetDataTask extends AsyncTask<Object, Object, String> {
		private Boolean isClean;
		private int prevPage;

		/* 获得数据返回true 表示清理， */
		public GetDataTask(boolean clean) {
			isClean = clean;
			// prevPage lets a failed refresh undo the reset. From page 3, a refresh sets page to
			// 1: on success it ends at 2, and on failure it goes back to 3.
			prevPage = page;
			if (clean)
				page = 1;
		}

		/**
		 * Load-more with no reset. prevPage stays 0, which is only read when isClean is true.
		 */
		public GetDataTask() {
			this.isClean = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(GalritraBasePullRefreshActivity.this
					.getString(R.string.footer_loading_text));
		}

		@Override
		protected String doInBackground(Object... params)// 在后台执行，doInBackground执行完毕会回调PostExecute
				throws UnsupportedEncodingException {
			try {
				// Any exception becomes a null result, which onPostExecute treats as a response
				// with nothing to parse.
				return getDataHttp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {// PostExecute是在执行完doInBackground之后由当前的UI线程执行，可以在该方法中做一些善后工作
			OstateEntityList ostateEntityList = null;
			boolean cleared = false;
			// Null or empty results skip parsing, so nothing is added and page does not change.
			if (!StringHelper.isNullOrEmpty(result))
				try {
					ostateEntityList = parserData(result);
					// Only code 0 changes dataList. A refresh clears the list here rather than at
					// request time, so old rows stay visible until new data arrives.
					if (null != ostateEntityList && ostateEntityList.code == 0) {
						if (isClean) {
							dataList.clear();
							cleared = true;
						}
						dataList.addAll(ostateEntityList.objs);
						// setData runs after dataList is updated, so subclasses redraw from the
						// merged list.
						setData(isClean);
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog();
				}
			// Undoes the reset to page 1 when the refresh brought no usable data.
			if (isClean && !cleared)
				page = prevPage;
			// Judged on the whole list, so an empty last page still shows content if earlier rows
			// exist.
			if (dataList.size() > 0) {
				if (null != multiStateView)
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			} else {
				if (null != multiStateView)
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}

			// A load-more that fails or returns nothing turns off pull-up; any refresh restores
			// refreshMode().
			if (!isClean
					&& (null == ostateEntityList || ostateEntityList.objs.size() <= 0)) {
				// 没有更多
				showNotMore();
				pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// Set after every successful or refresh load, so refreshMode() is restored after a
				// reset.
				pullToRefreshView.setMode(refreshMode());
			}

			// Ends the pull animation on every path, failures included.
			pullToRefreshView.onRefreshComplete();
			hideProgressDialog();
		}
	}

	protected void showNotMore() {
	}

	/**
	 * Called from doInBackground; returns the raw response text or throws.
	 */
	protected abstract String getDataHttp() throws Exception;

	/**
	 * Called with that text in onPostExecute. A null return or a non-zero code leaves dataList
	 * unchanged.
	 */
	protected abstract OstateEntityList parserData(String result);

	/**
	 * Called after dataList changes. clean is true when the list was replaced rather than appended
	 * to.
	 */
	protected abstract void setData(boolean clean);

}
