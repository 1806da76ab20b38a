/*
 * Shows a list of image URLs as ViewPager pages, loading each image through Universal Image
 * Loader. destroyItem moves a removed ImageView into a pool, and instantiateItem takes from that
 * pool before creating a new view, so views are reused rather than built for every page. Each
 * instantiated position is also recorded in imgViews. A tap passes that map, the URL list and the
 * position to the image browser.
 */
package com.galritra.activity.act.trial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context context;
    private List<String> mBanners;
    private List<View> mRecycledViews = new ArrayList<>();
    private DisplayImageOptions mDisplayImageOptions;
    private SparseArray<ImageView> imgViews = new SparseArray<>();

    public BannerAdapter(Context context, List<String> banners) {
        mBanners = banners;
        this.context = context;
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hall_background)
                .showImageForEmptyUri(R.drawable.hall_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks instantiateItem for a position.
        return (mBanners == null) ? 0 : mBanners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view;
        if (mRecycledViews.isEmpty()) {
            view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Pooled views were all created below with CENTER_CROP, so their scale type needs no
            // reset.
            view = (ImageView) mRecycledViews.get(0);
            mRecycledViews.remove(0);
        }
        // SparseArray.append replaces an existing key, so a re-instantiated position maps to its
        // current view.
        imgViews.append(position, view);
        ImageLoader.getInstance().displayImage(mBanners.get(position), view, mDisplayImageOptions);
        // The listener is reassigned on every instantiation, so a reused view opens at its new
        // position rather than the one it last showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(context, mBanners, imgViews, position);
            }
        });
        container.addView(view);
        return view;
    }

}
