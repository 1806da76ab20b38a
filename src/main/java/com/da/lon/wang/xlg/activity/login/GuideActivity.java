/*
 * Shows a guide as a ViewPager of five full-screen images with a row of indicator dots.
 * setupIndetor adds one dot per page, and a page listener keeps exactly one dot selected and shows
 * the enter button only on the last page. Pressing enter opens MainActivity and finishes this
 * screen, so going back does not return to the guide.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.BaseActivity;
import com.galritra.selection.ui.main.MainActivity;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mSplashIndicator;

    private View tv_enter;
    private ViewPager mSplashGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        initView();
    }

    private void initView() {
        tv_enter = findViewById(R.id.guide_enter);
        mSplashGroup = (ViewPager) findViewById(R.id.guide_splash_group);
        mSplashIndicator = (LinearLayout) findViewById(R.id.guide_splash_indicator);

        mSplashGroup.setAdapter(new SplashAdapter(GuideActivity.this));

        // The dot count comes from the adapter, so adding an image to mImageResArrays also adds a
        // dot.
        setupIndetor(mSplashGroup.getAdapter().getCount(), mSplashGroup);

        tv_enter.setOnClickListener(v -> {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
        });
    }

    /**
     * The first dot is selected before any page event fires, matching the pager's starting page 0;
     * this needs count to be at least 1.
     */
    private void setupIndetor(final int count, ViewPager pager) {
        mSplashIndicator.setWeightSum(count);

        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels, 20 on each side.
            pm.setMargins(20, 20, 20, 20);
            img.setLayoutParams(pm);
            img.setImageResource(R.drawable.select_indetor_lanuch);
            mSplashIndicator.addView(img);
        }
        mSplashIndicator.getChildAt(0).setSelected(true);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mSplashIndicator.getChildCount(); i++) {
                    mSplashIndicator.getChildAt(i).setSelected(i == position);
                }
                tv_enter.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each page is a plain ImageView whose image is picked from mImageResArrays by page position.
     */
    private static class SplashAdapter extends PagerAdapter {

        private int[] mImageResArrays = new int[]{
                R.drawable.splash_1_1125x2436,
                R.drawable.splash_2_1125x2436,
                R.drawable.splash_3_1125x2436,
                R.drawable.splash_4_1125x2436,
                R.drawable.splash_5_1125x2436,

        };

        private Context mContext;

        public SplashAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mImageResArrays.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject compares by
         * identity and destroyItem can remove the key as a View.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView img = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(params);
            img.setImageResource(mImageResArrays[position]);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
