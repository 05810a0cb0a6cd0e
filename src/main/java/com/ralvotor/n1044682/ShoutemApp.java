/*
 * Application entry point: loads config.properties from assets into the static config, sets up
 * push and image loading, then starts Bootstrap. It keeps the latest HTML5AppStartEvent from the
 * bus and produces it to later subscribers. That way the start URL posted during onCreate still
 * reaches HomeActivity when it registers. A static flag records whether that activity is in the
 * foreground.
 */
package com.ralvotor.n1044682;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvotor.n1044682.event.BusProvider;
import com.ralvotor.n1044682.event.HTML5AppStartEvent;
import com.ralvotor.n1044682.push.PushReceiver;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.IOException;

public class ShoutemApp extends Application {

	public static final String TAG = ShoutemApp.class.getName();

	/**
	 * Name of the SharedPreferences file that Bootstrap reads and writes; the same text also names
	 * the asset file in CONFIG_FILENAME.
	 */
	public static final String CONFIG_PREFS = "config.properties";
	
    public static final String SHOUTEM_API = "shoutemApi";
    public static final String NETWORK_ID = "networkId";
    public static final String LOAD_LOCAL_RESOURCES = "loadLocalResources";

	private static final String CONFIG_FILENAME = "config.properties";
    public static final String DESIGN_MODE = "designMode";
	
	public static final String DEBUG = "debug";
	
	public static AssetsProperties config;

	private HTML5AppStartEvent startEvent;
	/**
	 * Written by HomeActivity in onResume and onPause and read by its WebView client. All of these
	 * uses run on the main thread.
	 */
	private static boolean activityVisible;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}
	public static void activityPaused() {
		activityVisible = false;
	}

	public AirshipConfigOptions options;

	@Override
	public void onCreate() {
		super.onCreate();

		// Registered before Bootstrap.start, so a start event posted during start is caught by
		// start(HTML5AppStartEvent) below.
		BusProvider.getInstance().register(this);

		config = new AssetsProperties(this);
		try {
			
			// Must come before bootstrap.start, which reads loadLocalResources from config. A
			// failure aborts startup with a RuntimeException.
			config.load(CONFIG_FILENAME);
		} catch (IOException e) {

			throw new RuntimeException("Application configuration could not be loaded.", e);
		}

		initUAirship();
		initImageLoader();
		
		// new Handler() binds to the main looper here, so Bootstrap's results run on the main
		// thread.
		Bootstrap bootstrap = new Bootstrap(new Handler(), this);
		bootstrap.start();
	}
	
	@Subscribe
	public void start(HTML5AppStartEvent event) {
		// Only the latest event is kept; each new post replaces it.
		startEvent = event;
	}	

	@Produce
	public HTML5AppStartEvent produceStartEvent() {
		// Otto calls this when a subscriber registers. It returns null until an event has been
		// posted.
		return startEvent;
	}
	
	private void initUAirship() {
		options = AirshipConfigOptions.loadDefaultOptions(this);

		// Push is set up only when both app key and app secret are configured; otherwise UAirship
		// never takes off.
		if (!TextUtils.isEmpty(options.getAppKey())
				&& !TextUtils.isEmpty(options.getAppSecret())) {

			// Take off
			UAirship.takeOff(this, options);

			// Allow app to receive push messages
			PushManager.shared().setIntentReceiver(PushReceiver.class);

			// Set some preferences
			PushPreferences prefs = PushManager.shared().getPreferences();
			prefs.setSoundEnabled(true);
			prefs.setVibrateEnabled(true);

			String apid = PushManager.shared().getAPID();
			Logger.info("ShoutEm App APID: " + apid);
		}
	}

	private void initImageLoader() {
		// Images are cached in memory and on disc and fade in over 300 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		// Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO order serves the newest
		// request first, and disc cache files are named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(defaultOptions).build();

		ImageLoader.getInstance().init(config);
	}

}
