/*
 * Runs the two-place bet form: flag "3" makes the base class build two rows, each picking one of
 * four numbers. After the base's onActivityCreated creates the row groups, this class listens on
 * both groups of each row. onCheckedChanged keeps each row's guess and percentage groups on the
 * same column, stops one column from being chosen in both rows, and redraws the summary with
 * setWanFa. getBetnum and doBetSuccess read and reset that shared selection state.
 */
package com.tv.shidian.module.dog.ui.bet;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.shidian.tv.daqingtv.R;

public class BetTwoFragment extends BetTwoBaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	@Override
	protected String getTitle() {
		return "单场二重彩";
	}

	@Override
	protected String getFlag() {
		return "3";
	}

	@Override
	protected String getUmengName() {
		return getTitle();
	}

	@Override
	protected String getBetnum() {
		// Concatenates each row's chosen str_num value with commas in row order. With the default
		// values and columns 4 and 1 chosen, the result is "4,1".
		String betnum = "";
		int rowCount = 0;
		for (int i = 0; rg_guess != null && i < rg_guess.length; i++) {
			if (rowCount != 0)
				betnum += ",";
			rowCount++;
			switch (rg_guess[i].getCheckedRadioButtonId()) {
			case R.id.dog_bet_two_item_rb1:
				betnum += str_num[i][0];
				break;
			case R.id.dog_bet_two_item_rb2:
				betnum += str_num[i][1];
				break;
			case R.id.dog_bet_two_item_rb3:
				betnum += str_num[i][2];
				break;
			case R.id.dog_bet_two_item_rb4:
				betnum += str_num[i][3];
				break;
			// An unchecked row returns an empty string, so a bet needs both rows chosen.
			default:
				return "";
			}
		}
		return betnum;
	}

	@Override
	protected void doBetSuccess() {
		// Clearing happens with listeners removed so check(-1) doesn't re-enter onCheckedChanged;
		// both listeners are restored afterwards.
		for (int i = 0; i < rg_guess.length; i++) {
			rg_guess[i].setOnCheckedChangeListener(null);
			rg_pb[i].setOnCheckedChangeListener(null);
			rg_guess[i].check(-1);
			rg_pb[i].check(-1);
			rg_guess[i].setOnCheckedChangeListener(this);
			rg_pb[i].setOnCheckedChangeListener(this);
		}
		setWanFa();
	}
	
	@Override
	protected void setWanFa(TextView tv) {
		tv.setText("玩法3：已选择 [ ");
		// canAdd adds a comma before every shown value except the first. Rows without a choice are
		// left out, so the text also works for a partial pick.
		boolean canAdd=false;
		for (int i = 0; rg_guess != null && i < rg_guess.length; i++) {
			switch (rg_guess[i].getCheckedRadioButtonId()) {
			case R.id.dog_bet_two_item_rb1:
				if (canAdd)
					tv.append(",");
				canAdd=true;
				SpannableString sbs = new SpannableString(str_num[i][0] + "");
				sbs.setSpan(new ForegroundColorSpan(0xffe56866), 0, sbs.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(sbs);
				break;
			case R.id.dog_bet_two_item_rb2:
				if (canAdd)
					tv.append(",");
				canAdd=true;
				SpannableString sbs2 = new SpannableString(str_num[i][1] + "");
				sbs2.setSpan(new ForegroundColorSpan(0xffe56866), 0, sbs2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(sbs2);
				break;
			case R.id.dog_bet_two_item_rb3:
				if (canAdd)
					tv.append(",");
				canAdd=true;
				SpannableString sbs3 = new SpannableString(str_num[i][2] + "");
				sbs3.setSpan(new ForegroundColorSpan(0xffe56866), 0, sbs3.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(sbs3);
				break;
			case R.id.dog_bet_two_item_rb4:
				if (canAdd)
					tv.append(",");
				canAdd=true;
				SpannableString sbs4 = new SpannableString(str_num[i][3] + "");
				sbs4.setSpan(new ForegroundColorSpan(0xffe56866), 0, sbs4.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(sbs4);
				break;
			}
		}
		tv.append(" ] 号，每注");
		// noete_num gets its own colour between the fixed text pieces.
		SpannableString sbs5 = new SpannableString(noete_num + "");
		sbs5.setSpan(new ForegroundColorSpan(0xfffc7b4c),
				0, sbs5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(sbs5);
		tv.append("金兔子。");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must follow super.onActivityCreated, which builds rg_guess and rg_pb through addItem.
		for (int i = 0; i < rg_guess.length; i++) {
			rg_guess[i].setOnCheckedChangeListener(this);
			rg_pb[i].setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All rows share the layout's ids, so checkedId matches the same column in any row.
		for (int i = 0; i < rg_guess.length; i++) {
			// 恢复原样
			if (rg_guess[i].getCheckedRadioButtonId() == checkedId
					|| rg_pb[i].getCheckedRadioButtonId() == checkedId) {
				// A row already holding the chosen column has both groups cleared, so the same
				// column can't stay in both rows. The clicked row is cleared too and set again in
				// the next step.
				rg_guess[i].setOnCheckedChangeListener(null);
				rg_pb[i].setOnCheckedChangeListener(null);
				rg_guess[i].check(-1);
				rg_pb[i].check(-1);
				rg_guess[i].setOnCheckedChangeListener(this);
				rg_pb[i].setOnCheckedChangeListener(this);
			}

			// 同步
			if (group == rg_guess[i] || group == rg_pb[i]) {
				// For the clicked row, either group's id selects the pair: picking rb3 also checks
				// rb33, and the reverse. Example: row 0 holds column 3 and the user picks column 3
				// in row 1; row 0 is cleared and row 1 keeps rb3/rb33.
				rg_guess[i].setOnCheckedChangeListener(null);
				rg_pb[i].setOnCheckedChangeListener(null);
				switch (checkedId) {
				case R.id.dog_bet_two_item_rb1:
				case R.id.dog_bet_two_item_rb11:
					rg_guess[i].check(R.id.dog_bet_two_item_rb1);
					rg_pb[i].check(R.id.dog_bet_two_item_rb11);
					break;
				case R.id.dog_bet_two_item_rb2:
				case R.id.dog_bet_two_item_rb22:
					rg_guess[i].check(R.id.dog_bet_two_item_rb2);
					rg_pb[i].check(R.id.dog_bet_two_item_rb22);
					break;
				case R.id.dog_bet_two_item_rb3:
				case R.id.dog_bet_two_item_rb33:
					rg_guess[i].check(R.id.dog_bet_two_item_rb3);
					rg_pb[i].check(R.id.dog_bet_two_item_rb33);
					break;
				case R.id.dog_bet_two_item_rb4:
				case R.id.dog_bet_two_item_rb44:
					rg_guess[i].check(R.id.dog_bet_two_item_rb4);
					rg_pb[i].check(R.id.dog_bet_two_item_rb44);
					break;

				}
				rg_guess[i].setOnCheckedChangeListener(this);
				rg_pb[i].setOnCheckedChangeListener(this);
			}
		}
		setWanFa();
	}

}
