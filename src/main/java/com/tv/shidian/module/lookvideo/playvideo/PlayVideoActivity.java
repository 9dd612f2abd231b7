/*
 * Minimal player: it takes the VideoList from the intent, makes a VideoView with a standard
 * MediaController the whole content, and starts playing its vurl at once.
 */
package com.tv.shidian.module.lookvideo.playvideo;

import android.content.Context;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.module.lookvideo.bean.VideoList;

/**
 * Plays the "video" extra. Every caller puts the playable address in vurl, so it is played
 * directly whatever "isLive" says.
 */
public class PlayVideoActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required: if it is missing, video is null and the getVurl call below
		// throws.
		VideoList video = (VideoList) getIntent().getSerializableExtra("video");
		VideoView view = new VideoView(this);
		view.setMediaController(new MediaController(this));
		setContentView(view);
		view.setVideoPath(video.getVurl());
		// VideoView keeps this start request and begins playing once the stream is prepared.
		view.start();
	}
}
