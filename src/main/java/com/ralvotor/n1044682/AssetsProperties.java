/*
 * Reads a properties file from the app's assets through the Context given at construction, adds
 * its keys to this object and logs the result. A second load merges into the same map, and later
 * duplicate keys win.
 */
package com.ralvotor.n1044682;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsProperties extends Properties {

	private static final long serialVersionUID = -1845397971627147495L;
	private static final String TAG = AssetsProperties.class.getName();
	private final Context ctx;

	public AssetsProperties(Context ctx) {
		this.ctx = ctx;
	}

	public void load(String fileName) throws IOException {
		Resources resources = ctx.getResources();
		AssetManager assetManager = resources.getAssets();
		// An IOException from open, such as for a missing asset, is thrown before the try, so no
		// stream is left to close.
		InputStream inputStream = assetManager.open(fileName);
		try {
			load(inputStream);
		} finally {
			inputStream.close();
		}

		Log.d(TAG, fileName + " loaded: " + this);
	}
}
