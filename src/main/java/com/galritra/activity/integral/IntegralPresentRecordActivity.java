/*
 * Lists the user's integral donation history in a pull-to-refresh list. getDataHttp requests one
 * page of donation detail for the logged-in user using the inherited page value, parserData turns
 * the response into IntergarlPresentEntity items, and getAdapter binds each entry in dataList to a
 * row.
 */
package com.galritra.activity.integral;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBasePullRefreshListActivity;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.IntergarlPresentEntity;
import com.galritra.entity.OstateEntityList;
import com.galritra.global.GalriTraCommon;

/**
 * 积分
 * 
 */
public class IntegralPresentRecordActivity extends
		GalritraBasePullRefreshListActivity<IntergarlPresentEntity, ListView, PullToRefreshListView> {

	private Context context = this;

	@Override
	protected int mainLayout() {
		return R.layout.intergral_present_record;
	}

	@Override
	protected void initView() {
		// The inherited list setup runs before the title is set.
		super.initView();
		setNavigationTitle(R.string.intergral_friend_record);
	}

	@Override
	protected VelocityBaseAdapter getAdapter() {

		// Rows are built from dataList, so the adapter shows whatever the parsed pages added to
		// it.
		return new VelocityQuickAdapter(context,
				R.layout.intergral_present_record_item, dataList) {

			@Override
			public void convert(VelocityBaseAdapter.ViewHolder helper, Object o, int position) {
				// The adapter hands items over as Object; each is an IntergarlPresentEntity
				// produced by parserData.
				IntergarlPresentEntity item = (IntergarlPresentEntity) o;
				TextView t1 = (TextView) helper.findViewById(R.id.integral_record_t1);
				TextView t2 = (TextView) helper.findViewById(R.id.integral_record_t2);
				TextView t3 = (TextView) helper.findViewById(R.id.integral_record_t3);
				t1.setText(item.getCreateTime());
				t2.setText(item.getName());
				// The donated number is formatted into the count template for the third column.
				t3.setText(String.format(getString(R.string.intergral_persent_count), item.getNumber()));
			}

		};
	}

	@Override
	protected String getDataHttp() throws Exception {
		return GalriTraCommon.getGalriTraInfo().GetIntegralDonationDetail(getLoginInfo().userID, page);
	}

	@Override
	protected OstateEntityList parserData(String result) {
		// The empty IntergarlPresentEntity gives the parser the type to build for each list item.
		return OstateEntityList.getOstateEntityList(result,
				new IntergarlPresentEntity());
	}
}
