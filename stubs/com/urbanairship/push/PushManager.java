// Stand-in for the Urban Airship push library (not served): no push server is reached;
// enabling push only gives the device an APID. Pushes arrive as broadcasts with these names.
package com.urbanairship.push;

import com.urbanairship.Logger;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

	private static final PushManager SHARED = new PushManager();
	private final PushPreferences preferences = new PushPreferences();
	private Class<?> intentReceiver;
	private String apid;

	public static PushManager shared() {
		return SHARED;
	}

	public static void enablePush() {
		if (SHARED.apid == null)
			SHARED.apid = UUID.randomUUID().toString();
		Logger.info("Push enabled: " + SHARED.apid);
	}

	public void setIntentReceiver(Class<?> receiver) {
		intentReceiver = receiver;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	public String getAPID() {
		return apid;
	}
}
