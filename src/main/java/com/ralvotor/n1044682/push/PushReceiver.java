/*
 * Routes push broadcasts toward the page: onReceive only logs a received push, but an opened
 * notification starts HomeActivity with the alert attached. handleIntent later passes that alert
 * to the page's onPushNotification and removes the extra, so the page gets it once.
 */
package com.ralvotor.n1044682.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvotor.n1044682.HomeActivity;
import com.urbanairship.Logger;
import com.urbanairship.push.PushManager;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String alert = intent.getStringExtra(PushManager.EXTRA_ALERT);
		if (PushManager.ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
			Logger.info("Received push: " + alert);
		} else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent launch = new Intent(context, HomeActivity.class);
			// A receiver's context is not an activity, so starting one from here needs a new task.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launch.putExtra(PushManager.EXTRA_ALERT, alert);
			context.startActivity(launch);
		}
	}

	public static void handleIntent(HomeActivity activity, Intent intent) {
		String alert = intent.getStringExtra(PushManager.EXTRA_ALERT);
		if (alert != null) {
			intent.removeExtra(PushManager.EXTRA_ALERT);
			activity.loadUrl("javascript:onPushNotification(" + JSONObject.quote(alert) + ")");
		}
	}
}
