/*
 * When the other-login broadcast arrives, this receiver starts one background thread on its
 * instance and then removes the sticky broadcast so it is not delivered again. The thread polls
 * the app once per second for the current foreground activity, skipping the welcome screen. It
 * then asks the app helper to exit login with that activity.
 */
package com.galritra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;

public class OtherLoginReceiver extends BroadcastReceiver{
	private Context cxt;
	private String cxtName;
	private OutLogin outLoginThread;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.galritra.galritra_action_other_login")){
			// Only the first matching broadcast seen by this receiver instance starts a thread;
			// later ones reuse the existing reference.
			if(outLoginThread == null){
				outLoginThread  = new OutLogin(); 
				outLoginThread.start();
			} 
			context.removeStickyBroadcast(intent);
		} 
	}
	
	class OutLogin extends Thread{
		private int i = 0;
		@Override
		public void run() {
			super.run();
			// Wait up to about 10 seconds for a usable foreground activity other than the welcome screen
			while(true && i <= 10){
				if(cxt == null || TextUtils.isEmpty(cxtName)
					|| cxtName.contains("WelcomeActivity")){
					cxt = StringsApp.getInstance().getCurrentActivity();
					cxtName = StringsApp.getInstance().getCurrentActivityName();
					try{
						Thread.sleep(1000);
						// The counter grows only after a full sleep, so an interrupted sleep does
						// not use up an attempt.
						i++;
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}else{
					break;
				}
			} 
			// If no activity turned up within the attempts, nothing happens.
			if(cxt != null){
				GalritraCenter.getInstance().helper.exitLogin(cxt, true);
			} 
		} 
	}

}
