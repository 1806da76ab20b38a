/*
 * Shows one product category as a paged list inside a swipe-refresh layout. The list mixes four
 * card kinds. onCreate restores the category id and title from the arguments that newInstance
 * stores. onCreatePageObservable fetches one page for that id, converts each raw product by its
 * type string into one of four Product subclasses, and wraps the result in a PageResult.
 * notifyDataChanged passes the dataset to the SlimAdapter built in onCreateAdapter. A tap on a
 * card opens either a web page or the product detail screen, and the multi-image card also has a
 * button that opens a search for the whole category.
 */
package com.galritra.selection.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.galritra.paloma.R;
import com.galritra.selection.data.entity.PageResult;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.data.network.entity.Product;
import com.galritra.selection.ui.base.RecyclerFragment;
import com.galritra.selection.ui.base.SlimAdapter;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.ui.product.ProductDetailActivity;
import com.galritra.selection.util.DimenUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The dataset is typed as Product, but the page mapping only ever puts the four subclasses into
 * it.
 */
public class HomeProductsFragment extends RecyclerFragment<Product> {

    /**
     * Read in onCreate; it is sent as the request parameter for every page and also as the cid
     * extra for the search screen.
     */
    String mCategoryId;
    /**
     * Assigned in onCreateAdapter; notifyDataChanged depends on that having run first.
     */
    private SlimAdapter mAdapter;
    /**
     * Category name from the "data" argument, forwarded unchanged as the search screen's "data"
     * extra.
     */
    String title;

    /**
     * Stores both values as arguments under the keys that onCreate reads back. The framework
     * restores arguments when it re-creates the fragment, which plain fields would not survive.
     */
    public static HomeProductsFragment newInstance(String categoryId,String title) {
        final HomeProductsFragment fragment = new HomeProductsFragment();
        final Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("data",title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was built without arguments, both fields stay null.
        if (getArguments() != null) {
            mCategoryId = getArguments().getString("category_id");
            title = getArguments().getString("data");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home_products;
    }

    @Override
    public RecyclerView.Adapter onCreateAdapter(List<Product> dataset) {
        // Registers one injector per Product subclass, each with its own layout. The page mapping
        // produces exactly these four subclasses.
        mAdapter = SlimAdapter.create()
                .register(new SlimAdapter.SlimInjector<Product.AdProduct>() {
                    @Override
                    public int onGetLayoutResource() {
                        return R.layout.home_product_ad_item;
                    }

                    @Override
                    public void onInit(SlimAdapter.SlimViewHolder<Product.AdProduct> holder) {
                        // The listener is set once per holder but reads holder.itemData only when
                        // tapped, so it always acts on whichever item the recycled holder shows at
                        // that moment. A webFlag of 1 opens webUrl in WebViewActivity with its top
                        // bar hidden. Any other value opens ProductDetailActivity by product
                        // number.
                        holder.clicked(view -> {
                            if (holder.itemData.webFlag == 1) {
                                view.getContext().startActivity(new Intent(view.getContext(), WebViewActivity.class)
                                        .putExtra("hide_top_bar", true)
                                        .putExtra("url", holder.itemData.webUrl));
                            } else {
                                view.getContext().startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
                                        .putExtra("product_number", holder.itemData.number));
                            }
                        });
                    }

                    @Override
                    public void onBind(Product.AdProduct data, SlimAdapter.SlimViewHolder<Product.AdProduct> holder) {
                        // An ad card shows only the poster and the store name; the placeholder is
                        // shown while the image loads.
                        Glide.with(holder.itemView.getContext())
                                .load(data.posterUrl)
                                .placeholder(R.drawable.inset_place_holder_logo)
                                .into((ImageView) holder.id(R.id.iv_product_ad_image));
                        holder.text(R.id.tv_product_info, data.storeName);
                    }
                })
                .register(new SlimAdapter.SlimInjector<Product.VideoProduct>() {
                    @Override
                    public int onGetLayoutResource() {
                        return R.layout.home_product_video_item;
                    }

                    @Override
                    public void onInit(SlimAdapter.SlimViewHolder<Product.VideoProduct> holder) {
                        // Same routing rule as the ad card, keyed on webFlag.
                        holder.clicked(view -> {
                            if (holder.itemData.webFlag == 1) {
                                view.getContext().startActivity(new Intent(view.getContext(), WebViewActivity.class)
                                        .putExtra("hide_top_bar", true)
                                        .putExtra("url", holder.itemData.webUrl));
                            } else {
                                view.getContext().startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
                                        .putExtra("product_number", holder.itemData.number));
                            }
                        });
                    }

                    @Override
                    public void onBind(Product.VideoProduct data, SlimAdapter.SlimViewHolder<Product.VideoProduct> holder) {
                        // A video card shows a thumbnail taken from imageUrl, not a playable
                        // video.
                        Glide.with(holder.itemView.getContext())
                                .load(data.imageUrl)
                                .placeholder(R.drawable.inset_place_holder_logo)
                                .into((ImageView) holder.id(R.id.iv_product_video_thumbnail));
                        holder.text(R.id.tv_product_name, data.name)
                                .text(R.id.tv_product_info, data.storeName);
                    }
                })
                .register(new SlimAdapter.SlimInjector<Product.OneProduct>() {
                    @Override
                    public int onGetLayoutResource() {
                        return R.layout.home_product_one_item;
                    }

                    @Override
                    public void onInit(SlimAdapter.SlimViewHolder<Product.OneProduct> holder) {
                        // Same routing rule as the ad card, keyed on webFlag.
                        holder.clicked(view -> {
                            if (holder.itemData.webFlag == 1) {
                                view.getContext().startActivity(new Intent(view.getContext(), WebViewActivity.class)
                                        .putExtra("hide_top_bar", true)
                                        .putExtra("url", holder.itemData.webUrl));
                            } else {
                                view.getContext().startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
                                        .putExtra("product_number", holder.itemData.number));
                            }
                        });
                    }

                    @Override
                    public void onBind(Product.OneProduct data, SlimAdapter.SlimViewHolder<Product.OneProduct> holder) {
                        // A single-product card is the only kind that shows a subtitle.
                        holder.text(R.id.tv_product_name, data.name)
                                .text(R.id.tv_product_info, data.storeName)
                                .text(R.id.tv_product_sub_title, data.subTitle);

                        Glide.with(holder.itemView.getContext())
                                .load(data.imageUrl)
                                .placeholder(R.drawable.inset_place_holder_logo)
                                .into((ImageView) holder.id(R.id.iv_product_image));
                    }
                })
                .register(new SlimAdapter.SlimInjector<Product.MoreProduct>() {
                    @Override
                    public int onGetLayoutResource() {
                        return R.layout.home_product_more_item;
                    }

                    @Override
                    public void onInit(SlimAdapter.SlimViewHolder<Product.MoreProduct> holder) {

                        // The enterBtn child has its own listener, so a tap on it opens
                        // ResultSearchActivity for the whole category with orderby "moren" and
                        // does not reach the card's click listener below.
                        holder.clicked(R.id.enterBtn, view -> {
                            view.getContext().startActivity(new Intent(view.getContext(), ResultSearchActivity.class)
                                    .putExtra("cid",mCategoryId).putExtra("data",title).putExtra("orderby","moren"));
                        });

                        holder.clicked(view -> {
                            if (holder.itemData.webFlag == 1) {
                                view.getContext().startActivity(new Intent(view.getContext(), WebViewActivity.class)
                                        .putExtra("hide_top_bar", true)
                                        .putExtra("url", holder.itemData.webUrl));
                            } else {
                                view.getContext().startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
                                        .putExtra("product_number", holder.itemData.number));
                            }
                        });
                    }

                    @Override
                    public void onBind(Product.MoreProduct data, SlimAdapter.SlimViewHolder<Product.MoreProduct> holder) {
                        Context context = holder.itemView.getContext();
                        // jpgUrl is a comma-separated list, and only its first three entries are
                        // loaded. String.split drops trailing empty strings, so a value made only
                        // of commas yields a zero-length array, which these length checks guard
                        // against.
                        String[] jpgUrl = data.jpgUrl.split(",");
                        if (jpgUrl.length > 0) {
                            Glide.with(context)
                                    .load(jpgUrl[0])
                                    .placeholder(R.drawable.inset_place_holder_logo)
                                    .into((ImageView) holder.id(R.id.iv_product_image_1));
                        }
                        if (jpgUrl.length > 1) {
                            Glide.with(context)
                                    .load(jpgUrl[1])
                                    .placeholder(R.drawable.inset_place_holder_logo)
                                    .into((ImageView) holder.id(R.id.iv_product_image_2));
                        }
                        if (jpgUrl.length > 2) {
                            Glide.with(context)
                                    .load(jpgUrl[2])
                                    .placeholder(R.drawable.inset_place_holder_logo)
                                    .into((ImageView) holder.id(R.id.iv_product_image_3));
                        }
                        // Swap the {...} placeholder in the title for the reward amount and highlight it
                        int start = data.reward_title.indexOf("{");
                        // Only the first "{" and first "}" count. Example: reward_title "Earn {x}
                        // today" with reward_num "5" gives start 5 and end 8, producing "Earn 5
                        // today" with the "5" (positions 5 to 6) coloured. A missing "{" gives
                        // start -1; a missing "}" gives end 0. Either case, or a "}" before the
                        // "{", leaves the title unchanged.
                        int end = data.reward_title.indexOf("}") + 1;
                        SpannableStringBuilder builder = new SpannableStringBuilder(data.reward_title);
                        if (start >= 0 && end > start) {
                            // The span's length comes from reward_num, not from the removed
                            // placeholder, because replace has already shifted the text that
                            // followed it.
                            builder.replace(start, end, data.reward_num)
                                    .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), start, start + data.reward_num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        holder.text(R.id.tv_product_name, data.name)
                                .text(R.id.tv_product_info, builder);
                    }
                })
                .enableDiff();

        return mAdapter;
    }

    @Override
    public Observable<PageResult<Product>> onCreatePageObservable(int requestPage) {
        // Returns the request for one page. cache() replays that single result to every later
        // subscriber instead of repeating the request, so each call to this method makes at most
        // one network request. The result arrives on the main thread.
        return RestAPI.getInstance().galriTraService().getCategoriesProducts(mCategoryId, requestPage)
                .map(data -> {
                    PageResult<Product> result = new PageResult<>();
                    result.page_number = requestPage;
                    // Fixed at 10 and used only below, to decide whether more pages follow.
                    result.page_size = 10;
                    // Every page load, refreshes included, broadcasts the current area under
                    // "upCountryName"; getContext() is called on the network thread and is null
                    // once the fragment is detached, in which case no broadcast is sent.
                    Intent intent = new Intent("upCountryName");
                    // currentAreaBean is read before the products, so it is broadcast even when
                    // the page holds no products.
                    intent.putExtra("data",data.data.currentAreaBean);
                    Context context = getContext();
                    if (context != null) {
                        context.sendBroadcast(intent);
                    }
                    // Counts raw products before filtering, so products of unknown type that are
                    // dropped later do not end paging early. A page of 10 or more marks
                    // total_pages as unbounded; a shorter page makes this page the last. Example:
                    // page 3 with 7 products gives total_pages 3.
                    result.total_pages = data.data.products.size() >= result.page_size ? Integer.MAX_VALUE : requestPage;
                    result.elements = new ArrayList<>();
                    // Products whose type matches none of the four strings are dropped.
                    // TextUtils.equals treats a null type as not matching.
                    for (Product product : data.data.products) {
                        if (TextUtils.equals(product.type,"ad")) {
                            result.elements.add(Product.AdProduct.convertFrom(product));
                        }else if (TextUtils.equals(product.type,"video")) {
                            result.elements.add(Product.VideoProduct.convertFrom(product));
                        }else if (TextUtils.equals(product.type,"product_one")) {
                            result.elements.add(Product.OneProduct.convertFrom(product));
                        }else if (TextUtils.equals(product.type,"product_more")) {
                            result.elements.add(Product.MoreProduct.convertFrom(product));
                        }
                    }
                    // Holds only this page's converted items, not a total for the category.
                    result.total_elements = result.elements.size();
                    return result;
                })
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    @Override
    public void notifyDataChanged(List<Product> dataset) {
        // Passes the full dataset to the adapter, which was built with diffing enabled.
        mAdapter.updateData(dataset);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The layout manager and the divider are attached before super.onViewCreated, so they are
        // in place before any setup that follows in the base class.
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
        recycler_view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Draws an 8 dp gap between items, converted to pixels for the screen density.
        recycler_view.addItemDecoration(new HorizontalDividerItemDecoration.Builder(recycler_view.getContext())
                .colorResId(R.color.colorDivider)
                .size((int) DimenUtils.dipToPixels(8, recycler_view.getContext()))
                .build());
        super.onViewCreated(view, savedInstanceState);
    }
}
