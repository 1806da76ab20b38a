/*
 * Shows an auto-rotating, wrapping image carousel in a ViewPager, with a row of bar indicators.
 * setData copies the banners and pads them with a copy of the last item at the front and a copy of
 * the first at the end. It then builds one image view per page and one dot per real banner and
 * hands the pages to BannerAdapter. onPageSelected jumps silently off the padding pages and moves
 * the selected dot, while a self-reposting runnable advances the page every five seconds. Touches
 * pause the timer on press and restart it on release, and rotation only starts once advTime is
 * called.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.paloma.R;
import com.galritra.selection.listeners.OnItemBannerListener;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.ScreenTool;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements OnItemBannerListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "BannerView";

    private static final int DISPLAY_STYLE_TEXT = 0;
    private static final int DISPLAY_STYLE_BAR = 1;

    /**
     * Delay in milliseconds between automatic page advances, and before rotation resumes after a
     * touch.
     */
    private static final int BANNER_TIME = 5000;

    /**
     * Read from the displayStyle attribute; only DISPLAY_STYLE_BAR changes behaviour, by making
     * the dot row visible in setData.
     */
    private int diaplayStyle = DISPLAY_STYLE_TEXT;// 显示的样式

    // 控件
    private ViewPager viewPager;
    private BannerAdapter adapter;
    private LinearLayout layout;
    private List<TextView> textViewList;
    /**
     * Padded page list: for n > 1 banners it holds n + 2 entries, with the real banners at indices
     * 1..n.
     */
    private List<BannerBean> list;

    private OnItemBannerListener listener;

    /**
     * last_position is the index of the currently highlighted dot, from 0 to n - 1.
     */
    private int current_position = 0, last_position;//上一个当广告切换后的小点的位置，用来设置选中和不选中的切换

    /**
     * When both are non-zero they fix the view's height relative to its width in onSizeChanged,
     * and they are passed to every page image.
     */
    private float widthScale = 0, heightScale = 0;//宽高比例
    /**
     * Raw index of the most recently selected page, padding pages included; the auto-advance
     * runnable steps forward from it.
     */
    private int position;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before init, because init looks up the pager and the dot container
        // inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_banner_layout, this, true);
        init();
        // Attributes are read before any setData call, so the scale values are already set when
        // the page images are built.
        TypedArray array = context.obtainStyledAttributes(attrs, com.da.lon.wang.xlg.R.styleable.BannerView, defStyleAttr, 0);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int num = array.getIndex(i);
            switch (num) {
                case com.da.lon.wang.xlg.R.styleable.BannerView_displayStyle://展示的样式
                    diaplayStyle = array.getInt(num, DISPLAY_STYLE_TEXT);
                    break;
                case com.da.lon.wang.xlg.R.styleable.BannerView_heightScale://高度比例
                    heightScale = array.getFloat(num, 0);
                    break;
                case com.da.lon.wang.xlg.R.styleable.BannerView_widthScale://宽度比例
                    widthScale = array.getFloat(num, 0);
                    break;
            }
        }
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        layout = (LinearLayout) findViewById(R.id.home_point);
        textViewList = new ArrayList<>();
        list = new ArrayList<>();
    }

    /**
     * Call setAdapterListener before this, because the listener is captured when the adapter is
     * created here. l must not be null, since its size is read first.
     */
    public void setData(List<BannerBean> l) {
        int size = l.size();
        // Keeping every page alive means each BannerBean's single ImageView is created once and
        // kept attached rather than re-instantiated.
        viewPager.setOffscreenPageLimit(size);
        list.clear();
        list.addAll(l);
        // Example: A, B, C becomes C', A, B, C, A', where the primed entries are new BannerBeans
        // holding only the image URL.
        if (size > 1) {//大于1的时候首尾添加一张方便切换
            BannerBean last = new BannerBean(l.get(0));
            BannerBean first = new BannerBean(l.get(l.size() - 1));
            list.add(0, first);
            list.add(last);
        }
        // Resets dot tracking so the first dot is selected, matching the first real page the pager
        // starts on.
        current_position = 0;
        last_position = 0;
        textViewList.clear();
        if (layout.getChildCount() != 0)
            layout.removeAllViews();

        if (l != null && !l.isEmpty()) {
            switch (diaplayStyle) {
                case DISPLAY_STYLE_TEXT:
                    // 暂时空闲
                    break;
                case DISPLAY_STYLE_BAR:
                    if (layout.getVisibility() != VISIBLE)
                        layout.setVisibility(VISIBLE);
                    break;
            }
        }
        setViewPager(list);
    }

    /**
     * Every entry, padding included, gets its own ScaleImageView, since one view can only be
     * placed in the pager once.
     */
    private void setViewPager(List<BannerBean> banners) {
        int dotWidth = ScreenTool.dp2px(getContext(), 10);
        int dotHeight = ScreenTool.dp2px(getContext(), 2);
        // All dots share one params object: each dot is 10 dp by 2 dp, with 3 dp margins on the
        // left and right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWidth, dotHeight);
        RadioGroup.LayoutParams imp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < banners.size(); i++) {
            ScaleImageView imageView = new ScaleImageView(getContext());
            imageView.setWHScale(widthScale, heightScale);
            imageView.setLayoutParams(imp);
            GlideTool.glideThumbnail(getContext(), banners.get(i).getImg_url(), imageView, 700, 450);
            banners.get(i).setImageView(imageView);

            // Dots are made only for the first size - 2 entries, so 5 padded pages give 3 dots for
            // 3 real banners, and a single banner gets none.
            if (banners.size() > 1 && i < banners.size() - 2) {//对小点进行设置
                TextView textView = new TextView(getContext());
                layoutParams.setMargins(ScreenTool.dp2px(getContext(), 3), 0, ScreenTool.dp2px(getContext(), 3), 0);
                textView.setLayoutParams(layoutParams);
                layout.addView(textView);
                if (i == 0)
                    textView.setBackground(getContext().getResources().getDrawable(R.drawable.point_selected));
                else
                    textView.setBackground(getContext().getResources().getDrawable(R.drawable.point_normal));
                textViewList.add(i, textView);
            }
        }
        initViewPager(banners);
    }

    public void setAdapterListener(OnItemBannerListener l) {
        listener = l;
    }

    private void initViewPager(List<BannerBean> imageViewList) {
        adapter = new BannerAdapter(imageViewList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Falls back to this view's own onBannerItemClick, which does nothing, when no listener
        // has been set.
        adapter.setListener(listener != null ? listener : this);
        adapter.notifyDataSetChanged();
        // With padding, the pager starts on index 1, the first real banner.
        if (imageViewList.size() > 1)
            viewPager.setCurrentItem(1, true);
        else
            viewPager.setCurrentItem(0, true);
        // Returning false leaves the swipe to the pager; lifting or cancelling the touch restarts
        // the five-second countdown.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        advTime();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the default result, so it only observes touches: a press cancels the pending
        // advance and a release schedules a new one.
        switch (ev.getAction()) {//这样会触发切换的动画，点击屏幕停止，松开点击之后继续
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_UP:
                advTime();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onBannerItemClick(int position, BannerBean bannerBean) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Example with 3 banners (5 pages): landing on 0 jumps to page 3 and landing on 4 jumps to
     * page 1, both without animation; subtracting one then gives dot 2 or dot 0.
     */
    @Override
    public void onPageSelected(int position) {
        // Stores the raw page; when a padding page is hit, the setCurrentItem call below selects a
        // real page and this method runs again with it.
        this.position = position;
        if (position < 1) {//不显示广告
            position = list.size() - 2;
            viewPager.setCurrentItem(position, false);
        } else if (position > list.size() - 2) {
            viewPager.setCurrentItem(1, false);
            position = 1;
        }
        // With a single banner there is no padding, so the page index is used as the dot index
        // unchanged.
        if (list.size() > 1)
            position -= 1;
        // Swaps dot drawables only when the dot actually changes, then unhighlights the previous
        // one.
        if (last_position != position) {//切换
            textViewList.get(position).setBackground(getContext().getResources().getDrawable(R.drawable.point_selected));
            textViewList.get(last_position).setBackground(getContext().getResources().getDrawable(R.drawable.point_normal));
            last_position = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Nothing rotates with fewer than two pages; otherwise the pending advance is removed first,
     * so repeated calls leave only one scheduled.
     */
    public void advTime() {
        if (list == null) {
            return;
        }
        if (list.size() < 2) {
            return;
        }
        stop();
        postDelayed(playRunnable, BANNER_TIME);
    }

    public void stop() {
        removeCallbacks(playRunnable);
    }

    /**
     * Example with 5 pages: from page 1, 1 % 3 + 1 = 2; from page 3, 3 % 3 + 1 = 1, so it wraps
     * from the last real banner straight to the first. It reposts itself, so it keeps running
     * until stop removes it.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            position %= list.size() - 2;
            position += 1;
            viewPager.setCurrentItem(position, true);
            postDelayed(this, BANNER_TIME);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: widthScale 16, heightScale 9 and w 1080 give (9 / 16) * 1080 = 607.5, truncated
        // to 607 px.
        if (w != 0 && h != 0 && widthScale != 0 && heightScale != 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            int height = (int) ((heightScale / widthScale) * w);
            lp.height = height;
        }
    }

    /**
     * 广告实体
     */
    public static class BannerBean {
        private String link;//跳转链接
        private String img_url;//图片链接
        private ImageView imageView;//图

        /**
         * Copies only the image URL, leaving the link and image view null, so setViewPager gives
         * the copy its own view.
         */
        public BannerBean(BannerBean bb) {
            this.img_url = bb.getImg_url();
        }

        public BannerBean(String img_url) {
            this.img_url = img_url;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    /**
     * Holds the padded list itself, so list indices match pager positions, and each page's view is
     * the bean's prebuilt ImageView.
     */
    public class BannerAdapter extends PagerAdapter {
        private OnItemBannerListener listener;
        private List<BannerBean> imageViewList;

        public BannerAdapter(List<BannerBean> imageViewList) {
            this.imageViewList = imageViewList;
        }

        public void setListener(OnItemBannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions that are no longer in the list.
            if (imageViewList.size() > position)
                container.removeView(imageViewList.get(position).getImageView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViewList.get(position).getImageView();
            container.addView(imageView);
            // Pages 1..n report their page index minus one, which is the real banner index; page 0
            // reports 0.
            imageView.setOnClickListener(new CListener(position == 0 ? 0 : position - 1, imageViewList.get(position)));
            return imageView;
        }

        class CListener implements OnClickListener {
            private int position;
            private BannerBean bannerBean;

            public CListener(int position, BannerBean bannerBean) {
                this.position = position;
                this.bannerBean = bannerBean;
            }

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBannerItemClick(position, bannerBean);
            }
        }

        @Override
        public int getCount() {
            return imageViewList != null ? imageViewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, because instantiateItem returns the ImageView itself
            // as the page key.
            return view == object;
        }
    }
}
