/*
 * Lists the user's invitation records in a pull-to-refresh RecyclerView and shows the total and
 * not-yet-credited reward amounts above it. getDataHttp requests pages of 10 records for the
 * current page number and passes the results to the handlers from setAction and setThrowable;
 * setData then rebuilds the adapter over dataList. The amounts come from a separate request
 * started in initView and held in mSubscription, which onDestroy unsubscribes.
 */
package com.galritra.activity;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.MyInvitationRecordAdapter;
import com.galritra.entity.InviteMoneyEntity;
import com.galritra.entity.InviteMoneyState;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 邀请记录
 */
public class MyInvitationRecordActivity
		extends
		RxBasePullRefreshActivity<InviteMoneyState, RecyclerView, PullToRefreshRecycleView> {
	private Context context = this;
	private Subscription mSubscription;
	private RecyclerView waterfall_container;
	private MyInvitationRecordAdapter adapter;
	private TextView invitation_record_money, invitation_record_money_no;

	@Override
	protected void initView() {
		// The title is set first, and pullToRefreshView is read only after super.initView() has
		// returned.
		setNavigationTitle(R.string.my_invitation_how);
		super.initView();
		waterfall_container = pullToRefreshView.getRefreshableView();// 获取到RecyclerView
		waterfall_container.setItemAnimator(new DefaultItemAnimator());// 设置默认动画
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);// 创建layoutManager(排列)
		waterfall_container.setLayoutManager(layoutManager);// 设置layoutManager
		invitation_record_money = (TextView) findViewById(R.id.invitation_record_money);
		invitation_record_money_no = (TextView) findViewById(R.id.invitation_record_money_no);
		// The amount request starts as soon as the views exist, separately from the paged list
		// request.
		getData();
	}

	@Override
	protected void initData() {
		context = this;
	}

	@Override
	protected int mainLayout() {
		return R.layout.my_invitation_record_main;
	}

	@Override
	protected Subscription getDataHttp(boolean isRefresh) {
		// The page number is sent as a string and the page size is fixed at "10".
		return RestAPI
				.getInstance()
				.galriTraService()
				.GetInviteList(getLoginInfo().userID, "" + page, "10")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(setAction(isRefresh), setThrowable());
	}

	@Override
	protected void setData(boolean isRefresh) {
		// Each call builds a new adapter over the whole dataList instead of updating the existing
		// one.
		adapter = new MyInvitationRecordAdapter(this, dataList);
		waterfall_container.setAdapter(adapter);
	}

	private void getData() {
		showProgressDialog(getString(R.string.footer_loading_text));
		// Any earlier amount request is cancelled first, so only one is active at a time.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		mSubscription = RestAPI
				.getInstance()
				.galriTraService()
				.GetInviteMoney(getLoginInfo().userID)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<InviteMoneyEntity>>() {
					@Override
					public void call(ResponseData<InviteMoneyEntity> data) {
						hideProgressDialog();
						// On code 0, TotalAmount is shown as is and NotAccount is formatted into
						// the HTML string resource; any other code shows the server's message as a
						// toast.
						if (data.state.code == 0) {
							invitation_record_money
									.setText(data.data.TotalAmount + "");
							String string = String
									.format(getString(R.string.total_revenue_no),
											data.data.NotAccount);
							invitation_record_money_no
									.setText(Html.fromHtml(string));
						} else {
							StringsApp.getInstance().showToast(
									data.state.message);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Errors only hide the dialog, and the amount texts keep their previous
						// values.
						hideProgressDialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing stops a late amount response from touching views after the activity is
		// destroyed.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroy();
	}
}
