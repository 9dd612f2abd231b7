// Stand-in for the maker SDK's PullToRefreshGridViewHead: pull-to-refresh around a GridView that takes a header row.
package com.shidian.SDK.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridViewHead extends PullToRefreshBase<GridView> {

	public PullToRefreshGridViewHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalGridView(context, attrs);
	}

	/** A GridView whose header view fills the first row: its cells take positions 0..numColumns-1. */
	public static class InternalGridView extends GridView {
		private int columns; // no initializer: set by GridView's constructor
		private FrameLayout header;
		private HeaderAdapter adapter;

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setNumColumns(int numColumns) {
			columns = numColumns;
			super.setNumColumns(numColumns);
		}

		public void addHeaderView(View v) {
			header = new FrameLayout(getContext()) {
				@Override
				protected void onMeasure(int w, int h) {
					// as wide as the whole grid
					int width = InternalGridView.this.getMeasuredWidth() - InternalGridView.this.getPaddingLeft() - InternalGridView.this.getPaddingRight();
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
				}
			};
			header.addView(v);
			if (adapter != null) adapter.notifyDataSetChanged();
		}

		@Override
		public void setAdapter(ListAdapter real) {
			adapter = real == null ? null : new HeaderAdapter(real);
			super.setAdapter(adapter);
		}

		private class HeaderAdapter extends BaseAdapter {
			private final ListAdapter real;

			HeaderAdapter(ListAdapter real) {
				this.real = real;
				real.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			private int head() {
				return header == null ? 0 : Math.max(columns, 1);
			}

			@Override
			public int getCount() {
				return head() + real.getCount();
			}

			@Override
			public Object getItem(int position) {
				return position < head() ? null : real.getItem(position - head());
			}

			@Override
			public long getItemId(int position) {
				return position < head() ? -1 : real.getItemId(position - head());
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return position >= head() && real.isEnabled(position - head());
			}

			@Override
			public int getViewTypeCount() {
				return real.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				return position < head() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : real.getItemViewType(position - head());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position >= head()) return real.getView(position - head(), convertView, parent);
				if (position == 0) return header;
				// the rest of the header row: empty cells as tall as the header (the last cell sets the row height)
				return new View(parent.getContext()) {
					@Override
					protected void onMeasure(int w, int h) {
						setMeasuredDimension(MeasureSpec.getSize(w), header.getMeasuredHeight());
					}
				};
			}
		}
	}
}
