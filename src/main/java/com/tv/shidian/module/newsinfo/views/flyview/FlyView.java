package com.tv.shidian.module.newsinfo.views.flyview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Random;

/** The barrage: sends its TextSprites one by one from right to left across itself, in a loop. */
public class FlyView extends FrameLayout {
	private static final int INTERVAL = 1500, DURATION = 6000;
	private ArrayList<TextSprite> sprites = new ArrayList<TextSprite>();
	private int next;
	private boolean pause = true;
	/** Switched off by the user with the on/off button. */
	private boolean off;
	private Random random = new Random();

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (pause || sprites.isEmpty()) return;
			fly(sprites.get(next++ % sprites.size()));
			postDelayed(this, INTERVAL);
		}
	};

	public FlyView(Context context) {
		super(context);
	}

	/** Takes a new barrage and shows it unless the user switched it off. */
	public void dataChange(ArrayList<TextSprite> list) {
		sprites = list;
		next = 0;
		if (!off) {
			setVisibility(View.VISIBLE);
			setPause(false);
		}
	}

	public void setPause(boolean pause) {
		this.pause = pause;
		removeCallbacks(run);
		if (!pause) post(run);
	}

	/** The on/off button: hides and stops, or shows and restarts, the barrage. */
	public void toggle() {
		off = !off;
		setVisibility(off ? View.GONE : View.VISIBLE);
		setPause(off);
	}

	private void fly(TextSprite sprite) {
		final View v = sprite.createView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = getHeight() > 0 ? random.nextInt(Math.max(1, getHeight() / 2)) : 0;
		addView(v, lp);
		TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -1f,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		a.setDuration(DURATION);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				post(new Runnable() {
					public void run() {
						removeView(v);
					}
				});
			}
		});
		v.startAnimation(a);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(run);
	}
}
