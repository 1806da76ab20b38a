/*
 * Binds store goods into item_store_detail_list rows with an image, name, price, stock, an
 * optional collection label and an optional discount block. Empty optional fields hide their views
 * with INVISIBLE, so they keep their space and the row layout does not shift.
 */
package com.da.lon.wang.xlg.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.StoreDetailListBean;
import com.galritra.selection.widget.StockView;

import java.util.List;

public class StoreDetailListAdapter extends BaseQuickAdapter<StoreDetailListBean, BaseViewHolder> {

    public StoreDetailListAdapter(@Nullable List<StoreDetailListBean> data) {
        super(R.layout.item_store_detail_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreDetailListBean item) {
        ImageView image  =  helper.getView(R.id.search_grid_img);
        View xiadanLl  =  helper.getView(R.id.xiadan_ll);
        TextView name  =  helper.getView(R.id.search_grid_name);
        TextView pricespe  =  helper.getView(R.id.search_grid_pricespe);
        TextView price  = helper.getView(R.id.search_grid_price);
        TextView zk  =  helper.getView(R.id.order_product_zkl_tv);
        TextView centerBtn  =  helper.getView(R.id.centerBtn);
        // Both visibility states are set on every bind, so a recycled row never keeps the label of
        // an earlier item.
        if(!TextUtils.isEmpty(item.getCollection_name())){
            centerBtn.setVisibility(View.VISIBLE);
            centerBtn.setText(""+item.getCollection_name());
        }else{
            centerBtn.setVisibility(View.INVISIBLE);
        }
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        StockView stockView = (StockView) helper.getView(R.id.stockView);
        stockView.setStock(item.getStock());
        MyApplication.loadImageByPicasso(mContext,item.getBigimage(),null, image, 300,  300,0);

        name.setText(item.getName());
        // Both price views get the same formatted value, and the second is drawn struck through.
        // setFlags replaces every other paint flag on that view.
        pricespe.setText(item.getPricespe_strformat());
        price.setText(item.getPricespe_strformat());
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if(!TextUtils.isEmpty(item.getZk())){
            // The discount text is shown after a leading full-width space.
            zk.setText("　"+item.getZk());
            xiadanLl.setVisibility(View.VISIBLE);
        }else{
            xiadanLl.setVisibility(View.INVISIBLE);
        }
    }
}
