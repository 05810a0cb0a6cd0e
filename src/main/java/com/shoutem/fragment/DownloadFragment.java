/*
 * Makes the activity's WebView hand its downloads to the system DownloadManager. Once the activity
 * is created, the fragment registers itself as the WebView's download listener, so R.id.webview
 * must already be in the activity's layout by then. Each download becomes a request carrying its
 * URL and MIME type.
 */
package com.shoutem.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.ralvotor.n1044682.R;

public class DownloadFragment extends Fragment implements DownloadListener {

	public static final String TAG = DownloadFragment.class.getName();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((WebView) getActivity().findViewById(R.id.webview)).setDownloadListener(this);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// User agent, content disposition and length are not passed on, and the id returned by
		// enqueue is dropped.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(mimetype);
		((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
