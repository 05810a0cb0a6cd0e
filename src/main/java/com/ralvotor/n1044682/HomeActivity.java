/*
 * Hosts the HTML5 app in a WebView and bridges it to native features. onCreate configures the
 * WebView, registers the JavaScript interfaces and adds the download and audio player fragments.
 * The page URL arrives later as an HTML5AppStartEvent on the bus, which only reaches this activity
 * between onResume and onPause. Lifecycle changes and native results are passed to the page by
 * loading javascript: URLs. The page calls back through the registered interfaces, whose methods
 * run off the UI thread and must hop back onto it. The static mApp exposes the live instance and
 * is cleared in onDestroy.
 */
package com.ralvotor.n1044682;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralvotor.n1044682.event.BusProvider;
import com.ralvotor.n1044682.event.HTML5AppStartEvent;
import com.ralvotor.n1044682.push.PushReceiver;
import com.ralvotor.n1044682.push.PushService;
import com.ralvotor.n1044682.web.HtmlWebViewClient;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.shoutem.UrlHandler;
import com.shoutem.fragment.DownloadFragment;
import com.shoutem.javascript.ActivityIndicator;
import com.shoutem.javascript.Advertisement;
import com.shoutem.javascript.AndroidDevice;
import com.shoutem.javascript.Dialog;
import com.shoutem.javascript.JavascriptAudioPlayer;
import com.shoutem.javascript.LocationListener;
import com.shoutem.javascript.Media;
import com.shoutem.javascript.PreferencesStorage;
import com.squareup.otto.Subscribe;
import com.zemariamm.appirater.AppiraterBase;

import java.io.FileNotFoundException;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class HomeActivity extends AppiraterBase {

	private static final String TAG = HomeActivity.class.getName();
	private static final String ANALYTICS_CODE_KEY = "analyticsCode";
	private static final String DEFAULT_FLURRY_ANALYTICS_CODE = "YOUR_FLURRY_API_KEY";
	// Set in onCreate and nulled in onDestroy, so readers must expect null when no activity
	// exists.
	public static HomeActivity mApp;

	private WebView mWebview;
	private UrlHandler mDeviceHandler;
	private final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private JavascriptAudioPlayer audioPlayer;
	private PushService pushService;
	private Media media;
	private LocationListener mLocationListener;

	public Facebook getFacebook() {
		return facebook;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = this;
		mDeviceHandler = new UrlHandler();
		pushService = new PushService(this);
		media = new Media(this);
		mLocationListener = new LocationListener(this);

		setContentView(R.layout.main);
		mWebview = (WebView) findViewById(R.id.webview);

		// Cookie syncing is started here, then stopped in onPause and restarted in onResume.
		CookieSyncManager.createInstance(this).startSync();

		WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

		// These two settings only exist from Jelly Bean on. They let pages loaded from file URLs
		// read other files and cross-origin content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(true);
			webSettings.setAllowUniversalAccessFromFileURLs(true);
		}

		mWebview.setWebViewClient(new ShoutEmWebViewClient());
		mWebview.setWebChromeClient(new ShoutEmWebChromeClient());
		mWebview.setVerticalScrollBarEnabled(true);
		mWebview.setHorizontalScrollBarEnabled(true);
		mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebview.requestFocus();
		mWebview.setFocusableInTouchMode(true);

		// Each object becomes a JavaScript global under the given name, for example seStorage, and
		// the page calls native code through it.
		mWebview.addJavascriptInterface(new PreferencesStorage(this), "seStorage");
		mWebview.addJavascriptInterface(new AndroidDevice(this), "seDevice");
		mWebview.addJavascriptInterface(new Advertisement(this), "seAdvertisement");
		mWebview.addJavascriptInterface(new ActivityIndicator(this), "seActivityIndicator");
		mWebview.addJavascriptInterface(new Dialog(this), "seDialog");
		mWebview.addJavascriptInterface(pushService, "sePush");
		mWebview.addJavascriptInterface(media, "seMedia");
		mWebview.addJavascriptInterface(new JsNavigation(), JsNavigation.JS_INTERFACE_NAME);
		mWebview.addJavascriptInterface(mLocationListener, "seLocation");

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.add(Fragment.instantiate(this, DownloadFragment.class.getName()),
				DownloadFragment.TAG);

		// After a configuration change the fragment manager still holds the earlier player, so
		// that instance is reused and not added a second time.
		audioPlayer = (JavascriptAudioPlayer) fm
				.findFragmentByTag(JavascriptAudioPlayer.TAG);
		if (audioPlayer == null) {
			audioPlayer = (JavascriptAudioPlayer) Fragment.instantiate(this,
					JavascriptAudioPlayer.class.getName());
			ft.add(audioPlayer, JavascriptAudioPlayer.TAG);
		}

		ft.commit();

		// commit only schedules the transaction, but the player instance already exists, so it can
		// be exposed as seAudioPlayer right away.
		mWebview.addJavascriptInterface(audioPlayer,
				"seAudioPlayer");
	}

	@Subscribe
	public void start(HTML5AppStartEvent event) {
		// Loads only when a URL is given and the WebView has no page yet. The event is delivered
		// again on every registration in onResume, and this check keeps a running page from
		// reloading.
		String url = event.getUrl();
		if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(mWebview.getUrl()))
			mWebview.loadUrl(url);
	}

	@Override
	public void onBackPressed() {

		// Back is first offered to the page. The script runs navigateBack(1) and passes its
		// boolean to seNavigation.onBackPressed, which falls back to the default behaviour only
		// when the page reports that it did not navigate.
		if (mWebview != null)
			mWebview.loadUrl("javascript:"
					+ JsNavigation.JS_INTERFACE_NAME
					+ ".onBackPressed(navigateBack(1))");
		else
			super.onBackPressed();

	}

	public void loadUrl(final String url) {
		if (!TextUtils.isEmpty(url)) {
			// WebView calls must happen on the UI thread, but this method is called from
			// JavaScript bridges and result callbacks. Empty URLs are ignored.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("Loading url: ", url);
					mWebview.loadUrl(url);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering makes the bus deliver the stored start event through ShoutemApp's producer.
		BusProvider.getInstance().register(this);
		// Sets the static flag that ShoutEmWebViewClient reads before it intercepts a URL.
		ShoutemApp.activityResumed();
		CookieSyncManager.getInstance().startSync();
		mLocationListener.startUpdates();

		// The WebView only becomes visible in hideSplashScreen. Until then, resumes are not
		// reported to the page, and push intents are left for hideSplashScreen to handle.
		if (mWebview.getVisibility() == View.VISIBLE) {
			mWebview.loadUrl("javascript: onResume();");
			PushReceiver.handleIntent(this, getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so that the next onResume hands the new one to PushReceiver.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering stops bus events from loading URLs while the activity is paused.
		BusProvider.getInstance().unregister(this);
		ShoutemApp.activityPaused();
		CookieSyncManager.getInstance().stopSync();
		mLocationListener.stopUpdates();

		// signal JS that we're going to background
		mWebview.loadUrl("javascript: onPause();");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Falls back to the default key when the analyticsCode property is missing or empty.
		String flurryAPIKey = ShoutemApp.config
				.getProperty(ANALYTICS_CODE_KEY);
		if (TextUtils.isEmpty(flurryAPIKey)) {
			flurryAPIKey = DEFAULT_FLURRY_ANALYTICS_CODE;
		}
		FlurryAgent.onStartSession(this, flurryAPIKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void hideSplashScreen() {

		// Enables push and handles the launching intent before the WebView is shown. From then on,
		// onResume also forwards resumes and push intents.
		pushService.tryToEnablePush();
		PushReceiver.handleIntent(this, getIntent());

		findViewById(R.id.splashscreen).setVisibility(View.GONE);
		mWebview.setVisibility(View.VISIBLE);

	}

	@Override
	public void onDestroy() {
		// Cleared before super runs, so static users stop seeing this instance.
		mApp = null;
		super.onDestroy();
	}

	// Exposed to the page as seNavigation. Its method is called from JavaScript on a background
	// thread, so the default back behaviour is posted to the UI thread.
	class JsNavigation {
		public static final String JS_INTERFACE_NAME = "seNavigation";

		@JavascriptInterface
		public void onBackPressed(boolean navigationHasBeenHandled) {
			if (!navigationHasBeenHandled) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Calls Activity's own back handling, skipping the override above that
						// would ask the page again.
						HomeActivity.super.onBackPressed();
					}
				});
			}
		}
	}

	private class ShoutEmWebViewClient extends HtmlWebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean urlHasBeenHandled;

			// The base HtmlWebViewClient gets first refusal, and when it handles the URL nothing
			// below runs.
			if (super.shouldOverrideUrlLoading(view, url)) {
				return true;
			}

			String currentUrl = view.getUrl();

			// A Facebook connect window URL sends the WebView back to the bundled index page and
			// shows a login toast.
			if (url.indexOf("www.facebook.com/connect/window_comm.php") >= 0) {
				view.loadUrl("file:///android_asset/www/index.html");

				String facebookLoginText = HomeActivity.this
						.getString(R.string.logged_in_with_facebook_comments);

				Toast toast = Toast.makeText(HomeActivity.this,
						facebookLoginText, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				toast.show();

				urlHasBeenHandled = true;
			} else if (!ShoutemApp.isActivityVisible()) {
				// While the activity is not in the foreground, returning false lets the WebView
				// load the URL itself.
				urlHasBeenHandled = false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				urlHasBeenHandled = false;
			} else if (url.startsWith("external://")) {
				// Open an external activity, like a browser:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url
						.substring("external://".length()))));
				urlHasBeenHandled = true;
			} else {
				if (url.startsWith("device:")) {
					// Clear history when a device URL is opened from a non-file page:
					if (!currentUrl.startsWith("file://")) {
						mWebview.clearHistory();
					}
				}

				// UrlHandler may consume the URL; otherwise the view loads it explicitly. Either
				// way true is returned, so the WebView does not load it a second time.
				if (!mDeviceHandler.handleUrl(url)) {
					view.loadUrl(url);
				}

				urlHasBeenHandled = true;
			}

			return urlHasBeenHandled;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // Do not load pages with invalid SSL certificates

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The failure is logged before the default handling runs.
			Log.e("LOG", "Failing url:" + failingUrl + " because: "
					+ description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class ShoutEmWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

			String tag = "Web Console";

			String msg = consoleMessage.message() + " -- From line "
					+ consoleMessage.lineNumber() + " of "
					+ consoleMessage.sourceId();

			switch (consoleMessage.messageLevel()) {
			case ERROR:
				Log.e(tag, msg);
				break;
			case WARNING:
				Log.w(tag, msg);
				break;
			default:
				Log.d(tag, msg);
				break;
			}

			// Returning true marks the message as handled, so the WebView does not report it
			// again.
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			AlertDialog.Builder dlg = new AlertDialog.Builder(HomeActivity.this);

			dlg.setMessage(message);
			dlg.setPositiveButton(android.R.string.ok, null);
			dlg.show();
			// The result is confirmed at once, so the script continues while the dialog is still
			// showing; the OK button only closes it.
			result.confirm();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
	            final JsResult result)
	        {
	            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);

	            // Because the dialog is cancelable, Back dismisses it, and the cancel listener
	            // turns that into result.cancel(). OK confirms and Cancel cancels, so every way
	            // out settles the result.
	            builder.setTitle(R.string.confirm)
	                   .setMessage(message)
	                   .setCancelable(true);

	            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                    result.confirm();
	                }
	            });

	            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                    result.cancel();
	                }
	            });

	            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
	            {
	                public void onCancel(DialogInterface dialog)
	                {
	                    result.cancel();
	                }
	            });

	            builder.create().show();

	            return true;
	        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String resultCallback;
		IntentResult result = null;
		Uri imageUri;

		// For requests 100 and 300, a non-OK result code goes to media.onError, and the returned
		// string is loaded as a URL to report the failure to the page.
		switch (requestCode) {

		case 100:
			if (resultCode == Activity.RESULT_OK) {
				try {

					// insertCapturedImage returns a content URI string that BitmapWorkerTask then
					// processes. If the file is missing, error code -5 is reported instead.
					String contentUriString = media.insertCapturedImage();
					new Media.BitmapWorkerTask(this, media).execute(Uri.parse(contentUriString));

				} catch (FileNotFoundException e) {
					resultCallback = media.onError(-5);
					loadUrl(resultCallback);
				}

			} else {
				resultCallback = media.onError(resultCode);
				loadUrl(resultCallback);
			}
			break;

		case 300:
			if (resultCode == Activity.RESULT_OK) {

				// The picked image's URI comes from the data of the result intent.
				imageUri = intent.getData();
				new Media.BitmapWorkerTask(this, media).execute(imageUri);

			} else {
				resultCallback = media.onError(resultCode);
				loadUrl(resultCallback);
			}
			break;

		case IntentIntegrator.REQUEST_CODE:
			// Only a successful scan is reported; a cancelled scan leaves the page without a
			// callback.
			if (resultCode == Activity.RESULT_OK) {
				result = IntentIntegrator.parseActivityResult(requestCode,
						resultCode, intent);
				resultCallback = media.onQrCodeReaderActivitySuccess(result.getContents());
				loadUrl(resultCallback);
			}
			break;
		}

		// Runs for every request code, so the Facebook SDK can finish an authorization it started
		// with its own code.
		super.onActivityResult(requestCode, resultCode, intent);
		facebook.authorizeCallback(requestCode, resultCode, intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saveState writes the WebView's back/forward list into the bundle.
		mWebview.saveState(outState);
	}
}
