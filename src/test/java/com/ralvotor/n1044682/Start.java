package com.ralvotor.n1044682;

import android.view.View;

import org.junit.Test;

// The start: launches the app as Android would and plays the page's part.
public class Start extends AppHost {

	@Test
	public void start() throws Exception {
		HomeActivity activity = launch();
		runStartedServices();
		String url = web(activity).getLastLoadedUrl();
		System.out.println("WebView loaded: " + url);
		System.out.println("Page's first line: " + firstLine(url));
		System.out.println("Shows: " + shows(activity));
		hideSplash(activity);
		System.out.println("After seDevice.hideSplashScreen(), shows: " + shows(activity));
	}

	private static String shows(HomeActivity activity) {
		return activity.findViewById(R.id.webview).getVisibility() == View.VISIBLE ? "WebView" : "splash screen";
	}
}
