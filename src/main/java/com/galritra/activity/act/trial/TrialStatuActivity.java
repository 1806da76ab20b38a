/*
 * Shows the user's channel-shop application status and sends them to apply, reapply or view their
 * applications. getStatu fetches the apply info for the user id and for the hall id cached under
 * the user-specific "_home_info_hall_id" key. It stores the status in type and the response in
 * data. initStatuView then picks the image, text and button label from type and wires the button
 * to the matching screen. initList shows the check-record list, filled by getRecords, only for
 * status 3. The fetch runs from both initView and onResume, so the view is rebuilt each time the
 * screen comes back to the foreground.
 */
package com.galritra.activity.act.trial;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.act.trial.entity.ApplyInfo;
import com.galritra.activity.act.trial.entity.TrialRecord;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.hall.ApplicationsTrialActivity;
import com.galritra.hall.ApplyTrialActivity;
import com.galritra.net.RestAPI;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 申请渠道商资格
 * 
 * */
public class TrialStatuActivity extends GalritraBaseActivity {

	/**
	 * Set in initData, which GalritraBaseActivity.onCreate calls before setContentView and before
	 * initView, so it is ready when getStatu first runs.
	 */
	private Context context;
	/**
	 * Holds the last apply info whose status is not 2. The button listener reads it to build the
	 * Hall it passes on, and it is always assigned before initStatuView runs.
	 */
	private ApplyInfo data;

	@Override
	protected void initData() {
		super.initData();
		context = this;
	}

	@Override
	protected int mainLayout() {
		return R.layout.activity_trial_statu;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs after initView, so the first show sends two status requests.
		// Later resumes refetch, so a status changed elsewhere shows up.
		getStatu();
	}

	@Override
	protected void initView() {
		setNavigationTitle(R.string.apply_qualifications);
		getStatu();
	}

	private void getStatu() {
		// The hall id comes from the local http_cache store, keyed by the user id, not from the
		// launching intent.
		String hallId = center.sharedHelper.getString("http_cache",
				GalriTraCommon.getUserId(context) + "_home_info_hall_id");
		RestAPI.getInstance().galriTraService()
				.GetChannelShopApplyInfo(getLoginInfo().userID, hallId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<ApplyInfo>>() {
					@Override
					public void call(ResponseData<ApplyInfo> responseData) {
						// Only code 0 is used. Any other code shows the server message and leaves
						// the view as it was.
						if (responseData.state.code == 0) {
							// Status 2 is ignored. type and data keep their earlier values and the
							// view is not rebuilt, so on a first load the layout's defaults stay
							// on screen.
							if (responseData.data.status != 2) {
								// type must be set before initStatuView, which branches on it.
								type = responseData.data.status;
								TrialStatuActivity.this.data = responseData.data;
								initStatuView();
							}
						} else {
							showToast(responseData.state.message);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
					}
				});
	}

	/**
	 * Starts at 2, the one status getStatu never copies in. After that it holds the last status
	 * shown, for both the view and the click handler.
	 */
	int type = 2;

	private void initStatuView() {
		ImageView im = (ImageView) getView(R.id.trial_activity_img);
		TextView t = (TextView) getView(R.id.trial_activity_t);
		TextView btn = (TextView) getView(R.id.trial_activity_btn);
		// Statuses 0 and 4 share the same image, notice and register button. 1 shows the apply
		// image with a check button, and 3 the cry image with a reapply button. Any other value
		// leaves image and texts unchanged.
		switch (type) {
		case 0:
			im.setImageResource(R.mipmap.icon_trial_shade);
			t.setText(R.string.apply_trial_notice_1);
			btn.setText(R.string.register_now);
			break;
		case 4:
			im.setImageResource(R.mipmap.icon_trial_shade);
			t.setText(R.string.apply_trial_notice_1);
			btn.setText(R.string.register_now);
			break;
		case 1:
			im.setImageResource(R.mipmap.icon_trial_apply);
			t.setText(R.string.apply_trial_notice_2);
			btn.setText(R.string.check);
			break;
		case 3:
			im.setImageResource(R.mipmap.icon_trial_cry);
			t.setText(R.string.apply_trial_notice_3);
			btn.setText(R.string.reapply);
			break;
		default:
			break;
		}
		// The listener is set again on every rebuild. Its switch reads type at click time, so it
		// follows the latest status.
		getView(R.id.trial_activity_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String hallId = center.sharedHelper.getString(
								"http_cache", GalriTraCommon
										.getUserId(context)
										+ "_home_info_hall_id");
						Hall hall = new Hall();
						// The Hall passed on carries data.channelCircleID as its channelShopID.
						// ApplyInfo.channelShopID is not read here.
						hall.channelShopID = data.channelCircleID;
						switch (type) {
						case 0:
							context.startActivity(new Intent(context,
									ApplyTrialActivity.class).putExtra("hall", hall));
							break;
						case 4:
							context.startActivity(new Intent(context,
									ApplyTrialActivity.class).putExtra("hall", hall));
							break;
						// Status 1 opens the applications screen with no extras.
						case 1:
							context.startActivity(new Intent(context,
									ApplicationsTrialActivity.class));
							break;
						case 3:
							context.startActivity(new Intent(context,
									ApplyTrialActivity.class).putExtra("hall", hall));
							break;
						default:
							break;
						}
					}
				});
		initList();
	}

	private TrialRecordAdapter adapter;
	/**
	 * Kept across calls and handed to the adapter; getRecords refills this same list in place.
	 */
	private List<TrialRecord> trialRecords = new ArrayList<TrialRecord>();

	/**
	 * A new layout manager, and for status 3 a new adapter, is built on every status update. A
	 * one-span vertical staggered grid lays the records out as a single column.
	 */
	private void initList() {
		RecyclerView recyclerView = (RecyclerView) getView(R.id.trial_activity_rec);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		StaggeredGridLayoutManager gridmManager = new StaggeredGridLayoutManager(
				1, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridmManager);
		// Records are fetched only for status 3. Every other status hides the header and the list.
		if (type == 3) {
			getView(R.id.trial_activity_rec_header).setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			adapter = new TrialRecordAdapter(trialRecords, this.context);
			recyclerView.setAdapter(adapter);
			getRecords();
		} else {
			getView(R.id.trial_activity_rec_header).setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
		}
	}

	private void getRecords() {
		String hallId = center.sharedHelper.getString("http_cache",
				GalriTraCommon.getUserId(context) + "_home_info_hall_id");
		RestAPI.getInstance().galriTraService()
				.GetChannelShopCheckRecord(getLoginInfo().userID, hallId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<List<TrialRecord>>>() {
					@Override
					public void call(ResponseData<List<TrialRecord>> responseData) {
						if (responseData.state.code == 0) {
							// Clearing before adding makes a repeated fetch replace the list
							// rather than double it. The adapter created in initList is then
							// notified.
							trialRecords.clear();
							trialRecords.addAll(responseData.data);
							adapter.notifyDataSetChanged();
						} else {
							showToast(responseData.state.message);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
					}
				});
	}

}
