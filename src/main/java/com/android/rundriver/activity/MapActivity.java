/*
 * Requests location updates from AMap's LocationManagerProxy in initData and writes the first
 * fix's latitude and longitude into position_tv through a formatted string. It then stops and
 * releases the proxy. stopLocation runs after that first fix and again in onDestroy; because it
 * nulls the field, whichever call comes second does nothing.
 */
package com.android.rundriver.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.devlib.base.BaseAcitivty;
import com.android.rundriver.R;

/**
 * The driver's position, from one location request.
 */
public class MapActivity extends BaseAcitivty implements AMapLocationListener {
	private TextView position_tv;
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public int getContentView() {
		return R.layout.map_layout;
	}

	@Override
	protected void initViews() {
		position_tv = (TextView) getView(R.id.position_tv);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Updates are requested from the "lbs" provider with 10000 and 15 as the time and distance
		// limits, and results go to this activity's AMapLocation callback.
		aMapLocManager.requestLocationData("lbs", 10000, 15, this);
		aMapLocManager.setGpsEnable(true);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		position_tv.setText(getString(R.string.position, amapLocation.getLatitude(), amapLocation.getLongitude()));
		// Stopping after the first fix turns the update request into a single reading.
		stopLocation();
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Cleared so that a later call skips removeUpdates and destory.
		aMapLocManager = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
	}

	/**
	 * This and the provider callbacks below come from the android.location listener interface and
	 * are left empty here.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
