/*
 * Adds nothing to ViewPagerAdapterV4 and passes the view list straight to its constructor.
 */
package com.galritra.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager over a fixed list of views, the one ViewPagerAdapterV4 is; callers add page titles.
 */
public class GalritraViewPagerAdapter extends ViewPagerAdapterV4 {

    public GalritraViewPagerAdapter(List<View> views) {
        super(views);
    }
}
