/*
 * Scratch card screen. onCreate fills the prize list and the winning name from intent extras into
 * the ggk layout. ScratchView keeps its own off-screen bitmap painted grey and clears strokes out
 * of it along the finger's path, so whatever lies beneath it in the layout shows through.
 */
package com.tv.shidian.module.ggk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

import java.util.ArrayList;

/**
 * The scratch card (刮刮卡): the four prize names of "list_names", and under a grey layer the
 * name at index "win", revealed where the finger scratches.
 */
public class GgkActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggk);
		ArrayList<String> names = getIntent().getStringArrayListExtra("list_names");
		// Defaults to 0; it must be a valid index into list_names, because names.get(win) uses it
		// directly.
		int win = getIntent().getIntExtra("win", 0);
		((TextView) findViewById(R.id.ggk_names)).setText(getString(R.string.ggk_names, TextUtils.join("  ", names)));
		((TextView) findViewById(R.id.ggk_prize)).setText(names.get(win));
	}

	/** A grey layer that a finger erases. */
	public static class ScratchView extends View {
		private final Paint eraser = new Paint();
		private Bitmap cover;
		private Canvas canvas;
		private float lastX, lastY;

		public ScratchView(Context context, AttributeSet attrs) {
			super(context, attrs);
			// CLEAR makes each stroke set pixels to fully transparent instead of painting a
			// colour.
			eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			eraser.setStyle(Paint.Style.STROKE);
			eraser.setStrokeCap(Paint.Cap.ROUND);
			// Strokes are 60 px wide with round caps, so each move erases a band with rounded ends
			// and no gaps at the joints.
			eraser.setStrokeWidth(60);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Rebuilt on every size change, which also brings back a fully grey, unscratched
			// cover.
			cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(cover);
			canvas.drawColor(Color.GRAY);
		}

		@Override
		protected void onDraw(Canvas c) {
			c.drawBitmap(cover, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// A down event only records the start point. Every later event, move or up, draws a
			// segment from the previous point, so the scratched path stays continuous.
			if (e.getAction() != MotionEvent.ACTION_DOWN) {
				canvas.drawLine(lastX, lastY, e.getX(), e.getY(), eraser);
				invalidate();
			}
			lastX = e.getX();
			lastY = e.getY();
			// Returning true claims the gesture, so the view keeps receiving the move events.
			return true;
		}
	}
}
