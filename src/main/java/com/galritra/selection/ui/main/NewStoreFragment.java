/*
 * Shows a store home screen: a paged two-column grid of recommended products under a header with a
 * banner pager and four shortcut cards, plus a horizontal category strip and a search box that
 * slides away on scroll. Every page request reuses one cached home-info call, binds its categories
 * and banners into the strip and pager, then fetches that page of products. Product lists reach
 * the grid adapter through notifyDataChanged. The header views are inflated in
 * onLoadMoreAdapterCreated and wired up in onViewCreated, which also stores area settings and a
 * rate message in shared preferences.
 */
package com.galritra.selection.ui.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.da.lon.wang.xlg.activity.HotSearchActivity;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.da.lon.wang.xlg.bean.CountryBean;
import com.da.lon.wang.xlg.bean.HomeResultBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.galritra.paloma.R;
import com.galritra.selection.data.entity.PageResult;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.data.network.entity.Product;
import com.galritra.selection.data.network.entity.ResponseData;
import com.galritra.selection.data.network.entity.StoreHomeInfo;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.ui.base.LoadMoreAdapter;
import com.galritra.selection.ui.base.RecyclerFragment;
import com.galritra.selection.ui.base.SlimAdapter;
import com.galritra.selection.util.DimenUtils;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.widget.AutoViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.zxing.android.CaptureActivity;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewStoreFragment extends RecyclerFragment<Product> {

	/**
	 * Home-info request, rebuilt on page 1 and cached so that later pages and the header binding
	 * share one response instead of repeating the call.
	 */
	private Single<ResponseData<StoreHomeInfo>> mSingleStoreHomeInfo;

	private SlimAdapter mAdapter;
	private AutoViewPager vp_top_banner;
	private CirclePageIndicator cpi_top_banner;
	private RecyclerView rv_categories;
	/**
	 * Subscription that binds home info into the category strip and banner; it is disposed before
	 * each rebind and in onDestroyView.
	 */
	private Disposable mDisposable;

	private CardView cv_stock, cv_coming_soon, cv_hot, cv_overseas;
	private TextView tv_go_to_search, tv_logo;
	private ImageView iv_logo;
	private ImageButton btn_go_to_scan;

	@Override
	public RecyclerView.Adapter onCreateAdapter(List<Product> data) {
		mAdapter = SlimAdapter.create()
				.register(new SlimAdapter.SlimInjector<Product>() {

					// Parallel color tables indexed the same way: slot 0 or 1 serves the stock
					// tag, slot 2 the source tag.
					private final int[] textColors = new int[] {
							0xFFFF3E47,
							0xFF1A8FE9,
							0xFF09BCB6,
							0xFFFF6C00,
							0xFF5058C0
					};

					private final int[] bgColors = new int[] {
							0xFFFFEBEC,
							0xFFDFF6FF,
							0xFFD7F6F6,
							0xFFFBF2DB,
							0xFFE6ECF8
					};

					@Override
					public void onInit(SlimAdapter.SlimViewHolder<Product> holder) {
						// holder.itemData is read at click time, so a recycled holder opens the
						// product it is currently bound to.
						holder.clicked(v -> {
							v.getContext().startActivity(new Intent(v.getContext(), ProductsActivity.class)
									.putExtra("product_number", holder.itemData.number));
						});
					}

					@Override
					public void onBind(Product data, SlimAdapter.SlimViewHolder<Product> holder) {
						final String tagText = TextUtils.equals(data.stock_type, "instock") ? "In Stock" :  "Pre Order";
						// Picks the color slot: "instock" gives 1 and anything else gives 0, so
						// stock_type "stocking" shows "Pre Order" in textColors[0] on bgColors[0].
						final int ignoreIndex = TextUtils.equals(data.stock_type, "instock") ? 1 : 0;

						// Two drawables are loaded and tinted separately, one per tag; if loading
						// returns null the tint step is skipped and null is passed on as the
						// background.
						Drawable bg1 = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.shape_silk_button);
						if (bg1 != null) {
							bg1 = DrawableCompat.wrap(bg1);
							DrawableCompat.setTint(bg1, bgColors[ignoreIndex]);
						}
						Drawable bg2 = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.shape_silk_button);
						if (bg2 != null) {
							bg2 = DrawableCompat.wrap(bg2);
							DrawableCompat.setTint(bg2, bgColors[2]);
						}

						// The second tag is visible only for a non-empty source other than the one
						// excluded literal; INVISIBLE rather than GONE keeps its space in the item
						// layout.
						holder.text(R.id.tv_product_name, data.name)
								.text(R.id.tv_product_silk_price, data.pricespe_strformat)
								.text(R.id.tv_product_tag, tagText)
								.textColor(R.id.tv_product_tag, textColors[ignoreIndex])
								.background(R.id.tv_product_tag, bg1)
								.text(R.id.tv_product_tag_2, data.sourefrom)
								.textColor(R.id.tv_product_tag_2, textColors[2])
								.background(R.id.tv_product_tag_2, bg2)
								.visibility(R.id.tv_product_tag_2, !TextUtils.equals("galritra", data.sourefrom) && !TextUtils.isEmpty(data.sourefrom) ? View.VISIBLE : View.INVISIBLE)
								.text(R.id.tv_product_sold_count, data.sales);
						Glide.with(holder.itemView.getContext())
								.load(data.imageUrl)
								.placeholder(R.drawable.inset_place_holder_logo)
								.centerCrop().into((ImageView) holder.id(R.id.iv_product_image));
					}

					@Override
					public int onGetLayoutResource() {
						return R.layout.store_product_item;
					}
				}).enableDiff();
		return mAdapter;
	}

	@Override
	public void onLoadMoreAdapterCreated(LoadMoreAdapter adapter) {

		// Inflated with the grid as parent but not attached, so it gets the grid's layout params
		// and is attached later by the adapter as a header.
		View headerView = LayoutInflater.from(recycler_view.getContext()).inflate(R.layout.store_product_header, recycler_view, false);
		vp_top_banner = headerView.findViewById(R.id.vp_top_banner);
		cpi_top_banner = headerView.findViewById(R.id.cpi_top_banner);
		cv_stock = headerView.findViewById(R.id.cv_stock);
		cv_coming_soon = headerView.findViewById(R.id.cv_coming_soon);
		cv_hot = headerView.findViewById(R.id.cv_hot);
		cv_overseas = headerView.findViewById(R.id.cv_overseas);

		adapter.addHeader(headerView);
	}

	@Override
	public Observable<PageResult<Product>> onCreatePageObservable(int page) {
		// Page 1, on first load or refresh, builds a fresh cached request; later pages reuse it,
		// so page 1 must be requested before any other page.
		if (page == 1) {
			mSingleStoreHomeInfo = RestAPI.getInstance()
					.galriTraService()
					.getStoreHomeInfo()
					.cache();
		}

		// Every page call rebinds the header data, so the previous subscription is dropped first
		// and two binds cannot overlap.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		mDisposable = mSingleStoreHomeInfo
				.toObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(data -> {
					// A response without data leaves the strip and banner as they were.
					if (data.data == null) {
						return;
					}

					// Element 0 of the home-info list feeds the category strip and element 1 the
					// banner, so the response needs at least two entries.
					rv_categories.setAdapter(SlimAdapter.create().register(new SlimAdapter.SlimInjector<StoreHomeInfo.Cell>() {
						@Override
						public void onInit(SlimAdapter.SlimViewHolder<StoreHomeInfo.Cell> holder) {
							holder.clicked(v -> {
								// Clears a stored setting before opening search results for this
								// category's name and cid.
								PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
								Intent intent = new Intent(v.getContext(), ResultSearchActivity.class);
								intent.putExtra("data", holder.itemData.name);
								intent.putExtra("cid", holder.itemData.cid);
								v.getContext().startActivity(intent);

							});
						}

						@Override
						public void onBind(StoreHomeInfo.Cell data, SlimAdapter.SlimViewHolder<StoreHomeInfo.Cell> holder) {
							// Only position 0 gets a solid color; all other positions are
							// transparent.
							holder.text(R.id.tv_category_name, data.name)
									.background(R.id.tv_category_name, holder.getAdapterPosition() == 0 ? new ColorDrawable(0xFFF0645A) : new ColorDrawable(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent)));
						}

						@Override
						public int onGetLayoutResource() {
							return R.layout.store_home_category_item;
						}
					}).updateData(data.data.data.get(0).content));
					vp_top_banner.setAdapter(new TopBannerAdapter(data.data.data.get(1).content));
					// Keeps two pages on each side alive, so up to five banner views are attached
					// at once.
					vp_top_banner.setOffscreenPageLimit(2);
					cpi_top_banner.setViewPager(vp_top_banner);
				}, throwable -> {

				});

		// A failed home-info call becomes an empty response so products still load; its value is
		// ignored and only serves to order the product request after it. The result is cached so
		// repeated subscribers share one product request.
		return mSingleStoreHomeInfo
				.onErrorReturnItem(new ResponseData<>())
				.flatMap(resp -> RestAPI.getInstance().galriTraService().getProducts("recommend", page))
				.map(response -> {
					PageResult<Product> result = new PageResult<>();
					result.page_number = page;
					result.elements = response.data.list;
					result.page_size = 20;
					// A full page of 20 means more may follow; a shorter page ends paging. For
					// example page 3 with 12 items gives total_pages 3, while 20 items give
					// Integer.MAX_VALUE.
					result.total_pages = result.elements.size() >= 20 ? Integer.MAX_VALUE : page;
					result.total_elements = Integer.MAX_VALUE;
					return result;
				})
				.toObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.cache();
	}

	@Override
	public void notifyDataChanged(List<Product> dataSet) {
		// Grid updates go through the product adapter built in onCreateAdapter, so that must have
		// run first.
		mAdapter.updateData(dataSet);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_store;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		btn_go_to_scan = view.findViewById(R.id.btn_go_to_scan);
		rv_categories = view.findViewById(R.id.rv_categories);
		tv_logo = view.findViewById(R.id.tv_logo);
		iv_logo = view.findViewById(R.id.iv_logo);
		tv_go_to_search = view.findViewById(R.id.tv_go_to_search);
		tv_logo.setText("PASTI\nLAKU");

		rv_categories.setHasFixedSize(true);
		rv_categories.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));

		swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
		recycler_view.setLayoutManager(new GridLayoutManager(view.getContext(), 2));

		// The strip and grid are configured before this call; the header cards used below are
		// assigned in onLoadMoreAdapterCreated, so that callback must have run by this point.
		super.onViewCreated(view, savedInstanceState);

		// Slides the search box up while scrolling and crossfades the logo text and image.
		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Scroll range in pixels: the box moves up by at most maxY, and its side margins grow
			// from minM by up to maxM.
			private float maxY = DimenUtils.dipToPixels(102, recycler_view.getContext());
			private float maxM = DimenUtils.dipToPixels(40, recycler_view.getContext());
			private float minM = DimenUtils.dipToPixels(16, recycler_view.getContext());

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Moves the box by 70% of the scroll delta, opposite to it, so scrolling down (dy
				// > 0) moves it up; the result is clamped to [-maxY, 0].
				float newY = tv_go_to_search.getTranslationY() + (-dy * 0.7f);
				if (newY <= -maxY) {
					newY = -maxY;
				}
				newY = newY >= 0 ? 0 : newY;
				setup(newY);
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					float newY = tv_go_to_search.getTranslationY();

					// On idle, snaps to fully hidden if past halfway and back to 0 otherwise, over
					// 150 ms; with maxY = 300 px a translation of -160 animates to -300.
					ValueAnimator animator = ValueAnimator.ofFloat(newY, newY <= -maxY / 2.0f ? -maxY : 0);
					animator.addUpdateListener(valueAnimator -> {
						float newValue = (float) valueAnimator.getAnimatedValue();
						setup(newValue);
					});
					animator.setDuration(150);
					animator.start();
				}
			}

			private void setup(float newY) {
				tv_go_to_search.setTranslationY(newY);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_go_to_search.getLayoutParams();
				// Margins grow linearly with the offset: newY = 0 gives minM and newY = -maxY
				// gives minM + maxM, that is 16 dp up to 56 dp.
				params.leftMargin = (int) (minM + (-maxM / maxY) * newY);
				params.rightMargin = (int) (minM + (-maxM / maxY) * newY);
				tv_go_to_search.requestLayout();
				// The two logos crossfade: at 0 the text is transparent and the image opaque, at
				// -maxY the reverse.
				tv_logo.setAlpha((-1.0f / maxY) * newY);
				iv_logo.setAlpha((1.0f / maxY) * newY + 1.0f);
			}
		});

		// Each shortcut card opens search results with a title and a show_type filter value.
		cv_stock.setOnClickListener(v -> {
			v.getContext().startActivity(new Intent(v.getContext(), ResultSearchActivity.class).putExtra("data", "STOCK AVAILABLE").putExtra("show_type", "instock"));
		});
		cv_coming_soon.setOnClickListener(v -> {
			v.getContext().startActivity(new Intent(v.getContext(), ResultSearchActivity.class).putExtra("data", "COMING SOON").putExtra("show_type", "stocking"));
		});
		cv_hot.setOnClickListener(v -> {
			v.getContext().startActivity(new Intent(v.getContext(), ResultSearchActivity.class).putExtra("data", "HOT SELL").putExtra("show_type", "hotsale"));
		});
		cv_overseas.setOnClickListener(v -> {
			v.getContext().startActivity(new Intent(v.getContext(), ResultSearchActivity.class).putExtra("data", "OVERSEAS TOP").putExtra("show_type", "overseas"));
		});
		tv_go_to_search.setOnClickListener(v -> {
			startActivity(new Intent(getActivity(), HotSearchActivity.class));
		});
		btn_go_to_scan.setOnClickListener(v -> {
			startActivity(new Intent(getActivity(), CaptureActivity.class));
		});

		// Both requests run on each view creation and only write preferences; they are independent
		// of the grid paging.
		getStoreData();
		getRate();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a pending home-info bind from touching views of the destroyed layout.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
	}

	private void getStoreData(){
		HttpRxObservable
				.getObservable(ApiUtils.getApiService().getStore())
				.subscribe(new BaseObserver<HomeResultBean.HomeResultData>(getActivity()){
					@Override
					public void onHandleSuccess(HomeResultBean.HomeResultData httpResultBean) {

						// Without a current area nothing is stored.
						if (httpResultBean.getCurrent_area() != null) {
							CountryBean.CurrentAreaBean current_area = httpResultBean.getCurrent_area();
							// VIP is set only when the flag is exactly "1"; any other value, null
							// included, clears it.
							if (TextUtils.equals(current_area.getVip_partner(), "1")) {
								SharedPreferenceManager.setVip(true);
							} else {
								SharedPreferenceManager.setVip(false);
							}
							// is_wallet ends up as either "1" or "0".
							if (!TextUtils.isEmpty(current_area.getShowbt()) && current_area.getShowbt().equals("1")) {
								SharedPreferenceManager.getInstance().setString("is_wallet", current_area.getShowbt());
							} else {
								SharedPreferenceManager.getInstance().setString("is_wallet", "0");
							}


							if (!TextUtils.isEmpty(current_area.getCurrent_area_name())) {
								SharedPreferenceManager.getInstance().setString("city_name", current_area.getCurrent_area_name());
							}
							// app_name and area_id are written only while empty, so the first
							// stored values are kept on later loads.
							if (TextUtils.isEmpty(SharedPreferenceManager.getInstance().getString("app_name", ""))) {
								SharedPreferenceManager.getInstance().setString("app_name", current_area.getCurrent_papp());
							}
							if (TextUtils.isEmpty(SharedPreferenceManager.getInstance().getString("area_id", ""))) {
								SharedPreferenceManager.getInstance().setString("area_id", current_area.getCurrent_area_id());
							}
						}
					}
				});
	}

	private void getRate() {
		RestAPI.getInstance().galriTraService()
				.getRate("1")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(resp -> {
					String msg = resp.message;
					// An empty message leaves any stored rate message untouched; failures are only
					// printed.
					if (!TextUtils.isEmpty(msg)) {
						SharedPreferenceManager.getInstance().setString("rate_mag", msg);
					}
				}, t -> {
					t.printStackTrace();
				});
	}

	/**
	 * Banner pager adapter whose page objects are the ImageViews themselves, which is why
	 * isViewFromObject compares identity.
	 */
	public static class TopBannerAdapter extends PagerAdapter {

		private List<StoreHomeInfo.Cell> mData;

		TopBannerAdapter(List<StoreHomeInfo.Cell> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			// Null data gives zero pages.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}

		/**
		 * Pool of removed pages: destroyItem appends to it and instantiateItem takes from its
		 * front before creating a new ImageView.
		 */
		private List<View> mRecycledViews = new ArrayList<>();

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			View view = (View) object;
			container.removeView(view);
			mRecycledViews.add(view);
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			ImageView view;
			if (mRecycledViews.isEmpty()) {
				view = new ImageView(container.getContext());
				// Only newly created views set the scale type; recycled ones keep it from their
				// first creation.
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				view = (ImageView) mRecycledViews.get(0);
				mRecycledViews.remove(0);
			}

			final StoreHomeInfo.Cell cell = mData.get(position);
			Glide.with(container.getContext())
					.load(cell.image)
					.centerCrop()
					.into(view);

			// A link makes the banner clickable; status is parsed as an int, with an empty status
			// meaning 0.
			if (!TextUtils.isEmpty(cell.link)) {
				view.setOnClickListener(v -> {
					Utils.onClickBannerStartActivity(v.getContext(), TextUtils.isEmpty(cell.status) ? 0 : Integer.parseInt(cell.status), cell.link);
				});
			}

			container.addView(view);
			return view;
		}
	}

}
