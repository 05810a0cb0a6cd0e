package com.shoutem.javascript;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

public class LocationListener implements android.location.LocationListener {

	private final LocationManager locationManager;
	private Location location;

	public LocationListener(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startUpdates() {
		for (String provider : locationManager.getProviders(true))
			locationManager.requestLocationUpdates(provider, 60000, 50, this);
	}

	public void stopUpdates() {
		locationManager.removeUpdates(this);
	}

	// The page reads the last known position as JSON, empty when there is none.
	@JavascriptInterface
	public String getCurrentPosition() {
		if (location == null)
			return "";
		return "{\"latitude\":" + location.getLatitude() + ",\"longitude\":" + location.getLongitude()
				+ ",\"accuracy\":" + location.getAccuracy() + "}";
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
