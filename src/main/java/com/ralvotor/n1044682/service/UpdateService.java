package com.ralvotor.n1044682.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ralvotor.n1044682.ShoutemApp;
import com.shoutem.api.LatestVersion;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Unpacks bundles, rewrites their configuration URIs and checks the API for newer bundles.
// Results go back to the "receiver" extra: 1 newer version downloaded, 4/5 unpacked or not, 6/7 rewritten or not.
public class UpdateService extends IntentService {

	private static final String TAG = UpdateService.class.getName();
	private static final String BUNDLE_VERSION = "bundle.version";
	private static final String BUNDLE_PATH = "bundle.path";

	public UpdateService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		String filePath = intent.getStringExtra("file_path");
		String destination = intent.getStringExtra("destination_path");
		Bundle data = new Bundle();
		int resultCode = 0;
		try {
			if ("com.shoutem.intent.action.UNPACK".equals(action)) {
				resultCode = 5;
				data.putString("file_path", filePath);
				unpack(new File(filePath), destination);
				new File(filePath).renameTo(new File(destination, intent.getStringExtra("name_after_unpack")));
				resultCode = 4;
			} else if ("com.shoutem.intent.action.REWRITE_CONFIGURATION_URIS".equals(action)) {
				resultCode = 7;
				String configuration = new String(read(new FileInputStream(filePath)), "UTF-8");
				configuration = configuration.replaceAll(intent.getStringExtra("regex"), intent.getStringExtra("replacement"));
				write(configuration.getBytes("UTF-8"), new File(filePath));
				resultCode = 6;
			} else if ("com.shoutem.intent.action.CHECK_FOR_UPDATE".equals(action)) {
				LatestVersion latestVersion = checkForUpdate(destination);
				if (latestVersion != null) {
					data.putSerializable("latestVersion", latestVersion);
					resultCode = 1;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, action + " failed", e);
		}
		if (resultCode != 0)
			((ResultReceiver) intent.getParcelableExtra("receiver")).send(resultCode, data);
	}

	private LatestVersion checkForUpdate(String destination) throws Exception {
		SharedPreferences config = getSharedPreferences(ShoutemApp.CONFIG_PREFS, 0);
		String api = config.getString(ShoutemApp.SHOUTEM_API, "");
		String networkId = config.getString(ShoutemApp.NETWORK_ID, "");
		JSONObject latest = new JSONObject(new String(read(new URL(api + "latest_version?nid=" + networkId).openStream()), "UTF-8"));
		int version = latest.getInt("version");
		if (version <= Integer.parseInt(config.getString(BUNDLE_VERSION, "0")))
			return null;
		File bundle = new File(destination, "bundle_" + version + ".zip");
		write(read(new URL(latest.getString("url")).openStream()), bundle);
		return new LatestVersion(version, bundle.getAbsolutePath());
	}

	private static void unpack(File zip, String destination) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destination, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					write(read(zipFile.getInputStream(entry)), file);
				}
			}
		} finally {
			zipFile.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void write(byte[] data, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	// Values stored by an update win over those that the app ships with.
	public static void copyBundlePropertiesToPreferences(Context context) {
		SharedPreferences config = context.getSharedPreferences(ShoutemApp.CONFIG_PREFS, 0);
		SharedPreferences.Editor editor = config.edit();
		for (String key : ShoutemApp.config.stringPropertyNames()) {
			if (!config.contains(key))
				editor.putString(key, ShoutemApp.config.getProperty(key));
		}
		editor.commit();
	}

	public static void updateBundlePreferences(Context context, LatestVersion version) {
		context.getSharedPreferences(ShoutemApp.CONFIG_PREFS, 0).edit()
				.putString(BUNDLE_VERSION, String.valueOf(version.getVersion()))
				.putString(BUNDLE_PATH, version.getPath()).commit();
	}
}
