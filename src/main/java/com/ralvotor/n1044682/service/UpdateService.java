/*
 * Runs one bundle job per intent, chosen by the action's suffix: unpack a zip into
 * destination_path, rewrite a configuration file with a regex, or, for any other action, ask the
 * update API for the latest version and download it if it is newer. Each job first sets its
 * failure code and switches to the success code only after its last step. An exception is only
 * logged, so the failure code is what gets reported. The code goes to the ResultReceiver in the
 * "receiver" extra unless it is still 0, as on the check path when nothing newer exists or the
 * check throws.
 */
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Result codes: 1 newer bundle downloaded, 4/5 unpacked or not, 6/7 configuration rewritten or not.
public class UpdateService extends IntentService {

	private static final String TAG = UpdateService.class.getName();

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
			if (action.endsWith("UNPACK")) {
				resultCode = 5;
				data.putString("file_path", filePath);
				ZipFile zip = new ZipFile(filePath);
				for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
					ZipEntry entry = entries.nextElement();
					File file = new File(destination, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
					} else {
						// Parent folders are created for every file, because an archive need not
						// list its directories, or may list them after their files.
						file.getParentFile().mkdirs();
						copy(zip.getInputStream(entry), file);
					}
				}
				zip.close();
				// The unpacked archive is then moved into destination under name_after_unpack;
				// renameTo's result does not affect the code.
				new File(filePath).renameTo(new File(destination, intent.getStringExtra("name_after_unpack")));
				resultCode = 4;
			} else if (action.endsWith("REWRITE_CONFIGURATION_URIS")) {
				resultCode = 7;
				String configuration = read(new FileInputStream(filePath));
				// The whole file is read before this stream opens, because opening the stream
				// truncates the file.
				OutputStream out = new FileOutputStream(filePath);
				// replaceAll treats replacement as a pattern, in which $n refers to a group of
				// regex.
				out.write(configuration.replaceAll(intent.getStringExtra("regex"), intent.getStringExtra("replacement")).getBytes("UTF-8"));
				out.close();
				resultCode = 6;
			} else {
				SharedPreferences config = getSharedPreferences(ShoutemApp.CONFIG_PREFS, Context.MODE_PRIVATE);
				URL api = new URL(config.getString(ShoutemApp.SHOUTEM_API, "") + "latest_version?nid=" + config.getString(ShoutemApp.NETWORK_ID, ""));
				JSONObject latest = new JSONObject(read(api.openStream()));
				int version = latest.getInt("version");
				// A missing bundle.version counts as 0. For example, a stored "1" and a latest of
				// 2 download bundle_2.zip into destination; bundle.version itself is left for
				// updateBundlePreferences to write.
				if (version > Integer.parseInt(config.getString("bundle.version", "0"))) {
					File bundle = new File(destination, "bundle_" + version + ".zip");
					copy(new URL(latest.getString("url")).openStream(), bundle);
					data.putSerializable("latestVersion", new LatestVersion(version, bundle.getPath()));
					resultCode = 1;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, action + " failed", e);
		}
		if (resultCode != 0)
			((ResultReceiver) intent.getParcelableExtra("receiver")).send(resultCode, data);
	}

	private static String read(InputStream in) {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; an empty stream makes it throw.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return text;
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		out.close();
		in.close();
	}

	/**
	 * Keys already stored keep their value, and only missing keys are taken from
	 * ShoutemApp.config, so values written later, such as bundle.version, survive.
	 */
	public static void copyBundlePropertiesToPreferences(Context context) {
		SharedPreferences config = context.getSharedPreferences(ShoutemApp.CONFIG_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		for (String key : ShoutemApp.config.stringPropertyNames()) {
			if (!config.contains(key))
				editor.putString(key, ShoutemApp.config.getProperty(key));
		}
		editor.commit();
	}

	public static void updateBundlePreferences(Context context, LatestVersion version) {
		context.getSharedPreferences(ShoutemApp.CONFIG_PREFS, Context.MODE_PRIVATE).edit().putString("bundle.version", String.valueOf(version.version))
				.putString("bundle.path", version.path).commit();
	}
}
