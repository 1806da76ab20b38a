/*
 * Lists halls in pages for the user to pick from. With no productID extra, it loads halls filtered
 * by the "type" extra and the stored location. With a productID, it loads the halls that sell that
 * product, and if exactly one comes back it opens that product's detail screen directly. The base
 * class supplies page, dataList and the result handlers, and this class supplies the request, the
 * adapter and the empty and end-of-list views.
 */
package com.galritra.activity.join;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.ChooseStoreTopAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ChooseHall;
import com.galritra.net.RestAPI;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseStoreTopActivity extends RxBasePullRefreshActivity<ChooseHall, RecyclerView,PullToRefreshRecycleView> {
private RecyclerView waterfall_container;
private ChooseStoreTopAdapter adapter;
private String latitude;
private String longitude;
private String productId;

	@Override
	protected void initData() {
		super.initData();
		// An empty or missing productID selects the plain hall-list mode in every method below.
		productId = getIntent().getStringExtra("productID");
	}

	@Override
	protected void initView() {
		setNavigationTitle(R.string.top_choose_store);
		super.initView();
		waterfall_container = pullToRefreshView.getRefreshableView();
		waterfall_container.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        waterfall_container.setLayoutManager(linearLayoutManager);
        // Longitude and latitude are read from the "location" preferences and passed to the
        // request as they are.
        longitude = GalritraCenter.getInstance().sharedHelper.getString("location", "longitude");
		latitude = GalritraCenter.getInstance().sharedHelper.getString("location", "latitude");
	}

	@Override
	protected void initVoid() {
		super.initVoid();
		// The adapter shares the base class's dataList and gets this activity's intent.
		adapter = new ChooseStoreTopAdapter(this,dataList,getIntent());
		waterfall_container.setAdapter(adapter);
		if (!TextUtils.isEmpty(productId)) {
			adapter.setProductId(productId);
		}

	}



	@Override
	protected int mainLayout() {
		return R.layout.choose_store_top_layout;
	}

	@Override
	protected Subscription getDataHttp(final boolean isClean) {
		if (TextUtils.isEmpty(productId)) {
			// Requests page number page, 10 halls per page.
			return RestAPI.getInstance().galriTraService().GetHallListInfo(getIntent().getStringExtra("type"), longitude, latitude, getLoginInfo().userID, page+"", "10")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(setAction(isClean), setThrowable());
		} else {
			return RestAPI.getInstance().galriTraService().getMyShopProductHall(productId, page+"", "10")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(setAction(isClean), setThrowable());
		}

	}

	@Override
	protected void initMultiStateView() {
		// In product mode the empty state shows a "not on sale" text and icon instead of the
		// default.
		if (TextUtils.isEmpty(productId)) {
			super.initMultiStateView();
		} else {
			if (multiStateView == null) {
				return;
			}
			EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
			emptyDataView.getEmptyText().setText(getResources().getString(R.string.no_on_sell));
			emptyDataView.getEmptyImg().setImageResource(R.drawable.product_delete_icon);
		}
	}

	@Override
	protected void setData(boolean isClean) {
		// Only in product mode: when exactly one hall sells the product, the list is skipped. The
		// detail screen opens with that hall's ID, and this screen closes.
		if (!TextUtils.isEmpty(productId) && dataList.size() == 1) {
			Intent intent = new Intent(ChooseStoreTopActivity.this,
					ProductDetailActivity.class);
			intent.putExtra("productID", productId);
			intent.putExtra("hallID", dataList.get(0).HallID + "");
			startActivity(intent);
			finish();
		} else {
			// Footers are cleared first, so an earlier "all loaded" footer doesn't stay after new
			// data arrives.
			adapter.removeAllFooterView();
			adapter.setNewData(dataList);
			waterfall_container.scrollBy(0, 20);
		}

    }

	@Override
	protected void showNotMore() {
		// Clearing before adding keeps at most one end-of-list footer on repeated calls.
		adapter.removeAllFooterView();
		View view = View.inflate(ChooseStoreTopActivity.this,R.layout.view_load_all_bottom,null);
		adapter.addFooterView(view);
	}
}
