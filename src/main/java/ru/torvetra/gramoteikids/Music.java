/*
 * Static audio helpers shared across the app. mp holds the current music or one-shot track, and
 * every method that replaces it calls stop() first, which stops and releases both mp and mp2. mp2
 * is the player for the plus and minus effects started from the two AsyncTasks. soundPool plays
 * the same two effects once initSoundPool has loaded them.
 */
package ru.torvetra.gramoteikids;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;

import java.util.HashMap;

public class Music {

	private static MediaPlayer mp;
	private static MediaPlayer mp2;
	public static SoundPool soundPool;
	public static SoundPool soundPool1;
	public static HashMap<Integer, Integer> soundPoolMap1;
	public static HashMap<Integer, Integer> soundPoolMap;
	public static MediaRecorder mRecorder;

	/**
	 * Инициализация SoundPool
	 */
	public static void initSoundPool(final Context context) {
		// On a second call the old pool is released, so its loaded sounds are freed before a new
		// pool is built.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// At most two effects can play at the same time, on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();

		soundPoolMap.put(1, soundPool.load(context, R.raw.plus, 1));
		soundPoolMap.put(2, soundPool.load(context, R.raw.minus, 1));

	}

	public static void play(final Context context, final int res) {
		stop();
		// MediaPlayer.create returns null if the resource cannot be prepared, and the catch below
		// then swallows the resulting exception.
		mp = MediaPlayer.create(context, res);
		try {
			mp.setLooping(true);
			mp.start();
		} catch (final Exception e) {
		}
	}

	/**
	 * Failures are ignored here, including the case where mp is null after stop().
	 */
	static void Pause() {
		try {
			mp.pause();
		} catch (final Exception e) {
		}
	}

	static void Resume() {
		try {
			mp.start();
		} catch (final Exception e) {
		}
	}

	public static void playNoLooping(final String res) {
		// As in play(), the current players are stopped and released before mp is replaced.
		stop();
		mp = new MediaPlayer();
		try {
			// res is a path or URI string, and it is prepared synchronously before playback
			// starts.
			mp.setDataSource(res);
			mp.prepare();
			mp.start();
		} catch (final Exception e) {
		}
	}

	public static void playPlus(final Context context) {
		try {
			// If initSoundPool has not run, soundPool is null and the resulting exception is
			// swallowed.
			soundPool.play(1, 1, 1, 1, 0, 1f);
		} catch (final Exception e) {
		}
	}

	public static void playMinus(final Context context) {
		try {
			soundPool.play(2, 1, 1, 1, 0, 1f);
		} catch (final Exception e) {
		}
	}

	public static void playRes(final Context context, final int res) {
		stop();
		mp = MediaPlayer.create(context, res);
		// Unlike play(), a null returned by create is not caught here and reaches the caller.
		mp.start();
	}

	public static void stop() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		if (mp2 != null) {
			mp2.stop();
			mp2.release();
			mp2 = null;
		}
	}

	/**
	 * Plays the minus effect off the main thread, using the first Context passed to execute().
	 */
	static class RequestTaskMinus extends AsyncTask<Context, String, String> {
		@Override
		protected String doInBackground(final Context... contexts) {
			// The previous effect player is released before it is replaced, so repeated effects do
			// not pile up open players.
			if (mp2 != null) {
				mp2.release();
			}
			mp2 = MediaPlayer.create(contexts[0], R.raw.minus);
			if (mp2 != null) {
				mp2.start();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
		}
	}

	static class RequestTaskPlus extends AsyncTask<Context, String, String> {
		@Override
		protected String doInBackground(final Context... contexts) {
			if (mp2 != null) {
				mp2.release();
			}
			mp2 = MediaPlayer.create(contexts[0], R.raw.plus);
			if (mp2 != null) {
				mp2.start();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
		}
	}
}
