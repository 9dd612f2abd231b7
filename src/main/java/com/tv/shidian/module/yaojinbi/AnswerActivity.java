/*
 * Hosts the riddle screen. The activity installs AnswerFragment, which shows the question with
 * three answer buttons. The right answer credits the prize through uploadGold; a wrong one closes
 * the screen.
 */
package com.tv.shidian.module.yaojinbi;

import android.os.Bundle;
import android.view.View;

import com.tv.shidian.R;
import com.tv.shidian.framework.SDActivity;

/** The riddle (awardtype 1): the question and keys a/b/c; key number righto wins the awards. */
public class AnswerActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Put on the intent before super.onCreate, so the extras are already there when the base
		// onCreate runs.
		getIntent().putExtras(getBundle(null, AnswerFragment.class.getName()));
		super.onCreate(savedInstanceState);
	}

	public static class AnswerFragment extends YaoPrizeBaseFragment {
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getHeadView().getTitleTextView().setText(R.string.yaojinbi_answer_title);
			tv_title.setText(prize.getTitle());
			String[] keys = { prize.getKeya(), prize.getKeyb(), prize.getKeyc() };
			for (int i = 0; i < 3; i++) {
				// Keys count from 1: button 0 is key 1, so righto 2 means the keyb button wins.
				final int key = i + 1;
				btns[i].setVisibility(View.VISIBLE);
				btns[i].setText(keys[i]);
				btns[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (key == prize.getRighto()) {
							uploadGold();
						} else {
							showToast(R.string.yaojinbi_answer_wrong);
							getActivity().finish();
						}
					}
				});
			}
		}
	}
}
