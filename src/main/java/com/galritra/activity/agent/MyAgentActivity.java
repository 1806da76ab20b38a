/*
 * Shows the logged-in user's account manager and lets the user chat with them. initView requests
 * the manager for the current user id and passes the result, on the main thread, to setData.
 * setData fills six text views and wires the chat button.
 */
package com.galritra.activity.agent;

import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyAgentActivity extends GalritraBaseActivity {

	@Override
	protected int mainLayout() {
		return R.layout.activity_my_agent;
	}

	@Override
	protected void initView() {
		setNavigationTitle(R.string.my_agent);
		RestAPI.getInstance().galriTraService()
				.GetMyAccountManager(getLoginInfo().userID)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Agent>>() {
					@Override
					public void call(ResponseData<Agent> data) {
						setData(data.data);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
					}
				});
	}

	/**
	 * agent is final because the click listener captures it. Text views t_1 to t_6 receive name,
	 * area, item, tel, email and content in that order.
	 */
	private void setData(final Agent agent) {
		((TextView) findViewById(R.id.my_agent_t_1)).setText(agent.name);
		((TextView) findViewById(R.id.my_agent_t_2)).setText(agent.area);
		((TextView) findViewById(R.id.my_agent_t_3)).setText(agent.item);
		((TextView) findViewById(R.id.my_agent_t_4)).setText(agent.tel);
		((TextView) findViewById(R.id.my_agent_t_5)).setText(agent.email);
		((TextView) findViewById(R.id.my_agent_t_6)).setText(agent.content);
		findViewById(R.id.my_agent_i_2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens a chat with the manager's uid through the shared GalritraCenter
						// helper, using this activity as the context.
						GalritraCenter.getInstance().helper.toChatWith(agent.uid , MyAgentActivity.this);
					}
				});
	}
}
