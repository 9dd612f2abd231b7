/*
 * A single Runnable, posted on this view, runs every TICK ms while not paused. Each run moves
 * every child left, drops the ones fully off screen and, every SPAWN_TICKS ticks, adds the next
 * sprite's view at the right edge. dataChange, setPause and toggle start or stop that loop, and
 * off keeps a user's switch-off across data changes.
 */
package com.tv.shidian.module.newsinfo.views.flyview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * The barrage: sends its TextSprites one by one from the right edge to the left across itself, in a
 * loop. Moved by a handler tick rather than view animations.
 */
public class FlyView extends FrameLayout {
	private static final int TICK = 40, SPAWN_TICKS = 40;
	private ArrayList<TextSprite> sprites = new ArrayList<TextSprite>();
	private int next, ticks;
	private boolean pause = true;
	/** Switched off by the user with the on/off button. */
	private boolean off;
	private Random random = new Random();

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (pause) return;
			// Moves 3 dp per tick: at density 2 that is 6 px every 40 ms, about 150 px per second.
			float step = 3 * getResources().getDisplayMetrics().density;
			// Walks backwards so removing a child does not shift the children still to visit.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				View v = getChildAt(i);
				v.setTranslationX(v.getTranslationX() - step);
				if (v.getTranslationX() + v.getWidth() < 0) removeViewAt(i);
			}
			// With both constants at 40, a new sprite starts every 1.6 s, and the first tick after
			// creation spawns at once. next wraps, so with three sprites the order is 0, 1, 2, 0.
			if (ticks++ % SPAWN_TICKS == 0 && !sprites.isEmpty()) fly(sprites.get(next++ % sprites.size()));
			postDelayed(this, TICK);
		}
	};

	public FlyView(Context context) {
		super(context);
	}

	/** Takes a new barrage and shows it unless the user switched it off. */
	public void dataChange(ArrayList<TextSprite> list) {
		sprites = list;
		next = 0;
		// When off, the list is still kept but stays hidden until toggle turns the barrage on.
		if (!off) {
			setVisibility(View.VISIBLE);
			setPause(false);
		}
	}

	public void setPause(boolean pause) {
		this.pause = pause;
		// Dropping any pending tick before posting keeps only one loop running.
		removeCallbacks(tick);
		if (!pause) post(tick);
	}

	/** The on/off button: hides and stops, or shows and restarts, the barrage. */
	public void toggle() {
		off = !off;
		setVisibility(off ? View.GONE : View.VISIBLE);
		setPause(off);
	}

	private void fly(TextSprite sprite) {
		View v = sprite.createView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A height of 0 before layout would be an illegal bound for nextInt, so at least 1 is
		// used; sprites land in the top half.
		lp.topMargin = random.nextInt(Math.max(1, getHeight() / 2));
		// Each sprite starts just beyond the right edge.
		v.setTranslationX(getWidth());
		addView(v, lp);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop once the view leaves the window.
		removeCallbacks(tick);
	}
}
