/*
 * Single-race pick screen for flag "1", where exactly one dog number may be marked. A tap shows
 * the marker on that row and hides it on every other row, and the bet string and summary come from
 * the marked row.
 */
package com.tv.shidian.module.dog.ui.bet;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class BetOneFragment extends BetOneBaseFragment implements View.OnClickListener {

	@Override
	protected String getTitle() {
		return "单场独赢";
	}

	@Override
	protected String getFlag() {
		return "1";
	}

	@Override
	protected String getUmengName() {
		return getTitle();
	}

	@Override
	protected String getBetnum() {
		String betnum = "";
		// Returns the first marked number, or "" when nothing is marked; after a tap on row 4 the
		// result is "4".
		for (int i = 0; guessViews != null && i < guessViews.length; i++) {
			if (guessViews[i].getVisibility() == View.VISIBLE) {
				betnum = numStrings[i];
				break;
			}
		}
		return betnum;
	}
	
	@Override
	protected void setWanFa(TextView tv) {
		tv.setText("玩法1：已选择 [ ");
		for (int i = 0; guessViews != null && i < guessViews.length; i++) {
			if (guessViews[i].getVisibility() == View.VISIBLE) {
				SpannableString sbs = new SpannableString(numStrings[i]+"");
				sbs.setSpan(new ForegroundColorSpan(0xffe56866), 0, sbs.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(sbs);
				break;
			}
		}
		tv.append(" ] 号，每注");
		SpannableString sbs = new SpannableString(noete_num + "");
		sbs.setSpan(new ForegroundColorSpan(0xfffc7b4c), 0, sbs.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(sbs);
		tv.append("金兔子。");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// super runs addItem first, so itemViews exists when the listeners are set.
		super.onActivityCreated(savedInstanceState);
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Tapping a row that is already marked keeps it marked, so a selection can be moved but
		// not cleared until doBetSuccess hides all markers.
		for (int i = 0; i < guessViews.length; i++) {
			if(v==itemViews[i]){
				guessViews[i].setVisibility(View.VISIBLE);
			}else{
				guessViews[i].setVisibility(View.INVISIBLE);
			}
		}
		setWanFa();
	}

}
