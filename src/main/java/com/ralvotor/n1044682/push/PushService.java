/*
 * Page-callable bridge that enables push only when UAirship reports it is flying and otherwise
 * does nothing; the constructor ignores its activity.
 */
package com.ralvotor.n1044682.push;

import android.webkit.JavascriptInterface;

import com.ralvotor.n1044682.HomeActivity;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class PushService {

	public PushService(HomeActivity activity) {
	}

	@JavascriptInterface
	public void tryToEnablePush() {
		if (UAirship.shared().isFlying())
			PushManager.enablePush();
	}
}
