/*
 * Binds the partner entries of a country result into a quick-adapter list built from
 * item_choose_country rows. Each whole entry is handed to the row's CountryItemView, which decides
 * what the row shows.
 */
package com.da.lon.wang.xlg.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CountryBean;
import com.galritra.selection.widget.CountryItemView;

import java.util.List;

public class ChooseCountryAdapter extends BaseQuickAdapter<CountryBean.ResultBean.PartersBean, BaseViewHolder> {
    public ChooseCountryAdapter(List<CountryBean.ResultBean.PartersBean> data) {
        super(R.layout.item_choose_country, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryBean.ResultBean.PartersBean item) {

        // The row layout must contain a CountryItemView with the id itemView, or this lookup and
        // cast fail.
        CountryItemView itemView = helper.getView(R.id.itemView);
        itemView.setData(item);
    }
}
