// Stand-in for the maker SDK's PullToRefreshBase: a pull-to-refresh wrapper around a scrollable view.
package com.shidian.SDK.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final T view;
	private final TextView headText, footText;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing, canTouch = true;
	private float downY;
	private int pull; // 0 none, 1 down, -1 up

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		view = createRefreshableView(context, attrs);
		view.setId(View.NO_ID);
		headText = new TextView(context);
		footText = new TextView(context);
		addHeaderRow(view, row(headText));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(row(footText));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Places the refresh row above the view; lists put it into the list instead. */
	protected void addHeaderRow(T view, View row) {
		addView(row);
	}

	private View row(TextView text) {
		FrameLayout row = new FrameLayout(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(0, pad, 0, pad);
		text.setGravity(android.view.Gravity.CENTER);
		text.setVisibility(GONE);
		row.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	public T getRefreshableView() {
		return view;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		// Both listeners are kept here, and listener2 wins in callListener whenever it is set. In
		// the library class, setting either listener clears the other, so the one set last is the
		// one called.
		listener = l;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> l) {
		listener2 = l;
	}

	/** Whether touches reach the view while refreshing. */
	public void setRefreshingCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	/** Shows the top refresh row and calls the listener once, after the caller returns. */
	public void setRefreshing() {
		if (refreshing) return;
		show(headText, "正在刷新...");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (refreshing) callListener(true);
			}
		});
	}

	public void onRefreshComplete() {
		refreshing = false;
		headText.setVisibility(GONE);
		footText.setVisibility(GONE);
	}

	private void show(TextView text, String s) {
		refreshing = true;
		text.setText(s);
		text.setVisibility(VISIBLE);
	}

	private void callListener(boolean down) {
		if (listener2 != null) {
			if (down) listener2.onPullDownToRefresh(this);
			else listener2.onPullUpToRefresh(this);
		} else if (listener != null) {
			listener.onRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (refreshing && !canTouch) return true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshing) break;
			float dy = ev.getY() - downY;
			// while the view can still scroll this way, the pull starts from here
			if (dy == 0 || view.canScrollVertically(dy > 0 ? -1 : 1)) {
				downY = ev.getY();
				dy = 0;
			}
			boolean past = Math.abs(dy) > 60 * getResources().getDisplayMetrics().density;
			pull = dy > 0 ? 1 : dy < 0 && mode == Mode.BOTH ? -1 : 0;
			headText.setVisibility(pull == 1 ? VISIBLE : GONE);
			footText.setVisibility(pull == -1 ? VISIBLE : GONE);
			headText.setText(past ? "松开刷新" : "下拉刷新");
			footText.setText(past ? "松开加载" : "上拉加载");
			if (!past) pull = 0;
			break;
		case MotionEvent.ACTION_UP:
			if (pull != 0 && !refreshing) {
				boolean down = pull == 1;
				show(down ? headText : footText, down ? "正在刷新..." : "正在加载...");
				callListener(down);
			} else if (!refreshing) {
				onRefreshComplete();
			}
			pull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) onRefreshComplete();
			pull = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
