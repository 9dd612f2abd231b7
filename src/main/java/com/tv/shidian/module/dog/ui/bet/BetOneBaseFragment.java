/*
 * Shared base for the single-race pick screens: it builds one row for each entry of num_state in
 * the data string, numbering the rows from 1 and showing each entry's percentage in a text and a
 * progress bar. Subclasses add click handling and read the selection from the visibility of
 * guessViews.
 */
package com.tv.shidian.module.dog.ui.bet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shidian.tv.daqingtv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BetOneBaseFragment extends BetGameBaseFragment {

	/**
	 * All five arrays are parallel and sized to the length of num_state; a visible guessViews
	 * entry marks that row as selected.
	 */
	protected View[] itemViews,guessViews;
	protected String[] numStrings;
	protected TextView[] pbTexts;
	protected ProgressBar[] progressBars;
	
	@Override
	protected void doBetSuccess() {
		for (int i = 0; i < guessViews.length; i++) {
			guessViews[i].setVisibility(View.INVISIBLE);
		}
		setWanFa();
	}

	@Override
	protected void refreshView(String do_bet_result) {
		JSONObject json;
		try {
			json = new JSONObject(do_bet_result);
			// Here num_state is read as an array whose first element holds the per-row states,
			// unlike addItem, which reads num_state directly; rows are updated by index.
			JSONArray array = json.getJSONArray("num_state").getJSONArray(0);
			
			for (int i = 0; i < array.length(); i++) {
				// State text such as "25 %" is stripped of '%' and spaces and parsed to 25, which
				// then sets both the label and the bar progress.
				int state = Integer.valueOf(array.getJSONObject(i).getString("state").replace("%", "").replace(" ", ""));
				pbTexts[i].setText(state+"%");
				progressBars[i].setProgress(state);
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addItem();
	}
	
	private void addItem() {
		JSONObject json;
		try {
			json = new JSONObject(data);

			JSONArray array = json.getJSONArray("num_state");
			itemViews = new View[array.length()];
			guessViews = new View[array.length()];
			numStrings = new String[array.length()];
			pbTexts = new TextView[array.length()];
			progressBars = new ProgressBar[array.length()];
			
			for (int i = 0; i < array.length(); i++) {
				itemViews[i] = LayoutInflater.from(getActivity()).inflate(
						R.layout.game_dog_bet_one_item, null);
				getItemRootView().addView(itemViews[i]);

				// alternate row background
				if (i % 2 != 0) {
					itemViews[i].findViewById(R.id.dog_bet_one_item_bg)
							.setBackgroundColor(0xfffeffff);
				}
				
				guessViews[i] = itemViews[i].findViewById(R.id.dog_bet_one_item_jiangbei_iv);
				guessViews[i].setVisibility(View.INVISIBLE);
				TextView tv_num = (TextView) itemViews[i].findViewById(R.id.dog_bet_one_item_num_tv);
				pbTexts[i] = (TextView) itemViews[i].findViewById(R.id.dog_bet_one_item_pb_tv);
				progressBars[i] = (ProgressBar) itemViews[i].findViewById(R.id.dog_bet_one_item_pb);
				// Row numbers are 1-based strings, so index 0 shows "1".
				numStrings[i] = (i+1)+"";
				tv_num.setText(numStrings[i]);
				
				int state = Integer.valueOf(array.getJSONObject(i).getString("state").replace("%", "").replace(" ", ""));
				pbTexts[i].setText(state+"%");
				progressBars[i].setProgress(state);
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
