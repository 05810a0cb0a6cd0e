// Stand-in for the Urban Airship push library (not served).
package com.urbanairship;

import android.util.Log;

public class Logger {

	public static void info(String message) {
		Log.i("UrbanAirship", message);
	}
}
