// Stand-in for Baidu cyberplayer's BVideoView: a video player, built on android.widget.VideoView.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class BVideoView extends VideoView {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	private boolean showCacheInfo;

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// reports buffering while cache info is on
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (showCacheInfo && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END))
					Log.i("BVideoView", what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? "buffering" : "buffered");
				return false;
			}
		});
	}

	/** The cloud player's keys; this player needs none. */
	public static void setAKSK(String ak, String sk) {
	}

	public void showCacheInfo(boolean show) {
		showCacheInfo = show;
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				l.onPrepared();
			}
		});
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				l.onCompletion();
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener l) {
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return l.onError(what, extra);
			}
		});
	}
}
