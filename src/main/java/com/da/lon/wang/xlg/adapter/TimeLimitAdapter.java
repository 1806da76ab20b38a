/*
 * Shows a flash-sale list in which position 0 is a header with a countdown, and each later
 * position shows the sale item at index position minus one. The three timestamps passed in decide
 * whether the header counts down to the start or to the end of the sale. When the header view is
 * first inflated, it stores its countdown text views in adapter fields and starts a TimeCount that
 * reports to mHandler. mHandler updates those views and sends a broadcast when the remaining time
 * reaches zero. Tapping an item saves its product number in preferences and opens
 * ProductsActivity.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.bean.SeckillResultBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.TimeCount;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.view.TimeDownView;

import java.util.ArrayList;

public class TimeLimitAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SeckillResultBean.SeckillItemContentBean> list;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private TextView timedown_hour;
    private TextView timedown_min;
    private TextView timedown_second;
    private TextView skill_status_tv;
    private TimeCount time;

    private Holder holder;

    private long server_time;//服务器时间
    private long start_time;//秒杀开始时间
    private long end_time;//秒杀结束时间

    public TimeLimitAdapter(Context context, ArrayList<SeckillResultBean.SeckillItemContentBean> list,
                            long server_time, long start_time, long end_time) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.server_time = server_time;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    @Override
    public int getCount() {
        if (list == null || list.size() == 0)
            return 0;
        // One extra position is added for the header, so a list of 5 items gives a count of 6; a
        // null or empty list gives 0 and no header.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Despite the names, TYPE_ITEM marks the header at position 0 and TYPE_SEPARATOR marks
        // each sale item row.
        return position == 0 ? TYPE_ITEM : TYPE_SEPARATOR;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            int type = getItemViewType(position);
            if (convertView != null) {
                // The holder is an adapter field rather than a local, so it refers to the holder
                // of whichever view is being bound in the current call.
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                switch (type) {
                    case TYPE_ITEM:
                        convertView = inflater.inflate(R.layout.ouka_time_limit_lv_header, null);
                        holder.padding_end_ev = (TextView) convertView.findViewById(R.id.padding_end_ev);

                        // These countdown views are kept on the adapter, not the holder, because
                        // mHandler updates them from outside getView.
                        timedown_hour = (TextView)convertView.findViewById(R.id.timedown_hour);
                        timedown_min = (TextView)convertView.findViewById(R.id.timedown_min);
                        timedown_second = (TextView)convertView.findViewById(R.id.timedown_second);
                        skill_status_tv = (TextView)convertView.findViewById(R.id.skill_status_tv);
                        if (server_time<start_time){
                            holder.padding_end_ev.setText("距开始 ");
                            skill_status_tv.setText("即将开始,先下单先得哦");
                            // The timestamps are multiplied by 1000 to get milliseconds; for
                            // example, a start 3600 seconds after server time gives a 3,600,000ms
                            // countdown with a 1000ms interval.
                            time = new TimeCount((start_time - server_time)*1000, 1000, mHandler);
                        }else if (server_time>start_time&&server_time<end_time){
                            holder.padding_end_ev.setText("距结束 ");
                            skill_status_tv.setText("抢购中,先下单先得哦");
                            time = new TimeCount((end_time - server_time)*1000, 1000, mHandler);
                        }
                        time.start();
                        break;
                    case TYPE_SEPARATOR:
                        convertView = inflater.inflate(R.layout.ouka_time_limit_lv, null);

                        holder.skill_item_ll=(LinearLayout)convertView.findViewById(R.id.skill_item_ll);
                        holder.skill_price_tv=(TextView)convertView.findViewById(R.id.skill_price_tv);
                        holder.skill_name_tv=(TextView)convertView.findViewById(R.id.skill_name_tv);
                        holder.yishou_tv=(TextView)convertView.findViewById(R.id.yishou_tv);
                        holder.jingdu=(ProgressBar)convertView.findViewById(R.id.jingdu);
                        holder.skill_iv=(ImageView)convertView.findViewById(R.id.skill_iv);
                        //划掉文字的处理
                        holder.bpTextView = (TextView) convertView.findViewById(R.id.beforeprice);
                        // The strike-through flag is set once when the row is inflated and stays
                        // on when the view is reused.
                        holder.bpTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.qgTextView = (TextView) convertView.findViewById(R.id.qianggou);

                        // qianggou and qgTextView both point to the same R.id.qianggou view.
                        holder.qianggou = (TextView) convertView.findViewById(R.id.qianggou);

                        break;
                }
                convertView.setTag(holder);
            }
            switch (type) {
                case TYPE_ITEM:
                    break;
                case TYPE_SEPARATOR:
                    //已售多少
                    holder.yishou_tv.setText(list.get(position-1).getSale_scale()+"%");
                    //已售多少百分比
                    holder.jingdu.setMax(list.get(position-1).getSeckill_num());

                    // Progress is the sold count against the sale quantity set as the max above;
                    // for example, 30 sold of 100 fills the bar to 30%.
                    holder.jingdu.setProgress(list.get(position-1).getSeckilled_num());
                    //显示商品图片
                    MyApplication.loadImageByPicasso( context, list.get(position - 1).getBigimage(), null, holder.skill_iv, 0, 0, 1);
                    // A missing sale price or original price is shown as ￥0.
                    String seckill_price = list.get(position-1).getSeckill_price()==null?"0":list.get(position-1).getSeckill_price();
                    holder.skill_price_tv.setText("￥"+seckill_price);
                    String price = list.get(position-1).getPrice()==null?"0":list.get(position-1).getPrice();
                    holder.bpTextView.setText("￥"+price);
                    holder.skill_name_tv.setText(list.get(position-1).getName());
                    // Status "2" means sold out, "0" not yet started and "1" buyable; each branch
                    // sets the visibility of the progress bar and sold text, since a reused row
                    // may still show the previous item's state.
                    if (list.get(position-1).getStatus().equals("2")){//已抢完
                        holder.qgTextView.setBackgroundResource(R.drawable.ouka_textview_style2);
                        holder.qgTextView.setText("已抢完");
                        holder.qgTextView.setTextColor(0xffff4b56);
                        holder.jingdu.setVisibility(View.GONE);
                        holder.yishou_tv.setVisibility(View.VISIBLE);
                        holder.yishou_tv.setText("已抢完拉!下次再来吧!");
                    }else if (list.get(position-1).getStatus().equals("0")){//待秒杀
                        holder.qgTextView.setBackgroundResource(R.drawable.ouka_skill_style);
                        holder.qgTextView.setText("待秒杀");
                        holder.jingdu.setVisibility(View.GONE);
                        holder.yishou_tv.setVisibility(View.GONE);
                    }else if(list.get(position-1).getStatus().equals("1")) {//可购买
                        holder.qgTextView.setText("去抢购");
                        holder.jingdu.setVisibility(View.VISIBLE);
                        holder.yishou_tv.setVisibility(View.VISIBLE);
                    }
                    // A new listener is attached on every bind so it captures the current
                    // position.
                    holder.skill_item_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转商品详情
                            Intent intent = new Intent(context, ProductsActivity.class);
                            String product_number = list.get(position-1).getProduct_number();
                            // The product number is handed over through a stored preference under
                            // "product_number" rather than as an intent extra.
                            PreferenceUtils.getInstance().SetSettingString("product_number",product_number);
                            context.startActivity(intent);
                        }
                    });
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only tick messages are handled; msg.obj carries the remaining milliseconds as a
            // boxed long.
            if (msg.what == TimeCount.WHAT_TICK) {
                long millisUntilFinished = (long) msg.obj;
                // Reaching zero sends the com.xlg.update.skill broadcast so a receiver can refresh
                // the sale; the countdown views are still updated with the zero value.
                if (millisUntilFinished == 0){
                    Intent intent = new Intent();
                    intent.setAction("com.xlg.update.skill");
                    context.sendBroadcast(intent);
                }
                Utils.showTimeDownView(millisUntilFinished,timedown_hour,timedown_min,timedown_second);
            }
        }
    };

    /**
     * Holds views for either row type; the header sets only padding_end_ev, and sale rows set the
     * item layout, price, name, sold text, progress, image and button fields.
     */
    class Holder {
        public TextView padding_end_ev;

        public TimeDownView sk_timedownview;

        public LinearLayout skill_item_ll;
        public TextView skill_price_tv;//秒杀价
        public TextView skill_name_tv;//标题
        public TextView yishou_tv;//已售百分比
        public ProgressBar jingdu;//秒杀数量比例
        public ImageView skill_iv;//商品图片

        public TextView timedown_hour;//倒计时-时
        public TextView timedown_min;//倒计时-分
        public TextView timedown_second;//倒计时-秒

        TextView bpTextView;
        TextView qgTextView;

        public TextView qianggou;
    }

}
