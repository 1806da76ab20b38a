/*
 * Binds OdoorAdsBean entries into ad rows that show a single label and a title.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.OdoorAdsBean;

import java.util.List;

public class OdoorAdsAdapter extends BaseQuickAdapter<OdoorAdsBean , BaseViewHolder> {

    public OdoorAdsAdapter(@Nullable List data) {
        super(R.layout.item_odoor_ads, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OdoorAdsBean item) {
        // Only the first label is shown. A null item or an empty label list leaves the label
        // blank.
        helper.setText(R.id.labelTx , item == null || item.getLabels().isEmpty() ? "" : item.getLabels().get(0));
        // Joining with "" makes the text a String even when the title is null, in which case the
        // row shows the word null.
        helper.setText(R.id.adsTitleTx , "" + item.getTitle());
    }
}
