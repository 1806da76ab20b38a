/*
 * Shows a three-page vertical image pager that introduces RFQ, using a stacked page transition. It
 * has a back button and a button that opens MyNeedsActivity. Views are looked up in initView and
 * wired in initVoid; the activity itself handles both button clicks.
 */
package com.galritra.activity.promotion;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.hall.MyNeedsActivity;
import com.galritra.transformer.StackTransformer;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * RFQ
 */

public class RFQActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private VerticalViewPager vp_rfq;
    private ImageButton btn_back;
    private Button btn_try_rfq_now;

    @Override
    protected int mainLayout() {
        return R.layout.activity_rfq;
    }

    @Override
    protected void initView() {
        vp_rfq = (VerticalViewPager) findViewById(R.id.vp_rfq);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_try_rfq_now = (Button) findViewById(R.id.btn_try_rfq_now);
    }

    @Override
    protected void initVoid() {
        // The true flag reverses the order in which pages are drawn while StackTransformer changes
        // them.
        vp_rfq.setPageTransformer(true, new StackTransformer());
        vp_rfq.setAdapter(new RFQAdapter());

        btn_back.setOnClickListener(this);
        btn_try_rfq_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener, so the click is routed by view id.
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_try_rfq_now) {
            startActivity(new Intent(v.getContext(), MyNeedsActivity.class));
        }

    }

    /**
     * Builds each page as a plain ImageView. The pager adds and removes these views on demand.
     */
    private static class RFQAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage("drawable://" + ((position == 0) ? R.drawable.rfq_1 : ((position == 1) ? R.drawable.rfq_2 : R.drawable.rfq_3)), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Matches the three images chosen in instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object for each page is its view, so a plain identity check matches them.
            return view == object;
        }
    }
}
