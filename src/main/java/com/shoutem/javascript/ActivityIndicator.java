/*
 * Page-callable spinner whose show and hide both run on the UI thread, which is where the spinner
 * field is read and written. Repeated show calls keep one dialog, and hide dismisses it or does
 * nothing when none is showing.
 */
package com.shoutem.javascript;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.JavascriptInterface;

public class ActivityIndicator {

	private final Activity activity;
	private ProgressDialog spinner;

	public ActivityIndicator(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void show() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (spinner == null)
					spinner = ProgressDialog.show(activity, null, null, true);
			}
		});
	}

	@JavascriptInterface
	public void hide() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (spinner != null)
					spinner.dismiss();
				spinner = null;
			}
		});
	}
}
