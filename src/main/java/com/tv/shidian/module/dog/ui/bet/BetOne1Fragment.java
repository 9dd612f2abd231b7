/*
 * Single-race pick screen for flag "2", where the user marks exactly two dog numbers. Tapping a
 * row toggles its marker, capped at two, and the bet string and summary text are rebuilt from
 * whichever markers are visible.
 */
package com.tv.shidian.module.dog.ui.bet;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class BetOne1Fragment extends BetOneBaseFragment implements View.OnClickListener {

	@Override
	protected String getTitle() {
		return "单场连赢";
	}

	@Override
	protected String getFlag() {
		return "2";
	}

	@Override
	protected String getUmengName() {
		return getTitle();
	}

	@Override
	protected String getBetnum() {
		// Joins the selected numbers in row order with commas and returns "" unless exactly two
		// are selected; with rows 3 and 5 marked the result is "3,5", while with only row 3 marked
		// it is "".
		String betnum = "";
		int selectedCount = 0;
		for (int i = 0; guessViews != null && i < guessViews.length; i++) {
			if (guessViews[i].getVisibility() == View.VISIBLE) {
				if(selectedCount!=0){
					betnum+=",";
				}
				selectedCount++;
				betnum+=numStrings[i];
			}
		}
		if(selectedCount!=2){
			betnum="";
		}
		return betnum;
	}

	@Override
	protected void setWanFa(TextView tv) {
		tv.setText("玩法2：已选择 [ ");
		int selectedCount = 0;
		for (int i = 0; guessViews != null && i < guessViews.length; i++) {
			if (guessViews[i].getVisibility() == View.VISIBLE) {
				if(selectedCount!=0){
					tv.append(",");
				}
				selectedCount++;
				// Each chosen number is coloured, and a comma goes between numbers but not before
				// the first.
				SpannableString sbs = new SpannableString(numStrings[i]+"");
				sbs.setSpan(new ForegroundColorSpan(0xffe56866), 0, sbs.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(sbs);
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
		// super runs addItem first, so itemViews is built before the listeners are attached.
		super.onActivityCreated(savedInstanceState);
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i].setOnClickListener(this);
		}
	}
	
	private int getWinCount(){
		int selectedCount = 0;
		for (int i = 0; i < guessViews.length; i++) {
			if(guessViews[i].getVisibility()==View.VISIBLE){
				selectedCount+=1;
			}
		}
		return selectedCount;
	}

	@Override
	public void onClick(View v) {
		
		// A third number is refused, but tapping a marked row always unmarks it.
		for (int i = 0; i < guessViews.length; i++) {
			if(v==itemViews[i]){
				if(guessViews[i].getVisibility()==View.VISIBLE){
					guessViews[i].setVisibility(View.INVISIBLE);
				}else{
					// at most two numbers may be selected
					if(getWinCount()<2){
						guessViews[i].setVisibility(View.VISIBLE);
					}
				}
			}
			setWanFa();
		}
	}

}
