/*
 * Decides how the HTML5 app starts and drives the bundle update steps, acting as the
 * ResultReceiver that UpdateService reports back to. start() either posts the start event at once
 * or asks UpdateService to unpack a downloaded bundle. Each later result code triggers the next
 * step: code 4 leads to rewriting configuration URIs, and code 5 falls back to the archived bundle
 * and then to assets. Codes 6 and 7 store which configuration path to use and then post the start
 * event. Every request carries this object as its receiver extra, so all replies return to
 * onReceiveResult.
 */
package com.ralvotor.n1044682;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.ralvotor.n1044682.event.BusProvider;
import com.ralvotor.n1044682.event.HTML5AppStartEvent;
import com.ralvotor.n1044682.service.UpdateService;
import com.shoutem.api.LatestVersion;

import java.io.File;

public class Bootstrap extends ResultReceiver {

	/**
	 * Sent to UpdateService as name_after_unpack, and looked up again in filesDir as the fallback
	 * archive when code 5 arrives.
	 */
	private static final String ARCHIVED_BUNDLE_NAME = "bundle_archive.zip";
	public static final String CONTENT_PROVIDER_AUTHORITY = "content://com.ralvotor.n1044682.provider";

	public static final String CONFIGURATION_PATH = "configuration_path";
	public static final String ASSETS_CONFIGURATION_PATH = CONTENT_PROVIDER_AUTHORITY + "/assets/www/resources/configuration.json";
	public static final String FILES_DIR_CONFIGURATION_PATH = CONTENT_PROVIDER_AUTHORITY + "/files/resources/configuration.json";

	private final Application app;
	private final String filesDir;

	public Bootstrap(Handler handler, Application app) {
		super(handler);

		this.app = app;

		// Resolved once, so every request sends the same destination and the archive lookup uses
		// the same directory.
		filesDir = app.getFilesDir().getAbsolutePath();
	}

	void start() {
		// Boolean.valueOf yields false for a missing key or for any text other than "true" in any
		// case. In that case the web app starts straight away and no bundle is touched.
		boolean loadLocalResources = Boolean.valueOf(ShoutemApp.config.getProperty(ShoutemApp.LOAD_LOCAL_RESOURCES));

		if (!loadLocalResources) {
			startApp();
		} else {
			UpdateService.copyBundlePropertiesToPreferences(app);
			SharedPreferences config = app.getSharedPreferences(ShoutemApp.CONFIG_PREFS, Context.MODE_PRIVATE);
			// When a bundle exists at the stored path, it is unpacked first and the start event
			// waits for the result codes. Otherwise the app starts at once and an update check
			// runs alongside it.
			File bundle = new File(config.getString("bundle.path", ""));

			if (bundle.exists()) {
				unpackUpdate(bundle);
			} else {
				startApp();
				checkForUpdate();
			}
		}
	}

	// Result codes are sent back by UpdateService.
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);

		// With the Handler made in ShoutemApp.onCreate, these results are delivered on the main
		// thread. Code 1 hands the Serializable LatestVersion to updateBundlePreferences.
		if (resultCode == 1) {
			LatestVersion version = (LatestVersion) resultData.getSerializable("latestVersion");

			UpdateService.updateBundlePreferences(app, version);
		} else if (resultCode == 4) {
			rewriteConfigurationUris();
		} else if (resultCode == 5) {
			String filePath = resultData.getString("file_path");

			File archivedBundle = new File(filesDir, ARCHIVED_BUNDLE_NAME);
			// True when the file that failed is the archive itself, for example when file_path
			// equals filesDir plus /bundle_archive.zip. Retrying that file would loop, so assets
			// are used instead.
			boolean recoveryFail = archivedBundle.getAbsolutePath().equals(filePath);

			// If unpack + configuration rewriting fail, try to recover by
			// unpacking archive bundle. If that fails too, load js files from
			// assets.
			if (!recoveryFail && archivedBundle.exists()) {
				unpackUpdate(archivedBundle);
			} else {
				startAppWith(ASSETS_CONFIGURATION_PATH);
			}
		} else if (resultCode == 6) {
			startAppWith(FILES_DIR_CONFIGURATION_PATH);
		} else if (resultCode == 7) {
			startAppWith(ASSETS_CONFIGURATION_PATH);
		}
	}

	private void startAppWith(String configurationPath) {
		SharedPreferences config = app.getSharedPreferences(ShoutemApp.CONFIG_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString(CONFIGURATION_PATH, configurationPath);
		// commit writes synchronously, so the configuration path is stored before the start event
		// is posted.
		editor.commit();
		startApp();
	}

	private void startApp() {
		// Posted on the shared bus. ShoutemApp keeps the last such event and produces it for
		// HomeActivity once that activity registers.
		BusProvider.getInstance().post(new HTML5AppStartEvent(CONTENT_PROVIDER_AUTHORITY + "/assets/www/index.html"));
	}

	private void checkForUpdate() {
		Intent update = new Intent(app, UpdateService.class);
		update.setAction("com.shoutem.intent.action.CHECK_FOR_UPDATE");
		update.putExtra("destination_path", filesDir);
		update.putExtra("receiver", this);
		app.startService(update);
	}

	private void unpackUpdate(File bundle) {
		Intent unpack = new Intent(app, UpdateService.class);
		unpack.setAction("com.shoutem.intent.action.UNPACK");
		unpack.putExtra("file_path", bundle.getAbsolutePath());
		unpack.putExtra("destination_path", filesDir);
		unpack.putExtra("name_after_unpack", ARCHIVED_BUNDLE_NAME);
		unpack.putExtra("receiver", this);
		app.startService(unpack);
	}

	private void rewriteConfigurationUris() {
		Intent rewriteUris = new Intent(app, UpdateService.class);
		rewriteUris.setAction("com.shoutem.intent.action.REWRITE_CONFIGURATION_URIS");
		// The same file that FILES_DIR_CONFIGURATION_PATH exposes through the provider.
		String filePath = new File(filesDir, "/resources/configuration.json").getAbsolutePath();
		rewriteUris.putExtra("file_path", filePath);

		String regex = "\"resources/";
		rewriteUris.putExtra("regex", regex);

		// Together with the regex extra, this asks for each quoted value that begins with
		// resources/ to have its prefix replaced by the provider's /files/resources/ path. The
		// opening quote is kept.
		String replacement = "\"" + CONTENT_PROVIDER_AUTHORITY + "/files/resources/";
		rewriteUris.putExtra("replacement", replacement);

		rewriteUris.putExtra("receiver", this);
		app.startService(rewriteUris);
	}
}
