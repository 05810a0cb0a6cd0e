package com.ralvotor.n1044682;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ralvotor.n1044682.event.BusProvider;
import com.ralvotor.n1044682.service.UpdateService;
import com.shoutem.javascript.AndroidDevice;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

// Does the host's part: starts the app's activity and services and plays the page.
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	@After
	public void unregisterApp() {
		BusProvider.getInstance().unregister(RuntimeEnvironment.getApplication());
	}

	static HomeActivity launch() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		return activity;
	}

	static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void hideSplash(Activity activity) {
		((AndroidDevice) web(activity).getJavascriptInterface("seDevice")).hideSplashScreen();
		idle();
	}

	static String firstLine(String uri) throws Exception {
		return new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getContentResolver()
				.openInputStream(Uri.parse(uri)))).readLine();
	}

	static void runStartedServices() {
		Intent intent;
		idle();
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			UpdateService service = Robolectric.buildIntentService(UpdateService.class, intent).create().get();
			ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
			idle();
		}
	}
}
