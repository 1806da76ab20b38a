/*
 * Pager adapter that shows one drawable per page from a list of resource ids supplied by the
 * caller, with 10 pixels of horizontal padding on each side. Each page object is the ImageView
 * itself, which is why isViewFromObject compares by identity. The page count is the list size.
 */
package com.galritra.activity.silk.kyc;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class KYCExampleAdapter extends PagerAdapter {
    private List<Integer> ids = new ArrayList<Integer>();
    /**
     * Keeps the caller's list itself rather than a copy, and getCount and instantiateItem read it
     * directly.
     */
    public KYCExampleAdapter(List<Integer> ids){
        this.ids = ids;
    }
    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setPadding(10, 0, 10, 0);
        view.setImageResource(ids.get(position));
        container.addView(view);
        return view;
    }
}
