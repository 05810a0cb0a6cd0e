package com.ralvotor.n1044682;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.webkit.JsResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppHost {

	@Test
	public void launchLoadsIndexServedByProvider() throws Exception {
		HomeActivity activity = launch();
		assertEquals("content://com.ralvotor.n1044682.provider/assets/www/index.html", web(activity).getLastLoadedUrl());
		assertEquals("<!DOCTYPE html>", firstLine(web(activity).getLastLoadedUrl()));
		FileWriter file = new FileWriter(new File(activity.getFilesDir(), "a.txt"));
		file.write("from files");
		file.close();
		assertEquals("from files", firstLine(Bootstrap.CONTENT_PROVIDER_AUTHORITY + "/files/a.txt"));
	}

	@Test
	public void splashGivesWayToWebViewAndPush() {
		HomeActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splashscreen).getVisibility());
		assertEquals(1, ShadowLog.getLogsForTag("UrbanAirship").size());
		hideSplash(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.splashscreen).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
		assertTrue(ShadowLog.getLogsForTag("UrbanAirship").get(1).msg.startsWith("Push enabled"));
	}

	@Test
	public void backFinishesOnlyWhenPageDidNotNavigate() {
		HomeActivity activity = launch();
		activity.onBackPressed();
		assertEquals("javascript:seNavigation.onBackPressed(navigateBack(1))", web(activity).getLastLoadedUrl());
		HomeActivity.JsNavigation navigation = (HomeActivity.JsNavigation) web(activity).getJavascriptInterface("seNavigation");
		navigation.onBackPressed(true);
		idle();
		assertFalse(activity.isFinishing());
		navigation.onBackPressed(false);
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesPageLocationAndAnalytics() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		hideSplash(controller.get());
		controller.pause();
		assertEquals("javascript: onPause();", web(controller.get()).getLastLoadedUrl());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertEquals("javascript: onResume();", web(controller.get()).getLastLoadedUrl());
		controller.pause().stop();
		assertEquals("Session started: YOUR_FLURRY_API_KEY", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		assertEquals("Session ended", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
	}

	@Test
	public void alertAndConfirmShowNativeDialogs() {
		HomeActivity activity = launch();
		final boolean[] confirmed = new boolean[2];
		web(activity).getWebChromeClient().onJsAlert(null, null, "Hi", new JsResult(r -> confirmed[0] = true));
		assertEquals("Hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(confirmed[0]);
		web(activity).getWebChromeClient().onJsConfirm(null, null, "Sure?", new JsResult(r -> confirmed[1] = r.getResult()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.confirm), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(confirmed[1]);
	}
}
