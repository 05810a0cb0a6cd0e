/*
 * Launches HomeActivity with AppTest's helpers and prints the loaded URL, the page's first line,
 * and whether the WebView or the splash shows, before and after the page's hideSplashScreen call;
 * it asserts nothing.
 */
package com.ralvotor.n1044682;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralvotor.n1044682.AppTest.*;

// The start: launches the app as Android would and plays the page's part.
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HomeActivity activity = launch();
		System.out.println("WebView loaded: " + url(activity) + "\nPage's first line: " + firstLine(url(activity)));
		System.out.println("Shows: " + shows(activity));
		hideSplash(activity);
		System.out.println("After seDevice.hideSplashScreen(), shows: " + shows(activity));
	}

	static String shows(HomeActivity activity) {
		return activity.findViewById(R.id.webview).getVisibility() == View.VISIBLE ? "WebView" : "splash screen";
	}
}
