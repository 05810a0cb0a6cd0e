/*
 * Shows the page's title and message in a native alert on the UI thread, with an OK button that
 * only closes it; nothing is reported back.
 */
package com.shoutem.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JavascriptInterface;

public class Dialog {

	private final Activity activity;

	public Dialog(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void show(final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
