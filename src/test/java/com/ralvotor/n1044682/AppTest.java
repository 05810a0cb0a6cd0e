/*
 * End-to-end tests that drive HomeActivity and its page bridges. Helpers launch the activity,
 * drain the main looper, read the WebView shadow's last loaded URL and fetch bridge objects by the
 * names the page uses. Each test acts as the page, the system or the update server, then checks
 * the resulting javascript: URL, view, dialog or preference.
 */
package com.ralvotor.n1044682;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.location.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.webkit.*;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ralvotor.n1044682.event.BusProvider;
import com.ralvotor.n1044682.service.UpdateService;
import com.shoutem.api.ApiServer;
import com.shoutem.javascript.*;
import com.shoutem.javascript.Dialog;
import com.sun.net.httpserver.HttpServer;
import com.urbanairship.push.PushManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.Scanner;
import java.util.zip.*;

import static com.ralvotor.n1044682.Bootstrap.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Robolectric plays the host: it runs the app and its activity; start(...) also runs the service that the app starts.
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static ShoutemApp app() {
		return (ShoutemApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void unregisterApp() {
		// The bus is a static singleton that outlives each test's application, so the app is
		// unregistered after every test to keep later tests' events from reaching it.
		BusProvider.getInstance().unregister(app());
	}

	static HomeActivity launch() {
		// setup() drives the activity from create through resume; idle() then runs what those
		// steps posted to the main looper.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		return activity;
	}

	static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview));
	}

	static String url(Activity activity) {
		return web(activity).getLastLoadedUrl();
	}

	@SuppressWarnings("unchecked")
	static <T> T js(Activity activity, String name) {
		return (T) web(activity).getJavascriptInterface(name);
	}

	static void idle() {
		// Robolectric's paused looper leaves posted tasks queued until this runs them, so tests
		// call it after each step that posts work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void hideSplash(Activity activity) {
		AppTest.<AndroidDevice>js(activity, "seDevice").hideSplashScreen();
		idle();
	}

	static String firstLine(String uri) throws Exception {
		try (Scanner page = new Scanner(app().getContentResolver().openInputStream(Uri.parse(uri)))) {
			return page.nextLine();
		}
	}

	@Test
	public void launchSplashLifecycleAndBack() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity activity = controller.get();
		idle();
		assertEquals("<!DOCTYPE html>", firstLine(url(activity)));
		hideSplash(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
		assertTrue(ShadowLog.getLogsForTag("UrbanAirship").get(1).msg.startsWith("Push enabled"));
		// Pausing must both notify the page and remove every location listener.
		controller.pause();
		assertEquals("javascript: onPause();", url(activity));
		assertTrue(shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertEquals("javascript: onResume();", url(activity));
		assertEquals("Session started: YOUR_FLURRY_API_KEY", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		// Back is first offered to the page, which answers through seNavigation.onBackPressed;
		// false means the page could not go back, so the activity finishes.
		activity.onBackPressed();
		assertEquals("javascript:seNavigation.onBackPressed(navigateBack(1))", url(activity));
		AppTest.<HomeActivity.JsNavigation>js(activity, "seNavigation").onBackPressed(false);
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void confirmShowsNativeDialog() {
		// The one-element array lets the lambda store the outcome, since a lambda cannot assign a
		// captured local; pressing OK must deliver true.
		boolean[] confirmed = { false };
		WebChromeClient client = web(launch()).getWebChromeClient();
		client.onJsConfirm(null, null, "Sure?", new JsResult(r -> confirmed[0] = r.getResult()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The second dialog is cancelled instead, and its JsResult must be marked as cancelled.
		JsResult dismissed = new JsResult(null);
		client.onJsConfirm(null, null, "Sure?", dismissed);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertTrue(confirmed[0]);
		assertTrue(shadowOf(dismissed).wasCancelled());
	}

	static File zip(File file, String configuration) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("resources/configuration.json"));
		zip.write(configuration.getBytes());
		zip.close();
		return file;
	}

	static SharedPreferences config() {
		return app().getSharedPreferences(ShoutemApp.CONFIG_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Performs one app start against the given bundle path: it forces local resources, stores
	 * bundle.path, runs Bootstrap, then runs every service started, including ones started in
	 * reply to earlier results. It returns the configuration path Bootstrap stored.
	 */
	static String start(String bundlePath) {
		ShoutemApp.config.setProperty(ShoutemApp.LOAD_LOCAL_RESOURCES, "true");
		config().edit().putString("bundle.path", bundlePath).commit();
		new Bootstrap(new Handler(), app()).start();
		idle();
		// Robolectric only records startService calls, so each intent is handed to a freshly built
		// UpdateService, by reflection because onHandleIntent is protected; idle() then delivers
		// posted results, which may start the next job.
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; idle())
			ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(UpdateService.class, intent).create().get(),
					"onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		return config().getString(CONFIGURATION_PATH, null);
	}

	@Test
	public void newerBundleIsDownloadedThenUnpackedAtNextStart() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back for the API base; the base ends
		// with a slash because UpdateService appends latest_version to it directly.
		File api = app().getDir("api", 0);
		zip(new File(api, "1044682_1.zip"), "{}");
		HttpServer server = ApiServer.start(api, 0);
		config().edit().putString(ShoutemApp.SHOUTEM_API, "http://localhost:" + server.getAddress().getPort() + "/").commit();
		// Nothing is stored yet, so the first start downloads version 1 and must record it as
		// bundle.version.
		start("");
		assertEquals("1", config().getString("bundle.version", null));
		zip(new File(api, "1044682_2.zip"), "{\"icon\":\"resources/x.png\"}");
		start("");
		server.stop(0);
		assertEquals("2", config().getString("bundle.version", null));
		// Passing the downloaded zip as the bundle path makes this start unpack it and use its
		// configuration from the files dir.
		assertEquals(FILES_DIR_CONFIGURATION_PATH, start(config().getString("bundle.path", null)));
		// The relative resources/x.png must come back as a provider URI under /files/.
		assertEquals("{\"icon\":\"" + CONTENT_PROVIDER_AUTHORITY + "/files/resources/x.png\"}", firstLine(FILES_DIR_CONFIGURATION_PATH));
		assertEquals(CONTENT_PROVIDER_AUTHORITY + "/assets/www/index.html", url(launch()));
	}

	@Test
	public void badBundleRecoversThroughArchiveElseAssets() throws Exception {
		File bad = new File(app().getFilesDir(), "bad.zip");
		new FileWriter(bad).append("not a zip").close();
		File archive = zip(new File(app().getFilesDir(), "bundle_archive.zip"), "{}");
		// A corrupt bundle with bundle_archive.zip present must end at the files-dir
		// configuration, and without the archive at the assets configuration.
		assertEquals(FILES_DIR_CONFIGURATION_PATH, start(bad.getPath()));
		archive.delete();
		assertEquals(ASSETS_CONFIGURATION_PATH, start(bad.getPath()));
		// The configuration unpacked in the first case is removed, so that a bundle with no
		// entries must also fall back to the assets configuration.
		new File(app().getFilesDir(), "resources/configuration.json").delete();
		new ZipOutputStream(new FileOutputStream(bad)).close();
		assertEquals(ASSETS_CONFIGURATION_PATH, start(bad.getPath()));
	}

	@Test
	public void linksGoToSystemOrWebView() {
		HomeActivity activity = launch();
		WebViewClient client = web(activity).getWebViewClient();
		WebView view = activity.findViewById(R.id.webview);
		String[] links = { "tel:555", "tel:555", "device:geo:1,2", "geo:1,2", "external://http://a.org", "http://a.org" };
		for (int i = 0; i < links.length; i += 2) {
			assertTrue(client.shouldOverrideUrlLoading(view, links[i]));
			assertEquals(links[i + 1], shadowOf(activity).getNextStartedActivity().getDataString());
		}
		client.shouldOverrideUrlLoading(view, "http://localhost/a.html");
		assertEquals("http://localhost/a.html", url(activity));
		client.shouldOverrideUrlLoading(view, "http://www.facebook.com/connect/window_comm.php");
		assertEquals(activity.getString(R.string.logged_in_with_facebook_comments), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mediaResultsReachPageCallbacks() throws Exception {
		HomeActivity activity = launch();
		Media media = js(activity, "seMedia");
		// Registers an app for the SCAN intent, so IntentIntegrator starts the scan rather than
		// offering to install a scanner.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN")
				.addCategory(Intent.CATEGORY_DEFAULT), ShadowResolveInfo.newResolveInfo("", "com.google.zxing.client.android"));
		media.scanQrCode("ok", "err");
		assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A result containing single quotes must reach the page double-quoted.
		activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello 'world'"));
		idle();
		assertEquals("javascript:ok(\"hello 'world'\")", url(activity));
		media.takePicture("ok", "err");
		activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("javascript:err(0)", url(activity));
		File image = new File(activity.getFilesDir(), "a.jpg");
		// A 1600x900 picture exceeds the 800 px cap, so it is scaled to 800x450 before encoding.
		Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(image));
		// Runs AsyncTask work inline, so doInBackground has finished before idle() delivers
		// onPostExecute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		media.pickImage("ok", "err");
		activity.onActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		idle();
		assertTrue(url(activity).startsWith("javascript:ok('data:image/jpeg;base64,"));
	}

	@Test
	public void openedPushReachesPageOnce() {
		// The opened-notification broadcast must start HomeActivity; that recorded intent then
		// builds the activity, as the system would.
		app().sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED).putExtra(PushManager.EXTRA_ALERT, "Hi \"you\""));
		idle();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup();
		hideSplash(controller.get());
		assertEquals("javascript:onPushNotification(\"Hi \\\"you\\\"\")", url(controller.get()));
		// A later pause and resume must not repeat the alert, because handleIntent removed the
		// extra.
		controller.pause().resume();
		assertEquals("javascript: onResume();", url(controller.get()));
	}

	@Test
	public void bridgesReachTheDevice() throws Exception {
		AppTest.<PreferencesStorage>js(launch(), "seStorage").setItem("a", "1");
		HomeActivity activity = launch();
		assertEquals("1", AppTest.<PreferencesStorage>js(activity, "seStorage").getItem("a"));
		ActivityIndicator indicator = js(activity, "seActivityIndicator");
		// The test runs on the main thread, where runOnUiThread runs its task at once, so show and
		// hide need no idle().
		indicator.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		indicator.hide();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppTest.<Dialog>js(activity, "seDialog").show("T", "M");
		assertEquals("T", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("M", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.8);
		fix.setLongitude(15.9);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		assertEquals("{\"latitude\":45.8,\"longitude\":15.9}", AppTest.<com.shoutem.javascript.LocationListener>js(activity, "seLocation").getCurrentPosition());
		JavascriptAudioPlayer audio = js(activity, "seAudioPlayer");
		// Gives the shadow player media info for this URL (1000 ms long, no preparation delay),
		// without which setDataSource fails.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a.org/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		audio.play("http://a.org/a.mp3");
		idle();
		MediaPlayer player = ReflectionHelpers.getField(audio, "player");
		assertTrue(player.isPlaying());
		audio.stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		web(activity).getDownloadListener().onDownloadStart("http://a.org/f.zip", null, null, "application/zip", 0);
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://a.org/f.zip", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}
}
