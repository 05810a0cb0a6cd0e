// Stand-in for the Flurry analytics service (not served): sessions are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "Session started: " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "Session ended");
	}
}
