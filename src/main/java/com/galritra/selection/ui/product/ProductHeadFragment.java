/*
 * Fills the upper half of a product page from the ProductDetail passed through newInstance: an
 * image pager with a position indicator, the current price, the struck-through old price, the
 * product name and the store name. onCreate reads the detail from the arguments, onCreateView
 * inflates and binds the views, and onViewCreated copies the fields into them and wires the pager.
 * ProductImageAdapter turns the list of image URLs into ImageView pages loaded by Glide. It reuses
 * pages the pager has dropped, and a tap on any page opens ImagePreviewActivity.
 */
package com.galritra.selection.ui.product;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.da.lon.wang.xlg.activity.ImagePreviewActivity;
import com.galritra.paloma.R;
import com.galritra.selection.data.network.entity.ProductDetail;
import com.galritra.selection.ui.base.BaseFragment;
import com.galritra.selection.widget.AutoViewPager;

import java.util.ArrayList;
import java.util.List;

public class ProductHeadFragment extends BaseFragment {


    @BindView(R.id.vp_product_image)
    AutoViewPager vp_product_image;
    @BindView(R.id.tv_product_image_indicator)
    TextView tv_product_image_indicator;
    @BindView(R.id.tv_product_price)
    TextView tv_product_price;
    @BindView(R.id.tv_product_old_price)
    TextView tv_product_old_price;
    @BindView(R.id.tv_product_name)
    TextView tv_product_name;
    @BindView(R.id.tv_product_supplier_name)
    TextView tv_product_supplier_name;
    private ProductDetail mProductDetail;
    private Unbinder mUnBinder;

    /**
     * The detail travels as a Serializable under "product_detail" in the arguments, so it survives
     * fragment recreation.
     */
    public static ProductHeadFragment newInstance(ProductDetail productDetail) {
        ProductHeadFragment productHeadFragment = new ProductHeadFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("product_detail", productDetail);
        productHeadFragment.setArguments(bundle);
        return productHeadFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mProductDetail = (ProductDetail) bundle.getSerializable("product_detail");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.product_detail_head, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Each price is the currency string directly followed by the value, so a currency of "$"
        // and a price of 12.5 give "$12.5".
        String priceString = mProductDetail.currency + mProductDetail.price;
        tv_product_price.setText(priceString);
        String oldPriceString = mProductDetail.currency + mProductDetail.oldPrice;
        // The strike-through flag is set on this TextView's own paint, so only the old price is
        // drawn with a line through it.
        tv_product_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_product_old_price.setText(oldPriceString);
        tv_product_name.setText(mProductDetail.name);
        tv_product_supplier_name.setText(mProductDetail.storeName);
        // Gallery entries are reduced to their URLs in the same order, so page i shows images[i]
        // and the page count equals the indicator's total.
        List<String> imgs = new ArrayList<>();
        for (ProductDetail.GalleryImage galleryImage : mProductDetail.images) {
            imgs.add(galleryImage.imageUrl);
        }
        vp_product_image.setAdapter(new ProductImageAdapter(imgs));
        vp_product_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based and the indicator is one-based: selecting position 2 with 5
                // images shows "3/5".
                tv_product_image_indicator.setText((position + 1) + "/" + mProductDetail.images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected is not called for the page shown first, so the indicator is set to page
        // one here.
        tv_product_image_indicator.setText("1/" + mProductDetail.images.size());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        mUnBinder.unbind();
    }

    /**
     * Pager adapter over a fixed list of image URLs. It keeps views removed in destroyItem in
     * mRecycledViews and hands them out again in instantiateItem, so paging through many images
     * reuses a few ImageViews.
     */
    public static class ProductImageAdapter extends PagerAdapter {

        private List<String> mData;
        private List<View> mRecycledViews = new ArrayList<>();

        ProductImageAdapter(List<String> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
            // The removed page goes into the recycle list instead of being discarded.
            mRecycledViews.add(view);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view;
            // Only new views need CENTER_CROP set, because recycled views already carry it. The
            // image and the click listener on a recycled view are replaced below.
            if (mRecycledViews.isEmpty()) {
                view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                view = (ImageView) mRecycledViews.get(0);
                mRecycledViews.remove(0);
            }
            String img = mData.get(position);
            Glide.with(container.getContext())
                    .load(img)
                    .centerCrop()
                    .into(view);
            // The lambda captures this page's position, so the preview opens at the tapped image
            // with the whole URL list under "PHOTOES". Setting a new listener on every bind keeps
            // a recycled view from opening its old position.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("PHOTOES", mData.toArray(new String[0]));
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            });

            // The view must be in the container before it is returned. Because the returned key is
            // the view itself, isViewFromObject matches pages by identity.
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
