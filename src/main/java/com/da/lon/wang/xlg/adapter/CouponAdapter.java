/*
 * Lists coupons, one row each, showing the coupon number, the amount and the expiry date. The
 * background is chosen by coupon type. Rows of type 1 get the second background, and a fixed label
 * replaces the amount. All binding sits inside one try, so a row that fails is logged and its view
 * is returned partly filled.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CouponBean;
import com.da.lon.wang.xlg.util.XLGDataUtils;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

    private ArrayList<CouponBean.couponlist> datas;
    private Context context;
    private LayoutInflater inflater;

    /**
     * 初始化数据.上下文
     */
    public CouponAdapter(Context context, ArrayList<CouponBean.couponlist> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers must read datas by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponHolder holder = new CouponHolder();
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ouka_coupon_lv_item, null);
            }
            holder.numberView = (TextView) convertView.findViewById(R.id.ouka_coupon_number);
            holder.dateView = (TextView) convertView.findViewById(R.id.ouka_coupon_date);
            holder.priceView = (TextView) convertView.findViewById(R.id.ouka_coupon_price);
            holder.useView = (TextView) convertView.findViewById(R.id.ouka_coupon_use);
            holder.bgLinearLayout = (LinearLayout) convertView.findViewById(R.id.ouka_coupon_bg);
            // The view lookups run before this point, so a position past the end of datas throws
            // here and leaves the row's previous values.
            CouponBean.couponlist datasCouponlist = datas.get(position);
            holder.numberView.setText("券号:" + datasCouponlist.getCoupon());
            // The amount is written first and overwritten below for type-1 coupons.
            holder.priceView.setText("￥" + datasCouponlist.getAmount());
            // The expiry value is formatted by XLGDataUtils with a year-month-day pattern.
            String dateStr = XLGDataUtils.getDateToString(datasCouponlist.getExpire_time(), "yyyy年MM月dd日");
            holder.dateView.setText("有效期至:" + dateStr);
            // Type is parsed as an integer. "1" replaces the amount with the label and uses the
            // second background. null, or any other number such as "0", uses the first background.
            // A non-numeric type throws, is caught below, and leaves the background unset for this
            // call.
            if (datasCouponlist.getType() != null && Integer.parseInt(datasCouponlist.getType()) == 1) {
                holder.bgLinearLayout.setBackgroundResource(R.drawable.ouka_coupon_bg2);
                holder.priceView.setText("免邮券");
            } else {
                holder.bgLinearLayout.setBackgroundResource(R.drawable.ouka_coupon_bg1);
            }
            if (convertView.getTag() == null) {
                convertView.setTag(holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
