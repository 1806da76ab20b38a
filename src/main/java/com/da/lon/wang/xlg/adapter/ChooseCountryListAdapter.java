/*
 * Lists country or area names in a quick adapter and marks the checked entry by giving its name
 * cell a white background, while the other entries get the bg_color background.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CountryBean;

import java.util.List;

public class ChooseCountryListAdapter extends BaseQuickAdapter<CountryBean.ResultBean.ContryareaListBean, BaseViewHolder> {
    public ChooseCountryListAdapter(@Nullable List<CountryBean.ResultBean.ContryareaListBean> data) {
        super(R.layout.item_country_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryBean.ResultBean.ContryareaListBean item) {
        helper.setText(R.id.countryNameTx, item.getName());
        // Both branches set a color because rows are recycled; if only the checked branch set one,
        // an unchecked entry could keep the white background of an earlier checked entry.
        if (item.isChecked()) {
            helper.setBackgroundColor(R.id.countryNameTx, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.countryNameTx, mContext.getResources().getColor(R.color.bg_color));
        }
    }
}
