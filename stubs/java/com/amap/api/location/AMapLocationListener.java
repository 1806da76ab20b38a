// Stand-in for the AMap location SDK's AMapLocationListener: receives the location AMapLocationClient (stubs/) finds.
package com.amap.api.location;

import android.location.Location;

public interface AMapLocationListener {
	/**
	 * Takes android.location.Location in this stub; the AMap SDK's listener is declared with its
	 * own AMapLocation class.
	 */
	void onLocationChanged(Location location);
}
