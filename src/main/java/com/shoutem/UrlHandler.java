/*
 * Strips a device: prefix and views the rest through HomeActivity.mApp, so device:geo:1,2 opens
 * geo:1,2; any other URL returns false and is left untouched.
 */
package com.shoutem;

import android.content.Intent;
import android.net.Uri;

import com.ralvotor.n1044682.HomeActivity;

public class UrlHandler {

	private static final String DEVICE_SCHEME = "device:";

	public boolean handleUrl(String url) {
		if (!url.startsWith(DEVICE_SCHEME))
			return false;
		HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(DEVICE_SCHEME.length()))));
		return true;
	}
}
