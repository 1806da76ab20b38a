/*
 * Binds store service members into item_store_detail_service_list rows, loading each member's head
 * image through GlideTool.glideHead and showing the member's nickname. The constructor accepts a
 * null list, as its annotation allows.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.StoreDetailInfoBean;
import com.galritra.selection.util.GlideTool;

import java.util.List;

public class StoreServiceAdapter extends BaseQuickAdapter<StoreDetailInfoBean.SeriveMemberDataBean, BaseViewHolder> {

    public StoreServiceAdapter(@Nullable List<StoreDetailInfoBean.SeriveMemberDataBean> data) {
        super(R.layout.item_store_detail_service_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,  StoreDetailInfoBean.SeriveMemberDataBean item) {
        // mContext comes from the quick-adapter base class.
        GlideTool.glideHead(mContext ,item.getHead_log(), (ImageView) helper.getView(R.id.headerImg));
        helper.setText(R.id.serviceNameTx, item.getNickname());
    }
}
