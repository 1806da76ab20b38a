/*
 * Pull-to-refresh list of the logged-in user's point or balance records, filtered by a money type
 * the caller sets. Each fetch asks the server for the current page with ten records of moneyType.
 * The response is parsed into RecordEntry items, and the adapter binds each one into a row showing
 * name, time and a coloured signed amount.
 */
package com.galritra.fragment;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.R;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.OstateEntityList;
import com.galritra.entity.RecordEntry;
import com.galritra.fragment.basefragment.GalritraBasePullRefreshListFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

public class IntegralRecordFragment
        extends GalritraBasePullRefreshListFragment<RecordEntry, ListView, PullToRefreshListView> {
    
    private String moneyType;
    
    
    @Override
    protected VelocityBaseAdapter getAdapter() {
        return new VelocityQuickAdapter(getActivity(), R.layout.record_detail_item_layout, dataList) {
            
            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                RecordEntry entry = (RecordEntry)item;
                helper.setText(R.id.name, entry.getName());
                helper.setText(R.id.time, entry.getCreateTime());
                TextView tv = (TextView) helper.findViewById(R.id.money);
                // The amount is the type sign followed by the number, so type + and number 20 show
                // +20. A plus sign is coloured with ff9594; any other type gets the green colour.
                tv.setText(entry.getType()+entry.getNumber());
                if(entry.getType().equals("+")){
                    tv.setTextColor(context.getResources().getColor(R.color.ff9594));
                }else {
                    tv.setTextColor(context.getResources().getColor(R.color.translator_accept_green));
                }
            }
        };
    }

    @Override
    protected String getDataHttp() throws GalriTraException {
        // moneyType is sent as it stands, so setMoneyType must be called before the first fetch or
        // the field is still null.
        return GalriTraCommon.getGalriTraInfo().GetIntegralDetail(getLoginInfo().userID,page+"","10",moneyType);
    }

    @Override
    protected OstateEntityList parserData(String data) {
        return OstateEntityList.getOstateEntityList(data, new RecordEntry());
    }

    @Override
    protected int mainLayout() {
        return R.layout.record_detail_fragment_layout;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }
}
