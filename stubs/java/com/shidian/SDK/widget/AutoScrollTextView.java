// Stand-in for the maker SDK's AutoScrollTextView: a one-line ticker whose text runs from right to left.
package com.shidian.SDK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoScrollTextView extends TextView {
	private int windowWidth;
	private float speed = 1f, x, textWidth;
	private String text = "";
	private boolean scrolling;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the window width, used while the view has no width yet. */
	public void initDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
	}

	/** Pixels moved per frame. */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/** Starts the current text again from the right edge. */
	public void startScroll() {
		text = getText().toString();
		textWidth = getPaint().measureText(text);
		x = width();
		scrolling = true;
		invalidate();
	}

	private int width() {
		return getWidth() > 0 ? getWidth() : windowWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!scrolling) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, x, y, paint);
		x -= speed;
		if (x < -textWidth) x = width();
		invalidate();
	}
}
