// Stand-in for the ad service (not rebuilt): the page's seAdvertisement shows no ads.
package com.shoutem.javascript;

import android.app.Activity;

public class Advertisement {

	public Advertisement(Activity activity) {
	}
}
