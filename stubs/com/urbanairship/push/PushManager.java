// Stand-in for the Urban Airship push library (not served): no push server is reached; enabling push
// only gives an APID. Pushes come as broadcasts with these names to the manifest's receiver.
package com.urbanairship.push;

import com.urbanairship.Logger;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

	private static final PushManager SHARED = new PushManager();
	private String apid;

	public static PushManager shared() {
		return SHARED;
	}

	public static void enablePush() {
		if (SHARED.apid == null)
			SHARED.apid = UUID.randomUUID().toString();
		Logger.info("Push enabled: " + SHARED.apid);
	}

	/**
	 * The class is ignored, while the real PushManager sends its push intents to it.
	 */
	public void setIntentReceiver(Class<?> receiver) {
	}

	public PushPreferences getPreferences() {
		return new PushPreferences();
	}

	public String getAPID() {
		return apid;
	}
}
