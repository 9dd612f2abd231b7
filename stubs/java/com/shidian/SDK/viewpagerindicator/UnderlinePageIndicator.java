// Stand-in for the maker SDK's UnderlinePageIndicator: an underline that marks the pager's current page.
package com.shidian.SDK.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.shidian.SDK.widget.LoopViewPager;

public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private boolean fades = true;
	private int position, state;
	private float offset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff33b5e5);
	}

	public void setSelectedColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** With fades the underline shows only while the pages move. */
	public void setFades(boolean fades) {
		this.fades = fades;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		if (pager != null) pager.removeOnPageChangeListener(this);
		pager = viewPager;
		pager.addOnPageChangeListener(this);
		// A pager with no adapter is accepted here and the indicator just draws nothing, while the
		// library class throws IllegalStateException.
		PagerAdapter adapter = pager.getAdapter();
		if (adapter != null) adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				invalidate();
			}
		});
		position = pager.getCurrentItem();
		invalidate();
	}

	private int count() {
		if (pager instanceof LoopViewPager) return ((LoopViewPager) pager).getRealCount();
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getDrawingCacheBackgroundColor());
		int n = count();
		// With fades on, the underline disappears at once here when the pager goes idle. The
		// library class keeps it for a short delay and then lowers its alpha step by step.
		if (n == 0 || (fades && state == ViewPager.SCROLL_STATE_IDLE)) return;
		float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
		float left = getPaddingLeft() + w * (position % n + offset);
		canvas.drawRect(left, getPaddingTop(), left + w, getHeight() - getPaddingBottom(), paint);
		// moving from the last page to the first: the part past the end shows at the start
		if (left + w > getWidth() - getPaddingRight()) canvas.drawRect(left - w * n, getPaddingTop(), left - w * (n - 1), getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
		if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			this.position = position;
			offset = 0;
			invalidate();
		}
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		this.state = state;
		invalidate();
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
