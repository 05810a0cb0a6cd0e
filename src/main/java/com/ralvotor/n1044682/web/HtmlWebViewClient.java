/*
 * Sends links with the prefixes mailto:, tel:, sms:, geo: or market: to the system as ACTION_VIEW
 * and returns true; any other URL returns false, so the WebView loads it itself.
 */
package com.ralvotor.n1044682.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlWebViewClient extends WebViewClient {

	private static final String[] SYSTEM_SCHEMES = { "mailto:", "tel:", "sms:", "geo:", "market:" };

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		for (String scheme : SYSTEM_SCHEMES) {
			if (url.startsWith(scheme)) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		}
		return false;
	}
}
