// Stand-in for the maker SDK's audio recording service: a Service around MediaRecorder.
package com.shidian.SDK.recordaudio;

import java.io.IOException;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

public class RecorderService extends Service {
	private static final String EXTRA_FORMAT = "format";
	private static final String EXTRA_PATH = "path";
	private static final String EXTRA_MAX_SIZE = "max_size";

	private MediaRecorder recorder;

	/**
	 * Starts recording the microphone into path. outputFormat is a MediaRecorder.OutputFormat
	 * (3 AMR_NB, 4 AMR_WB; the encoder follows it, so highQuality adds nothing here);
	 * maxFileSize in bytes, -1 for no limit.
	 */
	public static void startRecording(Context context, int outputFormat, String path, boolean highQuality, long maxFileSize) {
		Intent i = new Intent(context, RecorderService.class);
		i.putExtra(EXTRA_FORMAT, outputFormat);
		i.putExtra(EXTRA_PATH, path);
		i.putExtra(EXTRA_MAX_SIZE, maxFileSize);
		context.startService(i);
	}

	/** Stops the recording; the file is complete once the service is destroyed. */
	public static void stopRecording(Context context) {
		context.stopService(new Intent(context, RecorderService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopRecorder();
		int format = intent.getIntExtra(EXTRA_FORMAT, MediaRecorder.OutputFormat.AMR_NB);
		long max = intent.getLongExtra(EXTRA_MAX_SIZE, -1L);
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(format);
			recorder.setAudioEncoder(format == MediaRecorder.OutputFormat.AMR_WB
					? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(intent.getStringExtra(EXTRA_PATH));
			if (max > 0) recorder.setMaxFileSize(max);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e("RecorderService", "recording failed", e);
			recorder.release();
			recorder = null;
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void stopRecorder() {
		if (recorder == null) return;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() throws when nothing was recorded
			Log.e("RecorderService", "stop failed", e);
		}
		recorder.release();
		recorder = null;
	}

	@Override
	public void onDestroy() {
		stopRecorder();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
