// Stand-in for the Urban Airship push library (not served).
package com.urbanairship;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class AirshipConfigOptions extends Properties {

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		AirshipConfigOptions options = new AirshipConfigOptions();
		try {
			options.load(context.getAssets().open("airshipconfig.properties"));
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
