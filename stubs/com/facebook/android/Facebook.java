// Stand-in for the Facebook sign-in service (not served): no sign-in.
package com.facebook.android;

import android.content.Intent;

public class Facebook {

	public Facebook(String appId) {
	}

	/**
	 * Does nothing here, whereas in the Facebook SDK it completes the sign-in that authorize
	 * began.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
