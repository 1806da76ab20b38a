/*
 * Shows the recharge-method screen: mainLayout supplies its layout, and initView wires both
 * channel views to this activity's click handler, where a tap on the first channel opens
 * RechargeWithGalriTraActivity.
 */
package com.galritra.activity.wallet;

import android.content.Intent;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class RechargeWayChooseActivity extends GalritraBaseSwipeActivity implements View.OnClickListener
{
	@Override
	protected int mainLayout() 
	{
		return R.layout.recharge_way_choose;
	}

	@Override
	protected void initView() 
	{
		setNavigationTitle(R.string.recharge_method);
		findViewById(R.id.channel_m_1).setOnClickListener(this);
		findViewById(R.id.channel_m_2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.channel_m_1) {
			startActivity(new Intent(this, RechargeWithGalriTraActivity.class));
		} else if(v.getId() == R.id.channel_m_2) {
		}
	}
	
	
}
