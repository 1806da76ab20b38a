/*
 * Shows the first page of a category's products in a two-column staggered grid, optionally
 * narrowed to one hall, and opens a product's detail screen when it is tapped. initView reads the
 * extras, wires the grid to the shared products list through the adapter, and then starts one
 * server request. Its answer fills that same list and switches the state view between empty and
 * content.
 */
package com.galritra.hall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.Category;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The products of a category ("category" extra) in a hall ("hall_id" extra, if given), in two
 * columns; a tap opens the product.
 */
public class SamplesCenterActivity extends GalritraBaseSwipeActivity {
	/**
	 * Only page 1 is ever requested, so at most this many products are shown.
	 */
	private static final int PAGE_SIZE = 40;

	/**
	 * The adapter and the click handler share this list, so a grid position indexes straight into
	 * it.
	 */
	private final List<Product> products = new ArrayList<Product>();
	private HallProductAdapter adapter;
	private MultiStateView multiStateView;

	@Override
	protected int mainLayout() {
		return R.layout.activity_a2_recycler;
	}

	@Override
	protected void initView() {
		Category category = (Category) getIntent().getSerializableExtra("category");
		// 0 means no hall was given; it is sent as null so the server applies no hall filter.
		long hallId = getIntent().getLongExtra("hall_id", 0);
		if (category != null && category.CategoryName != null) {
			setNavigationTitle(category.CategoryName);
		}
		multiStateView = (MultiStateView) findViewById(R.id.multistateview);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.a2_recycler);
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		adapter = new HallProductAdapter(products);
		adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The product id is passed as a string under "productID".
				startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
						.putExtra("productID", String.valueOf(products.get(position).id)));
			}
		});
		recyclerView.setAdapter(adapter);

		// Runs the call on an IO thread and delivers on the main thread, because the callback
		// touches views; the subscription joins the base activity's compositeSubscription.
		compositeSubscription.add(RestAPI.getInstance().galriTraService()
				.getHallAllProductByCategory(null, hallId == 0 ? null : hallId,
						category == null ? null : category.TypeID, 0, 0, 1, PAGE_SIZE)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<List<Product>>>() {
					@Override
					public void call(ResponseData<List<Product>> response) {
						// A non-zero code or missing data adds nothing, and the server's message,
						// if there is one, is shown instead.
						if (response.state.code == 0 && response.data != null) {
							products.addAll(response.data);
							adapter.notifyDataSetChanged();
						} else if (response.state.message != null) {
							showToast(response.state.message);
						}
						// This runs after either branch, so a failed answer with no products yet
						// shows the empty state; a thrown error goes to ActionThrowable instead
						// and leaves the state view unchanged.
						multiStateView.setViewState(products.isEmpty() ? MultiStateView.ViewState.EMPTY
								: MultiStateView.ViewState.CONTENT);
					}
				}, new ActionThrowable()));
	}
}
