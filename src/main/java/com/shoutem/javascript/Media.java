/*
 * Page-callable bridge for camera, gallery and QR scanning. Each request stores the page's success
 * and error callback names in shared fields, so only the latest request's callbacks are used, and
 * then starts an activity with its request code. The public helpers turn a result into a
 * javascript: URL that calls the stored callback.
 */
package com.shoutem.javascript;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ralvotor.n1044682.Bootstrap;
import com.ralvotor.n1044682.HomeActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Media {

	private final HomeActivity activity;
	private String successCallback;
	private String errorCallback;

	public Media(HomeActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void takePicture(String success, String error) {
		setCallbacks(success, error);
		// The camera writes files/captured.jpg through this provider URI, which
		// LocalContentProvider opens read-write and creates; the grant flag lets the camera app
		// write it.
		Uri output = Uri.parse(Bootstrap.CONTENT_PROVIDER_AUTHORITY + "/files/" + getCapturedFile().getName());
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 100);
	}

	@JavascriptInterface
	public void pickImage(String success, String error) {
		setCallbacks(success, error);
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 300);
	}

	@JavascriptInterface
	public void scanQrCode(String success, String error) {
		setCallbacks(success, error);
		new IntentIntegrator(activity).initiateScan();
	}

	private void setCallbacks(String success, String error) {
		successCallback = success;
		errorCallback = error;
	}

	private File getCapturedFile() {
		return new File(activity.getFilesDir(), "captured.jpg");
	}

	public String insertCapturedImage() throws FileNotFoundException {
		// Copies captured.jpg into the device's image gallery and returns the new image's URI
		// string.
		return MediaStore.Images.Media.insertImage(activity.getContentResolver(), getCapturedFile().getPath(), null, null);
	}

	public String onError(int code) {
		return "javascript:" + errorCallback + "(" + code + ")";
	}

	public String onQrCodeReaderActivitySuccess(String contents) {
		// JSONObject.quote yields a double-quoted, escaped literal, so hello 'world' arrives as
		// "hello 'world'".
		return "javascript:" + successCallback + "(" + JSONObject.quote(contents) + ")";
	}

	public static class BitmapWorkerTask extends AsyncTask<Uri, Void, String> {

		private final HomeActivity activity;
		private final Media media;

		public BitmapWorkerTask(HomeActivity activity, Media media) {
			this.activity = activity;
			this.media = media;
		}

		@Override
		protected String doInBackground(Uri... uris) {
			try (InputStream in = activity.getContentResolver().openInputStream(uris[0])) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// The scale is capped at 1, so small images are never enlarged; for 1600x900 it is
				// 800/1600 = 0.5, which gives 800x450.
				float scale = Math.min(1, 800f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
				// NO_WRAP keeps the base64 on one line, so it fits inside the single-quoted
				// JavaScript string.
				return "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
			} catch (Exception e) {
				// Any failure, including an undecodable image for which decodeStream gives null,
				// ends in the error callback with -1.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String image) {
			activity.loadUrl(image == null ? media.onError(-1) : "javascript:" + media.successCallback + "('" + image + "')");
		}
	}
}
