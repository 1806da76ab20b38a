/*
 * Lists country dialling codes one row per entry, letting BaseQuickAdapter inflate item_phone and
 * call convert for each item.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.PhoneBean;

import java.util.List;

public class PhoneAdapter extends BaseQuickAdapter<PhoneBean.CountryCodeBean, BaseViewHolder> {

    public PhoneAdapter(@Nullable List<PhoneBean.CountryCodeBean> data) {
        super(R.layout.item_phone, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneBean.CountryCodeBean item) {
        // The area code gets a leading plus sign, and the country name is shown as given.
        helper.setText(R.id.countryCodeTx, "+" + item.getAreaCode_no());
        helper.setText(R.id.countryNameTx, item.getCountries_name());
    }
}
