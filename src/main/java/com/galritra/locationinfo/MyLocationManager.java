/*
 * Gets one location fix through the AMap client and stores its longitude and latitude as strings
 * in the "location" preferences. The constructor only configures the client, so nothing happens
 * until startLocation is called. The first answer destroys the client, so each instance serves a
 * single fix.
 */
package com.galritra.locationinfo;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galritra.app.GalritraCenter;

/**
 * Finds where the device is, once, and keeps it in the "location" preferences (longitude,
 * latitude) that the nearby-shop screens read.
 */
public class MyLocationManager implements AMapLocationListener {
	private final AMapLocationClient client;

	public MyLocationManager(Context context) {
		client = new AMapLocationClient(context.getApplicationContext());
		client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true).setNeedAddress(false));
		client.setLocationListener(this);
	}

	public void startLocation() {
		client.startLocation();
	}

	@Override
	public void onLocationChanged(Location location) {
		GalritraCenter.getInstance().sharedHelper.putString("location", "longitude", String.valueOf(location.getLongitude()));
		GalritraCenter.getInstance().sharedHelper.putString("location", "latitude", String.valueOf(location.getLatitude()));
		// The client is destroyed here, so a new MyLocationManager is needed for another fix.
		client.onDestroy();
	}
}
