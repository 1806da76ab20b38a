/*
 * Builds the rows of a group-buy goods list. Each row shows the name, current and struck-through
 * original price, participant progress and a countdown to the end time. It also has an image pager
 * with one dot indicator per image. The page-change listener updates those dots through a per-row
 * Holder. Tapping a pager image stores the product number in preferences and opens
 * ProductsActivity. getTime turns the end time, in epoch seconds, into the hours, minutes and
 * seconds the countdown starts from.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.bean.Goods;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.ViewHolder;
import com.da.lon.wang.xlg.view.MyViewPager;
import com.da.lon.wang.xlg.view.TimerTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.selection.widget.ShareView;

import java.util.List;

public class GroupBuyAdapter extends BaseAdapter {
    private List<Goods> goods;
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader loader = ImageLoader.getInstance();

    public GroupBuyAdapter(List<Goods> goods, Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Goods good = goods.get(i);
        // A new Holder is made for every call, since each row is freshly inflated below.
        final Holder holder = new Holder();
        try {
            // convertView is not reused. Each call inflates a new row, so the dots below are added
            // to an empty container and do not pile up from earlier bindings.
            view = inflater.inflate(R.layout.ouka_buyer_groupbuy_listviewitem, null);

            TimerTextView timer = ViewHolder.get(view, R.id.groupbuy_list_timer);
            TextView name = ViewHolder.get(view, R.id.name);
            ImageButton shareImg = ViewHolder.get(view, R.id.share);
            TextView titleText = ViewHolder.get(view, R.id.title);
            TextView priceText = ViewHolder.get(view, R.id.nowprice);
            TextView beforeText = ViewHolder.get(view, R.id.beforeprice);
            TextView gouText = ViewHolder.get(view, R.id.gounum);
            TextView oopenText = ViewHolder.get(view, R.id.opennum);
            TextView gouTextView = ViewHolder.get(view, R.id.gou);
            ProgressBar seekBar = ViewHolder.get(view, R.id.jingdu);
            MyViewPager viewPager = ViewHolder.get(view, R.id.group_buy_viewpager);
            ViewGroup raidogroup = ViewHolder.get(view, R.id.group_buy_dot_ll);

            // If building or showing the share view throws, a short error toast appears instead of
            // a crash.
            shareImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String name = good.getName();
                        String link = good.getUrl();
                        new ShareView(context).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // One 20×20 pixel dot per big image. The first dot, the page shown at start, uses
            // page_indicator_unfocused and the rest use page_indicator_focused, the same
            // convention setImageBackground follows. A null image array throws here, and the catch
            // below returns the partly filled row.
            holder.tips = new ImageView[good.getBigimage().length];
            for (int j = 0; j < holder.tips.length; j++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                holder.tips[j] = imageView;
                if (j == 0) {
                    holder.tips[j].setBackgroundResource(R.drawable.page_indicator_unfocused);
                } else {
                    holder.tips[j].setBackgroundResource(R.drawable.page_indicator_focused);
                }
                raidogroup.addView(imageView);
            }

            view.setTag(holder);

            name.setText(good.getName());
            titleText.setText(good.getSub_title());
            priceText.setText(good.getPricespe() + "");
            beforeText.setText("￥" + good.getPrice());
            beforeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            oopenText.setText("(" + good.getOpen_num() + "人团)");
            gouText.setText(good.getNow_num() + "人");

            // The bar runs from 0 to the group size, e.g. open_num 5 and now_num 3 fill three
            // fifths.
            seekBar.setMax(good.getOpen_num());
            seekBar.setProgress(good.getNow_num());

            // The countdown starts from the remaining time. When all three parts are zero the
            // group has ended, so the timer is stopped instead of started.
            int[] times = getTime(good.getEnd_time());
            timer.setTimes(times);
            if (times[0] == 0 && times[1] == 0 && times[2] == 0) {
                timer.stopRun();
            } else {
                timer.beginRun();
            }

            viewPager.setAdapter(new ImagePagerAdapter(context, good.getBigimage(), good.getProduct_number()));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The final holder is captured so the listener updates this row's own dots.
                    setImageBackground(holder, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Serves one page per image URL. Every page opens the same product, whose number is given at
     * construction.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private String[] urls;
        private LayoutInflater inflater;
        private ImageView imageView;
        private String url;

        ImagePagerAdapter(Activity context, String[] urls, String url) {
            inflater = context.getLayoutInflater();
            this.urls = urls;
            this.url = url;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = null;
            try {
                // The page is inflated without attaching it to the pager and is then added at
                // index 0.
                imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
                imageView = (ImageView) imageLayout.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The product number reaches ProductsActivity only through the
                        // "product_number" preference, which is written before the activity
                        // starts. The intent carries no extras.
                        PreferenceUtils.getInstance().SetSettingString("product_number", url);
                        Intent intent = new Intent(context, ProductsActivity.class);
                        context.startActivity(intent);
                    }
                });
                MyApplication.loadImageByPicasso(context, urls[position], null, imageView, 0, 0, 0);
                ((ViewPager) view).addView(imageLayout, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure this returns null or a layout that was never added to the pager.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is kept across configuration changes.
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Marks the dot at the selected index with page_indicator_unfocused and all others with
     * page_indicator_focused. An index outside the array leaves every dot with the focused
     * drawable.
     */
    private void setImageBackground(Holder holder, int selectItems) {
        try {
            for (int i = 0; i < holder.tips.length; i++) {
                if (i == selectItems) {
                    holder.tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                } else {
                    holder.tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * endTime is compared with the current time in seconds, so it is expected in epoch seconds.
     * For example, 3725 seconds left give {1, 2, 5}. Hours do not wrap at 24, so 90000 seconds
     * give 25 hours. Zero or negative time left returns {0, 0, 0}.
     */
    private int[] getTime(long endTime) {
        int hour;
        int minute;
        int secound;
        long lastTime = endTime - System.currentTimeMillis() / 1000;
        if ((int) lastTime > 0) {
            secound = (int) (lastTime % 60);
            minute = (int) (lastTime / 60) % 60;
            hour = (int) (lastTime / 3600);
        } else {
            return new int[]{0, 0, 0};
        }
        return new int[]{hour, minute, secound};
    }

    /**
     * Keeps one row's indicator dots so the page listener can restyle them.
     */
    public class Holder {

        ImageView[] tips;
    }
}
