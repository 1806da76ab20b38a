/*
 * Paged list fragment: pull-down reloads from page 1, while pull-up appends the next page. Both go
 * through GetDataTask, which calls the subclass's getDataHttp off the main thread and hands the
 * text to parserData. A parsed page is merged into dataList, rendered by setData and advances
 * page. The MultiStateView shows content or empty based on the whole list. lazyLoad triggers the
 * first refresh, and pull modes switch to stop pull-up once an append returns nothing.
 */
package com.galritra.fragment.basefragment;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.galritra.R;
import com.galritra.entity.OstateEntityList;
import com.galritra.global.AsyncTask;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.MultiStateView.ViewState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 带下拉刷新上拉分页的基类
 * 
 */
public abstract class GalritraBasePullRefreshFragment<T, V extends View, P extends PullToRefreshBase<V>> extends GalritraBaseFragment {
	protected MultiStateView multiStateView;

	/**
	 * 1-based number of the next page to fetch: reset to 1 by a clean task, incremented after each
	 * parsed result.
	 */
	protected int page = 1;
	
	/**
	 * Not read in this class; kept for subclasses building their requests.
	 */
	protected final int pageSize = 10;

	protected P pullToRefreshView;

	protected List<T> dataList = new ArrayList<T>();
	
	protected LoadMoreListener loadMoreListener;

	@Override
	protected void initView(View view) {
		multiStateView = getView(R.id.multistateview);
		pullToRefreshView = getView(R.id.pull_list);
		// The layout from mainLayout() must contain views with these two ids, or the lookups
		// return null and this call fails.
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
	
	protected Mode refreshMode(){
		return Mode.BOTH;
	}

	protected void setGetDataTask(boolean isClean) {
		// Every call starts an independent task; calls made while one is running are not merged.
		new GetDataTask(isClean).execute();
	}

	protected void initMultiStateView() {
		View noData = multiStateView.getView(MultiStateView.ViewState.EMPTY);
		EmptyDataView noneData = new EmptyDataView(noData);
		noneData.getEmptyText().setText(getResources().getString(R.string.record_msg));
	}

	protected class GetDataTask extends AsyncTask<Object, Object, String> {
		private Boolean isClean;

		public GetDataTask(boolean isClean) {
			this.isClean = isClean;
			// The page reset happens on the UI thread before the task runs, so getDataHttp sees
			// page 1 for a refresh.
			if (isClean) {
				page = 1;
			}
		}
		
		/**
		 * Behaves like an append: page is left as it is.
		 */
		public GetDataTask() {
			this.isClean = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.footer_loading_text));
		}

		@Override
		protected String doInBackground(Object... arg0) throws UnsupportedEncodingException {
			try {
				// Any exception from getDataHttp becomes a null result, which onPostExecute treats
				// the same as no data.
				return getDataHttp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The refresh header is closed first on every path, including a null result.
			pullToRefreshView.onRefreshComplete();
			OstateEntityList vList = null;
			if (!StringHelper.isNullOrEmpty(result)) {
				try {
					vList = parserData(result);
					if (null != vList) {
						// Example: after three pages (page is 4, 30 items), pulling down sets page
						// to 1; the reply clears the list, adds 10 items and leaves page at 2.
						if (isClean) {
							dataList.clear();
						}
						dataList.addAll(vList.objs);
						setData();
						page++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog();
				}
			}
			// The view state follows the whole list, so a failed append still shows the earlier
			// items.
			if (dataList.size() > 0) {
				multiStateView.setViewState(ViewState.CONTENT);
			} else {
				multiStateView.setViewState(ViewState.EMPTY);
			}
			// An empty or failed append means no more pages, so pull-up is disabled until the next
			// refresh restores refreshMode().
			if (!isClean && (vList == null || vList.objs == null || vList.objs.size() <= 0)) {
				showNotMore();
				pullToRefreshView.setMode(Mode.PULL_FROM_START);
			} else {
				pullToRefreshView.setMode(refreshMode());
			}
			if(loadMoreListener!=null){
				loadMoreListener.loadMoreSuccess();
			}
			// Also reached after a parse failure, so the dialog is hidden on every path.
			hideProgressDialog();
		}
	}
	
	protected abstract String getDataHttp() throws GalriTraException;

	protected abstract void setData();

	/**
	 * A null return means nothing is merged and page stays the same.
	 */
	protected abstract OstateEntityList parserData(String result);

	/**
	 * Hook called when an append returns no items; empty by default.
	 */
	public void showNotMore() {
	
	}
	
	protected void onlistItemClick(AdapterView<?> parent, View view, int position, long id){
	
	}
	
	/**
	 * 加载更多成功监听
	 * 	
	 */
	public interface LoadMoreListener{
		void loadMoreSuccess();
	}


}
