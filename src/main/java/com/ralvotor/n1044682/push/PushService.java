package com.ralvotor.n1044682.push;

import android.webkit.JavascriptInterface;

import com.ralvotor.n1044682.HomeActivity;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class PushService {

	public PushService(HomeActivity activity) {
	}

	// Push is enabled only when the app took off, that is when its airship keys are set.
	@JavascriptInterface
	public void tryToEnablePush() {
		if (UAirship.shared().isFlying())
			PushManager.enablePush();
	}
}
