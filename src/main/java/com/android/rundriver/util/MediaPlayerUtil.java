package com.android.rundriver.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

/**
 * Plays one voice clip by url at a time.
 */
public class MediaPlayerUtil {
	public static boolean isPlaying;
	public static boolean isInit;
	private static MediaPlayerUtil instance;
	private MediaPlayer player;

	public static synchronized MediaPlayerUtil getInstance() {
		if (instance == null) {
			instance = new MediaPlayerUtil();
			isInit = true;
		}
		return instance;
	}

	/**
	 * Stops what is playing and plays the url; isPush tells a pushed clip from one the driver
	 * asked for, and both play the same way.
	 */
	public void playVoiceUrl(Context context, String url, boolean isPush, final OnCompletionListener listener) {
		stopPlay();
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			stopPlay();
			return;
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				if (listener != null) {
					listener.onCompletion(mp);
				}
			}
		});
		isPlaying = true;
		player.prepareAsync();
	}

	public void pausePlay() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		isPlaying = false;
	}

	public void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
		isPlaying = false;
	}
}
