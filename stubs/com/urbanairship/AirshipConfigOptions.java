// Stand-in for the Urban Airship push library (not served): reads assets/airshipconfig.properties.
package com.urbanairship;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class AirshipConfigOptions {

	private final Properties properties = new Properties();

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		AirshipConfigOptions options = new AirshipConfigOptions();
		try {
			options.properties.load(context.getAssets().open("airshipconfig.properties"));
		} catch (IOException e) {
			Logger.info("No airshipconfig.properties: " + e);
		}
		return options;
	}

	public String getAppKey() {
		return properties.getProperty("appKey");
	}

	public String getAppSecret() {
		return properties.getProperty("appSecret");
	}
}
