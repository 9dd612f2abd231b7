/*
 * Base for the multi-place bet forms. addItem inflates one row per place into getItemRootView: 2
 * rows when getFlag() is "3", otherwise 4. It fills the parallel per-row arrays that subclasses
 * read. Each row has a choice group (rg_guess) and a second group (rg_pb), whose four buttons show
 * the percentage from that entry's "state". refreshView reloads both the bet numbers and the
 * percentages from a bet response with the same num_state layout.
 */
package com.tv.shidian.module.dog.ui.bet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.shidian.tv.daqingtv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BetTwoBaseFragment extends BetGameBaseFragment {
	protected View[] v_items;
	protected RadioGroup[] rg_guess;
	protected RadioGroup rg_pb[];
	/**
	 * rb_pb[i] holds the four buttons of rg_pb[i] in column order; their text is the percentage.
	 */
	protected RadioButton rb_pb[][];
	/**
	 * Value sent for column j of row i. It starts as "1" to "4" and is replaced by the server's
	 * "num" in refreshView.
	 */
	protected String[][] str_num;


	@Override
	protected void refreshView(String do_bet_result) {
		JSONObject json;
		try {
			json = new JSONObject(do_bet_result);
			// num_state must hold one array per row, each with at least four objects carrying
			// "num" and "state". A JSONException is swallowed, so rows handled before the failure
			// stay updated.
			JSONArray array = json.getJSONArray("num_state");
			for (int i = 0; i < getGameImteNum(); i++) {
				for (int j = 0; j < 4; j++) {
					str_num[i][j] = array.getJSONArray(i).getJSONObject(j)
							.getString("num");
					// Percent signs and spaces are stripped before parsing, so " 35 %" becomes 35
					// and is shown as "35%".
					int state = Integer.valueOf(array.getJSONArray(i)
							.getJSONObject(j).getString("state")
							.replace("%", "").replace(" ", ""));
					rb_pb[i][j].setText(state + "%");
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 竞猜的名次数：二重彩为2，其余为4
	 */
	private int getGameImteNum() {
		return getFlag().equals("3") ? 2 : 4;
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
			// All arrays are sized from the same row count, so index i refers to the same row in
			// each of them.
			v_items = new View[getGameImteNum()];
			rg_guess = new RadioGroup[getGameImteNum()];
			rg_pb = new RadioGroup[getGameImteNum()];
			str_num = new String[getGameImteNum()][4];
			rb_pb = new RadioButton[getGameImteNum()][4];
			for (int i = 0; i < getGameImteNum(); i++) {
				v_items[i] = LayoutInflater.from(getActivity()).inflate(
						R.layout.game_dog_bet_two_item, null);
				getItemRootView().addView(v_items[i]);
				TextView tv_order = (TextView) v_items[i]
						.findViewById(R.id.dog_bet_two_item_num_tv);
				switch (i) {
				case 0:
					tv_order.setText("第一名");
					tv_order.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dog_bet_jingbei, 0, 0);
					break;
				case 1:
					tv_order.setText("第二名");
					tv_order.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dog_bet_yinbei, 0, 0);
					break;
				case 2:
					tv_order.setText("第三名");
					tv_order.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dog_bet_tongbei, 0, 0);
					break;
				case 3:
					tv_order.setText("第四名");
					tv_order.setCompoundDrawablesWithIntrinsicBounds(0,
							com.tv.shidian.R.drawable.dog_bet_sort4, 0, 0);
					break;
				}
				// Odd rows, the second and the fourth, get a lighter background to stripe the
				// list.
				if (i % 2 != 0) {
					v_items[i].findViewById(R.id.dog_bet_two_item_bg)
							.setBackgroundColor(0xfffeffff);
				}

				rg_guess[i] = (RadioGroup) v_items[i]
						.findViewById(R.id.dog_bet_two_item_rg);
				// Rows start with nothing checked in either group.
				rg_guess[i].check(-1);
				rg_pb[i] = (RadioGroup) v_items[i]
						.findViewById(R.id.dog_bet_two_item_rg1);
				rg_pb[i].check(-1);
				rb_pb[i][0] = (RadioButton) v_items[i]
						.findViewById(R.id.dog_bet_two_item_rb11);
				rb_pb[i][1] = (RadioButton) v_items[i]
						.findViewById(R.id.dog_bet_two_item_rb22);
				rb_pb[i][2] = (RadioButton) v_items[i]
						.findViewById(R.id.dog_bet_two_item_rb33);
				rb_pb[i][3] = (RadioButton) v_items[i]
						.findViewById(R.id.dog_bet_two_item_rb44);
				for (int j = 0; j < 4; j++) {
					// Defaults are the column positions 1 to 4; only the percentages come from
					// data here.
					str_num[i][j] = (j + 1) + "";

					int state = Integer.valueOf(array.getJSONArray(i)
							.getJSONObject(j).getString("state")
							.replace("%", "").replace(" ", ""));
					rb_pb[i][j].setText(state + "%");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
