package com.shoutem.javascript;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.IOException;

public class JavascriptAudioPlayer extends Fragment implements MediaPlayer.OnPreparedListener {

	public static final String TAG = JavascriptAudioPlayer.class.getName();
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@JavascriptInterface
	public synchronized void play(String url) {
		stop();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "Cannot play " + url, e);
		}
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@JavascriptInterface
	public synchronized void pause() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	@JavascriptInterface
	public synchronized void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
