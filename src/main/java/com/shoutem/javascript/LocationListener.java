/*
 * Keeps the latest fix from any enabled provider for the page, while the owner calls startUpdates
 * and stopUpdates around its active period. getCurrentPosition gives "" before the first fix, then
 * JSON such as {"latitude":45.8,"longitude":15.9}.
 */
package com.shoutem.javascript;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.JavascriptInterface;

public class LocationListener implements android.location.LocationListener {

	private final LocationManager locationManager;
	private Location location;

	public LocationListener(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startUpdates() {
		// At most one update per minute and per 50 metres, from each provider that is enabled at
		// this call.
		for (String provider : locationManager.getProviders(true))
			locationManager.requestLocationUpdates(provider, 60000, 50, this);
	}

	public void stopUpdates() {
		locationManager.removeUpdates(this);
	}

	@JavascriptInterface
	public String getCurrentPosition() {
		return location == null ? "" : "{\"latitude\":" + location.getLatitude() + ",\"longitude\":" + location.getLongitude() + "}";
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}
}
