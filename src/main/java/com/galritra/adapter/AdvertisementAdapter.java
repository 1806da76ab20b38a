/*
 * Feeds a ViewPager one centre-cropped ImageView per advertisement, built when the pager asks and
 * removed when it drops the page. The view itself is the page key, which isViewFromObject compares
 * by identity. Taps hand the advertisement's url and the shared homeInfo to
 * AdvertisementUtils.advertisementClickV5.
 */
package com.galritra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.HomeInfo;
import com.galritra.util.AdvertisementUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages: one image per advertisement; a tap opens the screen its url names.
 */
public class AdvertisementAdapter extends PagerAdapter {

    private List<Advertisement2> advertisements;
    private HomeInfo homeInfo;

    public AdvertisementAdapter(List<Advertisement2> advertisements, HomeInfo homeInfo) {
        this.advertisements = advertisements;
        this.homeInfo = homeInfo;
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of failing.
        return advertisements == null ? 0 : advertisements.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener keeps this page's advertisement.
        final Advertisement2 advertisement = advertisements.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(advertisement.image, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertisementUtils.advertisementClickV5(v.getContext(), advertisement.url, homeInfo);
            }
        });
        // The pager expects instantiateItem to add the page to the container itself and return its
        // key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view returned above, so the container does not keep growing as pages
        // are swiped.
        container.removeView((View) object);
    }
}
