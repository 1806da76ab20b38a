/*
 * Shows a vote's detail web page (loaded by ShowByGetUrlAndNameActivity) with a Share button on
 * the right of the navigation bar. Tapping it builds share text from the logged-in user's display
 * name, passes that text and the "shareUrl" extra to the app helper, then posts the text to the
 * parent's handler; back simply finishes.
 */
package com.galritra.activity.vote;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.global.GalriTraCommon;

public class VoteDetailWebActivity extends ShowByGetUrlAndNameActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setNavRightBtnText(R.string.share);
		setNavRightBtnVisibility(View.VISIBLE);
	}
	@Override
	protected void onNavRightBtnClick() {
		// The vote_share string is a format template and gets the logged-in user's show name as
		// its single argument.
		String shareInfo = String.format(getString(R.string.vote_share),GalriTraCommon.getLoginResult(this).getShowName());
		GalritraCenter.getInstance().helper.shareinfo(getIntent().getStringExtra("shareUrl"), shareInfo);
		Message msg = new Message();
		msg.obj = shareInfo;
		// The handler comes from the parent activity, which shares on GO_TO_SHARE.
		msg.what = GO_TO_SHARE;
		handler.sendMessage(msg);
	}
	@Override
	protected void onNavBackBtnClick()
	{
		finish();
	}
}
