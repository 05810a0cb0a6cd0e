// Stand-in for the Facebook sign-in service (not served): no sign-in takes place.
package com.facebook.android;

import android.content.Intent;

public class Facebook {

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
