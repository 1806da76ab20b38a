/*
 * Confirmation page after a channel order is created. It offers three actions: open the phone
 * dialer with a fixed number, go to the main screen's first page, or open the channel order list.
 * The last two close this page.
 */
package com.galritra.activity.channel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.GalritraMainActivity;
import com.galritra.activity.baseactivity.GalritraBaseActivity;

public class ChannelBuySuccessActivity extends GalritraBaseActivity {

	@Override
	protected void initView() {
		setNavigationTitle(R.string.create_order_success);
	}

	@Override
	protected int mainLayout() {
		return R.layout.actvity_channel_buy_success;
	}

	@Override
	protected void initVoid() {
		super.initVoid();
		findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The DIAL action opens the dialer with the number filled in; it does not place
				// the call.
				Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "400-000-0000"));
				myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntentDial);
			}
		});

		findViewById(R.id.back_to_main_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 selects the first page of the main screen; the success page then closes.
				startActivity(new Intent(ChannelBuySuccessActivity.this, GalritraMainActivity.class).putExtra("page", 0));
				finish();
			}
		});

		findViewById(R.id.to_channel_order_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChannelBuySuccessActivity.this, ChannelOrderListActivity.class));
				finish();
			}
		});
	}
}
