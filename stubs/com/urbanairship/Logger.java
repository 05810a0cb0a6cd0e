// Stand-in for the Urban Airship push library (not served): logs to the system log.
package com.urbanairship;

import android.util.Log;

public class Logger {

	public static void info(String message) {
		Log.i("UrbanAirship", message);
	}
}
