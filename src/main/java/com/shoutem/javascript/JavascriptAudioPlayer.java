/*
 * Retained fragment that owns at most one MediaPlayer for the page. play releases the current
 * player, prepares the new URL asynchronously and starts it from onPrepared. pause and stop act
 * only when a player exists, and onDestroy releases it. Retaining the fragment keeps playback
 * going across configuration changes.
 */
package com.shoutem.javascript;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
	public void play(String url) throws IOException {
		stop();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setDataSource(url);
		player.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@JavascriptInterface
	public void pause() {
		if (player != null)
			player.pause();
	}

	@JavascriptInterface
	public void stop() {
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
