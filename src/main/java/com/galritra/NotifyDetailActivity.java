/*
 * Shows one notification, passed in the "notify" extra as a serializable NotifiyVo, by filling the
 * time and content views; when the extra is missing, both views keep their layout contents.
 */
package com.galritra;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galritra.entity.NotifiyVo;
import com.galritra.global.FeatureFunction;

public class NotifyDetailActivity extends OChatBaseActivity implements
		View.OnClickListener {

	private TextView mTimeTextView;
	private TextView mContentView;
	private NotifiyVo mNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_detail);

		initComponent();

		setNavigationTitle(R.string.notification_nav_title);
	}

	private void initComponent() {
		mNotify = (NotifiyVo) getIntent().getSerializableExtra("notify");

		mTimeTextView = (TextView) findViewById(R.id.time);
		mContentView = (TextView) findViewById(R.id.content);
		if(mNotify!=null){
			// getTime is scaled by 1000L before formatting, so a stored 1500 becomes 1500000; the
			// long literal makes the product long, so it does not overflow int.
			mTimeTextView.setText(FeatureFunction.getChatTime(mNotify.getTime()*1000L));
			mContentView.setText(mNotify.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

}
