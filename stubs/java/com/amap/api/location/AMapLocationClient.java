// Stand-in for the AMap location SDK's AMapLocationClient (a location device): answers with Android's last known location, if any.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
	private final Context context;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(AMapLocationListener l) {
		if (listener == l) {
			listener = null;
		}
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** Hands the freshest last known location (GPS first when the option asks) to the listener; nothing when none is known. */
	public void startLocation() {
		if (listener == null) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		Location best = null;
		String[] providers = option.gpsFirst
				? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
				: new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
		for (String p : providers) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || (!option.gpsFirst && l.getTime() > best.getTime()))) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for, or no such, provider
			}
		}
		if (best != null && (option.mockEnable || !best.isMock())) {
			// The listener is called synchronously inside startLocation, whereas the AMap SDK
			// locates in the background and calls back later.
			listener.onLocationChanged(best);
		}
	}

	public void onDestroy() {
		listener = null;
	}
}
