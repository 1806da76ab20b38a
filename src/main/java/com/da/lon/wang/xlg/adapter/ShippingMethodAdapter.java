/*
 * Binds ShippingMethodBean items into item_shipping_method rows; each row shows the ship name and
 * a check control that follows the bean's check flag.
 */
package com.da.lon.wang.xlg.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ShippingMethodBean;

public class ShippingMethodAdapter extends BaseQuickAdapter<ShippingMethodBean, BaseViewHolder> {


    public ShippingMethodAdapter() {
        super(R.layout.item_shipping_method);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShippingMethodBean item) {
        helper.setText(R.id.nameTx, item.getShipName());
        helper.setChecked(R.id.checkBtn,item.isCheck());
    }
}
