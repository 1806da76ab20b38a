/*
 * Renders one partner tile. setData stores the bean, fills in the name and short description, and
 * loads the app logo through GlideTool. A fixed placeholder drawable is shown instead when the app
 * status is "0" or the logo URL is empty. getCountryBean returns the last bound bean, or null
 * before setData.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.bean.CountryBean;
import com.galritra.paloma.R;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.StringTool;

public class CountryItemView extends RelativeLayout {

    private RelativeLayout all_max_rl;
    private TextView sku_name_tv;
    private TextView sku_dis_tv;
    private ImageView sku_diy_iv;

    private CountryBean.ResultBean.PartersBean countryBean;

    public CountryItemView(Context context) {
        this(context, null);
    }

    public CountryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as root, so the lookups in initView find the tile's children.
        LayoutInflater.from(context).inflate(R.layout.ocoffee_sku_grid_item,this,true);
        initView();
    }

    private void initView() {
        sku_name_tv = (TextView) findViewById(R.id.sku_name_tv);
        sku_dis_tv = (TextView) findViewById(R.id.sku_dis_tv);
        sku_diy_iv = (ImageView) findViewById(R.id.sku_diy_iv);
        all_max_rl = (RelativeLayout) findViewById(R.id.all_max_rl);
    }

    public void setData(CountryBean.ResultBean.PartersBean partersBean){
        countryBean = partersBean;
        sku_name_tv.setText(countryBean.getParter_name());
        sku_dis_tv.setText(countryBean.getParter_shortdesc());
        // The placeholder is shown if either condition holds, so a logo URL is only loaded when
        // the status is not "0".
        if(countryBean.getApp_status().equals("0") || StringTool.isEmpty(countryBean.getApp_logo())){
            sku_diy_iv.setImageResource(R.drawable.sku_isnoopend);
        }else{
            GlideTool.glide(getContext(),countryBean.getApp_logo(),sku_diy_iv);
        }
    }

    public CountryBean.ResultBean.PartersBean getCountryBean() {
        return countryBean;
    }
}
