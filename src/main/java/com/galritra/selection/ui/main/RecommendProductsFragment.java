/*
 * Shows a vertically paged feed of products, fetched one page at a time from the
 * categories-products endpoint, and loads the next page when the user reaches the last item.
 * onViewCreated sets up the pager and starts the first request. Each load first builds a fresh
 * observable with createNewObservable and then runs it with setupContent, so the two must be
 * called in that order. The page listener and the subscriber callbacks share the counter
 * mCurrentPage and the flags mRefreshing, mEnd and mFailed, which decide whether another request
 * may start.
 */
package com.galritra.selection.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galritra.paloma.R;
import com.galritra.selection.data.entity.PageResult;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.data.network.entity.Product;
import com.galritra.selection.ui.base.BaseFragment;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductsFragment extends BaseFragment {
    private Unbinder mUnBinder;
    private List<Product> mData;
    private RecommendProductPagerAdapter mAdapter;
    private Disposable mDisposable;
    private Observable<PageResult<Product>> mObservable;
    /**
     * Page number to request next; it starts at 1 and advances only after a page that is not the
     * last one arrives.
     */
    private int mCurrentPage;
    private boolean mRefreshing;
    private boolean mEnd;
    /**
     * Set by the error callback so that a failed page can be requested again even when mEnd is
     * already true.
     */
    private boolean mFailed;
    @BindView(R.id.vp_product)
    VerticalViewPager vp_product;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_products, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mData = new ArrayList<>();
        mAdapter = new RecommendProductPagerAdapter(getChildFragmentManager(), mData);
        vp_product.setAdapter(mAdapter);
        vp_product.setOffscreenPageLimit(3);
        vp_product.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Loads more only on the last item while no request is running, and only if pages
                // remain or the last request failed; a failed page is retried with the unchanged
                // mCurrentPage.
                if (position == mData.size() - 1 && !mRefreshing
                        && (!mEnd || mFailed)) {
                    createNewObservable();
                    setupContent();
                }
            }
        });
        mCurrentPage = 1;
        createNewObservable();
        setupContent();
    }

    private void createNewObservable() {
        // The observable is cold: nothing is sent until setupContent subscribes, and the map step
        // reads mCurrentPage again when the response arrives.
        mObservable = RestAPI.getInstance().galriTraService()
                .getCategoriesProducts(null, mCurrentPage)
                .map(responseData -> {
                    PageResult<Product> pageResult = new PageResult<>();
                    pageResult.page_number = mCurrentPage;
                    pageResult.page_size = 10;

                    // 此处发送了包含当前城市信息的广播
                    Intent intent = new Intent("upCountryName");
                    intent.putExtra("data", responseData.data.currentAreaBean);
                    Context context = getContext();
                    if (context != null) {
                        context.sendBroadcast(intent);
                    }

                    // A short page marks the end. For example, 7 products on page 3 gives
                    // total_pages 3, while a full page of 10 gives Integer.MAX_VALUE so paging
                    // goes on.
                    pageResult.total_pages = responseData.data.products.size() < pageResult.page_size
                            ? mCurrentPage : Integer.MAX_VALUE;
                    pageResult.elements = new ArrayList<>();
                    for (Product product : responseData.data.products) {
                        // Products whose type matches none of the four strings are dropped, so
                        // total_elements can be lower than the number of products returned.
                        if (TextUtils.equals(product.type, "ad")) {
                            pageResult.elements.add(Product.AdProduct.convertFrom(product));
                        } else if (TextUtils.equals(product.type, "video")) {
                            pageResult.elements.add(Product.VideoProduct.convertFrom(product));
                        } else if (TextUtils.equals(product.type, "product_one")) {
                            pageResult.elements.add(Product.OneProduct.convertFrom(product));
                        } else if (TextUtils.equals(product.type, "product_more")) {
                            pageResult.elements.add(Product.MoreProduct.convertFrom(product));
                        }
                    }
                    pageResult.total_elements = pageResult.elements.size();
                    return pageResult;
                })
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void setupContent() {
        // Disposing the earlier subscription keeps a stale response from being added once a new
        // load starts.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mRefreshing = true;
        mDisposable = mObservable.subscribe(pageResult -> {
            mRefreshing = false;
            mFailed = false;
            // With total_pages 3 and mCurrentPage 3, mEnd becomes true; with Integer.MAX_VALUE it
            // stays false.
            mEnd = mCurrentPage >= pageResult.total_pages;
            if (pageResult.total_pages == 0 || mCurrentPage > pageResult.total_pages) {
                return;
            }

            // Page 1 replaces the whole list, and later pages are appended to it.
            if (mCurrentPage == 1) {
                mData.clear();
            }

            mData.addAll(pageResult.elements);
            mAdapter.notifyDataSetChanged();
            // After page 1 the pager returns to item 0 and then runs a one-pixel fake drag.
            if (mCurrentPage == 1) {
                vp_product.setCurrentItem(0);
                vp_product.beginFakeDrag();
                vp_product.fakeDragBy(-1);
                vp_product.endFakeDrag();
            }

            // Once the final page is reached the counter stays on it, so a retry requests the same
            // page.
            if (mCurrentPage < pageResult.total_pages) {
                ++mCurrentPage;
            }
        }, throwable -> {
            mRefreshing = false;
            // mCurrentPage is left unchanged, so the next load at the last item repeats the failed
            // page.
            mFailed = true;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops the callbacks from using vp_product after unbind clears it.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mUnBinder.unbind();
    }
}
