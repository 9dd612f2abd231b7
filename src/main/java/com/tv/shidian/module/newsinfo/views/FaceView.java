/*
 * Builds one horizontal row of equal-width labels, one per face name, each showing the name above
 * its count. updateNums rewrites the counts in place.
 */
package com.tv.shidian.module.newsinfo.views;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.module.newsinfo.NewsInfoBaseFragment;

/** The face row of a news item: the five faces (res array face_names) with their counts. */
public class FaceView {
	private LinearLayout root;
	private TextView[] tv_nums;
	private String[] names;

	public FaceView(NewsInfoBaseFragment fragment, String nid) {
		names = fragment.getResources().getStringArray(R.array.face_names);
		root = new LinearLayout(fragment.getActivity());
		tv_nums = new TextView[names.length];
		for (int i = 0; i < names.length; i++) {
			tv_nums[i] = new TextView(fragment.getActivity());
			tv_nums[i].setGravity(Gravity.CENTER);
			// A width of 0 with a weight of 1 gives every label the same share of the row.
			root.addView(tv_nums[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Starts with zeros, so each label reads its name over 0 until real counts arrive.
		updateNums(new int[names.length]);
	}

	public View getFaceView() {
		return root;
	}

	/** nums in the order of face_names. */
	public void updateNums(int[] nums) {
		// Stops at the shorter array: with five faces and three counts, only the first three
		// labels change, and any extra counts are ignored.
		for (int i = 0; i < tv_nums.length && i < nums.length; i++) {
			tv_nums[i].setText(names[i] + "\n" + nums[i]);
		}
	}
}
