/*
 * Feeds a looping banner ViewPager. A near-unbounded page count lets the user keep swiping, and
 * each page position is folded onto the image list with a modulo. Each page inflates its own
 * ImageView and loads the item's image with Glide. A tap opens the banner target built from the
 * item's status and link.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.HomeResultBean;
import com.da.lon.wang.xlg.util.Utils;

import java.util.ArrayList;

//轮播图片适配器
public class AdPageAdapter extends PagerAdapter {
    private ArrayList<HomeResultBean.HomeItemContentBean> list;
    /**
     * Holds the view created last; instantiateItem fills it and returns it, so one field is reused
     * for every page.
     */
    ImageView imageView;

    private Context context;
    private LayoutInflater inflater;
    private int index;


    public AdPageAdapter(Context context, ArrayList<HomeResultBean.HomeItemContentBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives no pages; otherwise Integer.MAX_VALUE pages are reported, and
        // instantiateItem maps each position back to a real item.
        return list == null ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        try {
            // Example: with 3 banners, position 7 gives index 1, so pages repeat every 3
            // positions.
            index = position % list.size();//当前轮播指示指向

            if (position<0){
                index = list.size() + position;
            }
            imageView = (ImageView) inflater.inflate(R.layout.ocoffee_ad_item, null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 将图片不按比例放大缩小以填满控件
            final ViewParent parent = imageView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(imageView);
            }
            if (list.get(index) != null && !"".equals(list.get(index))) {
                Utils.loadImageByGlide(context,list.get(index).getImg_url(),null,imageView,0,0,0);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The index is worked out again from the captured position, because the shared
                    // index field will have moved on by the time this page is tapped.
                    int i = position % list.size();

                    // getStatus must hold an integer string, or parseInt throws inside the click
                    // handler.
                    Utils.onClickBannerStartActivity(context,Integer.parseInt(list.get(i).getStatus()),list.get(i).getLink());
                }
            });
            container.addView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are dropped, not cached, so a page scrolled back to is built again by
        // instantiateItem.
        container.removeView((View) object);
    }
}
