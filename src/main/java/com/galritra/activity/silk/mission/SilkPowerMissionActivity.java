/*
 * Lists page 1 of the "POWER" silk activities (up to 50) for the current user and opens a
 * mission's page when it is tapped. initView wires three things to the shared missions list: the
 * adapter, a click listener that reads the list by position, and the request. The request's result
 * is appended to the list before the MultiStateView switches between empty and content.
 */
package com.galritra.activity.silk.mission;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.MissionSilk;
import com.galritra.activity.web.MissShareWebActivity;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.view.MultiStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The missions that raise the user's silk power: each shows its name, description and the power
 * it gives; tapping one opens its page (MissShareWebActivity) with its share content.
 */
public class SilkPowerMissionActivity extends GalritraBaseSwipeActivity {
	private static final int PAGE_SIZE = 50;

	/**
	 * Row positions equal list indexes, because the adapter shows this list and no header is added
	 * to the ListView.
	 */
	private final List<MissionSilk> missions = new ArrayList<MissionSilk>();
	private VelocityQuickAdapter<MissionSilk> adapter;
	private MultiStateView multiStateView;

	@Override
	protected int mainLayout() {
		return R.layout.activity_a2_list;
	}

	@Override
	protected void initView() {
		setNavigationTitle(R.string.silk_power);
		multiStateView = (MultiStateView) findViewById(R.id.multistateview);
		adapter = new VelocityQuickAdapter<MissionSilk>(this, R.layout.item_a2_mission, missions) {
			@Override
			public <T> void convert(VelocityBaseAdapter.ViewHolder helper, T item, int position) {
				MissionSilk mission = (MissionSilk) item;
				helper.setText(R.id.mission_name, mission.ActivityName);
				helper.setText(R.id.mission_desc, mission.ActivityDesc);
				// The value always carries a leading plus, as a gain.
				helper.setText(R.id.mission_value, "+" + center.helper.getSilkNum(mission.Value));
				// Only IsComplete 1 shows the done mark; any other value hides it.
				helper.findViewById(R.id.mission_done).setVisibility(mission.IsComplete == 1 ? View.VISIBLE : View.GONE);
			}
		};
		ListView list = (ListView) findViewById(R.id.a2_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MissionSilk mission = missions.get(position);
				// A mission without a UrlAddress does nothing when tapped.
				if (TextUtils.isEmpty(mission.UrlAddress)) {
					return;
				}
				Intent intent = new Intent(SilkPowerMissionActivity.this, MissShareWebActivity.class)
						.putExtra("url", mission.UrlAddress)
						.putExtra("isComplete", mission.IsComplete == 1);
				if (!TextUtils.isEmpty(mission.shareContent)) {
					// shareContent is a JSON string parsed into PowerShareEntity and put as an
					// extra; an empty string skips the extra.
					intent.putExtra("shareContent", new Gson().fromJson(mission.shareContent, MissionSilk.PowerShareEntity.class));
				}
				startActivity(intent);
			}
		});

		// Page 1 with PAGE_SIZE rows, limited to the "POWER" kind.
		compositeSubscription.add(RestAPI.getInstance().galriTraService()
				.getSilkActivitys(GalriTraCommon.getUserId(this), "POWER", 1, PAGE_SIZE)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<List<MissionSilk>>>() {
					@Override
					public void call(ResponseData<List<MissionSilk>> response) {
						if (response.state.code == 0 && response.data != null) {
							missions.addAll(response.data);
							adapter.notifyDataSetChanged();
						} else if (response.state.message != null) {
							showToast(response.state.message);
						}
						// Runs after both branches, so a refusal with nothing loaded shows the
						// empty state; a failed request goes to ActionThrowable and skips this.
						multiStateView.setViewState(missions.isEmpty() ? MultiStateView.ViewState.EMPTY
								: MultiStateView.ViewState.CONTENT);
					}
				}, new ActionThrowable()));
	}
}
