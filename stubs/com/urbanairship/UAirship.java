// Stand-in for the Urban Airship push library (not served).
package com.urbanairship;

import android.app.Application;

public class UAirship {

	private static final UAirship SHARED = new UAirship();
	private boolean flying;

	public static UAirship shared() {
		return SHARED;
	}

	/**
	 * Both arguments are ignored, unlike the real takeOff.
	 */
	public static void takeOff(Application application, AirshipConfigOptions options) {
		SHARED.flying = true;
	}

	public boolean isFlying() {
		return flying;
	}
}
