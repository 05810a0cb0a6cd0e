/*
 * Reposts the page's hideSplashScreen call to HomeActivity on the UI thread, since bridge methods
 * are called on a background WebView thread.
 */
package com.shoutem.javascript;

import android.webkit.JavascriptInterface;

import com.ralvotor.n1044682.HomeActivity;

public class AndroidDevice {

	private final HomeActivity activity;

	public AndroidDevice(HomeActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void hideSplashScreen() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.hideSplashScreen();
			}
		});
	}
}
