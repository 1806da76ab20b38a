/*
 * Shows the lower half of a product page as two tabs, each a WebViewFragment that loads a mobile
 * page for the product's number. newInstance stores the ProductDetail in the argument bundle, and
 * onCreate reads it back. onCreateView inflates and binds the tab strip and pager, and
 * onViewCreated builds the pager adapter and links the tabs to it. The bound view fields are valid
 * only from onCreateView until onDestroyView releases them.
 */
package com.galritra.selection.ui.product;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galritra.paloma.R;
import com.galritra.selection.data.network.entity.ProductDetail;
import com.galritra.selection.ui.base.BaseFragment;
import com.galritra.selection.ui.base.SimpleFragmentPagerAdapter;
import com.galritra.selection.ui.common.WebViewFragment;

public class ProductFootFragment extends BaseFragment {


    @BindView(R.id.tab_product_foot)
    TabLayout tab_product_foot;
    @BindView(R.id.vp_product_foot)
    ViewPager vp_product_foot;
    private ProductDetail mProductDetail;
    private Unbinder mUnBinder;

    public ProductFootFragment() {

    }


    /**
     * Passing the detail through setArguments instead of a field lets the framework restore it
     * when the fragment is recreated. putSerializable requires ProductDetail to be Serializable.
     */
    public static ProductFootFragment newInstance(ProductDetail productDetail) {
        ProductFootFragment fragment = new ProductFootFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("product_detail", productDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, for example when only the public no-arg constructor was used,
        // mProductDetail stays null.
        if (bundle != null) {
            mProductDetail = (ProductDetail) bundle.getSerializable("product_detail");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.product_detail_foot, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The pages are nested inside this fragment, so they use the child fragment manager. The
        // two page URLs differ only in their viewtype query value.
        vp_product_foot.setAdapter(
                new SimpleFragmentPagerAdapter(getChildFragmentManager())
                        .addFragment(WebViewFragment.newInstance("http://mobile.shop.example/p/" + mProductDetail.number + ".html?viewtype=1"), "Description")
                        .addFragment(WebViewFragment.newInstance("http://mobile.shop.example/p/" + mProductDetail.number + ".html?viewtype=3"), "Comment")
        );
        // Called after setAdapter so the tab strip is filled from the pages already in the
        // adapter.
        tab_product_foot.setupWithViewPager(vp_product_foot);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null, so views must not be touched after this point.
        mUnBinder.unbind();
    }
}
