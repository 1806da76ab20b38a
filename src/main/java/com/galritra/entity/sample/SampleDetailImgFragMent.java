/*
 * Displays one remote image through Universal Image Loader with the product image options. setData
 * may come before or after the view exists: before, the url waits in the field; after, the image
 * loads at once.
 */
package com.galritra.entity.sample;

import android.view.View;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.util.ImageOptionsBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of an image pager: shows the image at the url given by setData.
 */
public class SampleDetailImgFragMent extends GalritraBaseFragment {

    private String url;
    private ImageView imageView;

    public void setData(String url) {
        this.url = url;
        // imageView is null until initView runs, so loading now would have no target; otherwise
        // the stored url is used the next time initVoid runs.
        if (imageView != null) {
            initVoid();
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.sample_detail_img_fragment;
    }

    @Override
    protected void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.sample_detail_img);
    }

    @Override
    protected void initVoid() {
        ImageLoader.getInstance().displayImage(url, imageView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
    }
}
