// Stand-in for the Urban Airship push library (not served).
package com.urbanairship;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * getAppKey reads one appKey, while the real library returns the production or development key
 * depending on inProduction.
 */
public class AirshipConfigOptions extends Properties {

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		AirshipConfigOptions options = new AirshipConfigOptions();
		try (InputStream in = context.getAssets().open("airshipconfig.properties")) {
			options.load(in);
		} catch (IOException e) {
			Logger.info("No airshipconfig.properties");
		}
		return options;
	}

	public String getAppKey() {
		return getProperty("appKey");
	}

	public String getAppSecret() {
		return getProperty("appSecret");
	}
}
