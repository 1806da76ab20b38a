/*
 * Lists the user's lottery results in a pull-to-refresh list. The base class requests each page
 * through getDataHttp and parses it with parserData into LotteryRecord items, and the adapter
 * shows each record's time and name.
 */
package com.galritra.activity.integral;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBasePullRefreshListActivity;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.LotteryRecord;
import com.galritra.entity.OstateEntityList;
import com.galritra.global.GalriTraCommon;

public class IntegralLotteryRecordActivity extends
		GalritraBasePullRefreshListActivity<LotteryRecord, ListView, PullToRefreshListView> {

	@Override
	protected VelocityBaseAdapter getAdapter() {
		return new VelocityQuickAdapter(this, R.layout.lottery_record_item, dataList) {
			@Override
			public void convert(ViewHolder helper, Object item, int position) {
				LotteryRecord  data= (LotteryRecord) item;
				helper.setText(R.id.lottery_record_time, data.getCreateTime());
				helper.setText(R.id.lottery_record_name, data.getName());
			}
		};
	}

	@Override
	protected String getDataHttp() throws Exception {
		// Requests the page held in the base class's page field, ten records per page.
		return GalriTraCommon.getGalriTraInfo().getMyLotteryDetail(getLoginInfo().userID, page, 10);
	}

	@Override
	protected OstateEntityList parserData(String data) {
		return OstateEntityList.getOstateEntityList(data, new LotteryRecord());
	}

	@Override
	protected int mainLayout() {
		return R.layout.intergral_present_record;
	}
	
	@Override
	protected void initView() {
		super.initView();
		setNavigationTitle(R.string.intergral_lottery_record);
	}

}
