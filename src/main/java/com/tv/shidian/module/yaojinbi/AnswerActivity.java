package com.tv.shidian.module.yaojinbi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.shidian.SDK.utils.FragmentUtils;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

/** The riddle (awardtype 1): the question and keys a/b/c; key number righto wins the awards. */
public class AnswerActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, AnswerFragment.class, null, false, getIntent().getExtras());
	}

	public static class AnswerFragment extends YaoPrizeBaseFragment {
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getHeadView().getTitleTextView().setText(R.string.yaojinbi_answer_title);
			tv_title.setText(prize.getTitle());
			String[] keys = { prize.getKeya(), prize.getKeyb(), prize.getKeyc() };
			for (int i = 0; i < 3; i++) {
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
