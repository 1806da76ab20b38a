/*
 * One full page for a recommended product, built from a Product stored in the arguments.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView. onViewCreated
 * hides the video view, loads imageUrl through Glide with a placeholder, and makes a tap anywhere
 * on the page open ProductDetailActivity for the product's number.
 */
package com.galritra.selection.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galritra.paloma.R;
import com.galritra.selection.data.network.entity.Product;
import com.galritra.selection.ui.base.BaseFragment;
import com.galritra.selection.ui.product.ProductDetailActivity;
import com.sprylab.android.widget.TextureVideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/** One recommended product on a full page: its picture (a video's cover for a video); a tap opens it. */
public class RecommendProductFragment extends BaseFragment {
    @BindView(R.id.vv_product_video)
    TextureVideoView vv_product_video;
    @BindView(R.id.iv_product_image)
    ImageView iv_product_image;
    private Unbinder mUnBinder;

    /**
     * The product is put in the arguments, so it must be Serializable. This lets the framework
     * rebuild the fragment after recreation with the same product.
     */
    public static RecommendProductFragment newInstance(Product product) {
        RecommendProductFragment fragment = new RecommendProductFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_product, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Product product = (Product) getArguments().getSerializable("product");
        // The video view is always hidden here, so only the picture is shown.
        vv_product_video.setVisibility(View.GONE);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops when
        // the fragment goes away.
        Glide.with(this).load(product.imageUrl).placeholder(R.drawable.inset_place_holder_logo).into(iv_product_image);
        // "product_number" is the extra that ProductDetailActivity reads.
        view.setOnClickListener(v -> startActivity(new Intent(v.getContext(), ProductDetailActivity.class)
                .putExtra("product_number", product.number)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the bound view fields can no longer be used until the next onCreateView
        // binds them again.
        mUnBinder.unbind();
    }
}
