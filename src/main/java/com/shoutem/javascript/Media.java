package com.shoutem.javascript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ralvotor.n1044682.HomeActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Media {

	private static final int MAX_SIZE = 800;
	private final HomeActivity activity;
	private String successCallback;
	private String errorCallback;

	public Media(HomeActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void takePicture(String success, String error) {
		setCallbacks(success, error);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCapturedFile()));
		activity.startActivityForResult(camera, 100);
	}

	@JavascriptInterface
	public void pickImage(String success, String error) {
		setCallbacks(success, error);
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
		picker.setType("image/*");
		activity.startActivityForResult(picker, 300);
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
		return new File(activity.getExternalFilesDir(null), "captured.jpg");
	}

	public String insertCapturedImage() throws FileNotFoundException {
		File file = getCapturedFile();
		return MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(),
				file.getName(), null);
	}

	public String onError(int code) {
		return "javascript:" + errorCallback + "(" + code + ")";
	}

	public String onQrCodeReaderActivitySuccess(String contents) {
		return "javascript:" + successCallback + "(" + JSONObject.quote(contents) + ")";
	}

	// Decodes and scales down the image, then hands it to the page as a JPEG data URL.
	public static class BitmapWorkerTask extends AsyncTask<Uri, Void, String> {

		private final Activity activity;
		private final Media media;

		public BitmapWorkerTask(Activity activity, Media media) {
			this.activity = activity;
			this.media = media;
		}

		@Override
		protected String doInBackground(Uri... uris) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(uris[0]);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true);
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
				return "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
			} catch (Exception e) {
				Log.e("Media", "Cannot read " + uris[0], e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String dataUrl) {
			((HomeActivity) activity).loadUrl(dataUrl == null ? media.onError(-1)
					: "javascript:" + media.successCallback + "('" + dataUrl + "')");
		}
	}
}
