// Stand-in for the maker SDK's sound player: a SoundPool of short raw sounds.
package com.shidian.SDK.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

public class SoundPlayerUtil {
	private final Context context;
	private final SoundPool pool;

	public SoundPlayerUtil(Context context, int maxStreams) {
		this.context = context;
		pool = new SoundPool.Builder().setMaxStreams(maxStreams)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
	}

	/** Loads a raw resource; returns the sound id. */
	public int load(int rawResId) {
		return pool.load(context, rawResId, 1);
	}

	/** Plays once; returns the stream id, 0 on failure (e.g. not loaded yet). */
	public int play(int soundId) {
		return play(soundId, 0);
	}

	/** loop: extra repeats, -1 for ever. */
	public int play(int soundId, int loop) {
		return pool.play(soundId, 1f, 1f, 1, loop, 1f);
	}

	public void pause(int streamId) {
		pool.pause(streamId);
	}

	public void resume(int streamId) {
		pool.resume(streamId);
	}

	public void stop(int streamId) {
		pool.stop(streamId);
	}

	public void release() {
		pool.release();
	}
}
