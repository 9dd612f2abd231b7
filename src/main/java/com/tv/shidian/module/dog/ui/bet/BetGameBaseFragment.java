/*
 * Base screen for placing one dog-game bet. Subclasses supply the title, the rules text, the bet
 * type (getFlag), the chosen numbers (getBetnum) and the refresh to run after a successful bet.
 * The JSON in the "data" argument fills the round header, the overview, the coin balance and three
 * stake values, and it is parsed again for the rules link and the confirm dialog text. The
 * multiple shown in tv_num is the stake: the minus and plus buttons keep it between 1 and max_note
 * and recompute the possible winnings, and submit opens a confirm dialog whose OK button calls
 * doBet. The balance is fetched again on each resume and whenever the fragment becomes visible.
 */
package com.tv.shidian.module.dog.ui.bet;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.utils.StringUtil;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.ad.utils.AdJump;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.DogBetApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.Util;
import com.tv.shidian.view.TVBasicDialogFragment;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BetGameBaseFragment extends BasicFragment {

	/**
	 * Raw JSON from the "data" argument. It is set in onActivityCreated and parsed when needed by
	 * setInfo, the rules button and the submit dialog.
	 */
	protected String data = "";

	private TextView tv_qi;// 第几期，场次_content
	private TextView tv_title;// 玩法简介
	private TextView tv_wanfa;// 玩法规则
	private TextView tv_num;// 倍数
	private TextView tv_count;// 可赢金兔子
	private TextView tv_gold;// 用户持有的金兔子

	private View v_cut;
	private View v_add;
	private View v_out;
	private View v_submit;

	/**
	 * Container handed to subclasses through getItemRootView.
	 */
	private LinearLayout l_item_root;// 注数根VIEW

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * 获取标题
	 */
	protected abstract String getTitle();

	/**
	 * 获取投注的选号信息
	 */
	protected abstract String getBetnum();

	/**
	 * 获取投注的类型
	 */
	protected abstract String getFlag();

	/**
	 * 设置玩法
	 * 
	 */
	public void setWanFa() {
		setWanFa(tv_wanfa);
	}

	/**
	 * 设置玩法
	 * @param tv_wanfa
	 */
	protected abstract void setWanFa(TextView tv_wanfa);

	/**
	 * 刷新列表展示
	 * @param result
	 */
	protected abstract void refreshView(String result);

	/**
	 * 获取Item根VIEW
	 */
	public LinearLayout getItemRootView() {
		return l_item_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.game_dog_bet, null);
		tv_qi = (TextView) v.findViewById(R.id.dog_bet_qi_tv);
		tv_title = (TextView) v.findViewById(R.id.dog_bet_title_tv);
		tv_wanfa = (TextView) v.findViewById(R.id.dog_bet_wanfa_tv);
		tv_num = (TextView) v.findViewById(R.id.dog_bet_beishu_tv);
		tv_count = (TextView) v.findViewById(R.id.dog_bet_count_tv);
		tv_gold = (TextView) v.findViewById(R.id.dog_bet_gold_tv);
		v_cut = v.findViewById(R.id.dog_bet_cut_btn);
		v_add = v.findViewById(R.id.dog_bet_add_btn);
		v_out = v.findViewById(R.id.dog_bet_out_btn);
		v_submit = v.findViewById(R.id.dog_bet_submit_btn);

		l_item_root = (LinearLayout) v.findViewById(R.id.dog_bet_item_root_l);
		
		v_cut.setOnClickListener(listener);
		v_add.setOnClickListener(listener);
		v_out.setOnClickListener(listener);
		v_submit.setOnClickListener(listener);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before headView and setInfo, because setInfo parses it at once and the header
		// button parses it later.
		data = getArguments().getString("data");
		headView();
		setInfo();
	}

	private void headView() {
		getHeadView().getTitleTextView().setText(getTitle());
		getHeadView().getButtonRight().setBackgroundResource(0);
		getHeadView().getButtonRight().setText("玩法说明");
		getHeadView().getButtonRight().setVisibility(View.VISIBLE);
		getHeadView().getButtonRight().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							JSONObject object = new JSONObject(data);
							// The "explain" field holds the URL of the rules page opened in
							// WebDefActivity. If the field is missing, only the exception is
							// logged.
							String wanfa_url = object.getString("explain");
							Bundle bundle = WebDefFragment.createArguments("玩法说明",wanfa_url,false, null, null, "");
							AdJump.jumpAdTV2(getActivity(), null,WebDefActivity.class, false, bundle);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setInfo() {
		try {
			JSONObject object = new JSONObject(data);
			// The header reads as the grey periods value, " 期", the red num_play value, then "场".
			SpannableString sbs01 = new SpannableString(object.getString("periods"));
			sbs01.setSpan(new ForegroundColorSpan(0xFFB8B9BA), 0,sbs01.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_qi.setText(sbs01);
			tv_qi.append(" 期");
			SpannableString sbs02 = new SpannableString(object.getString("num_play"));
			sbs02.setSpan(new ForegroundColorSpan(0xFFE97372), 0,sbs02.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_qi.append(sbs02);
			tv_qi.append("场");

			tv_gold.setText(object.getString("coin_num"));

			tv_title.setText(object.getString("overview"));

			// These values must be read before setWinCoin(1), which uses them. If any key is
			// missing or not an integer, the catch below also skips setWinCoin and setWanFa.
			noete_num = object.getInt("noete_num");
			max_note = object.getInt("max_note");
			win_num = object.getInt("win_num");

			setWinCoin(1);

			setWanFa();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 每注的注数 */
	protected int noete_num;
	/** 每注可投最大注数 */
	protected int max_note;
	/** 赢的系数 */
	protected int win_num;

	/**
	 * Stores the multiple as the text of tv_num and shows the possible win as noete_num × multiple
	 * × win_num. For example, noete_num 2, multiple 3 and win_num 5 give 30. The colour span
	 * starts at index 4, the length of the four-character prefix, so only the number is coloured
	 * before the unit text is appended.
	 */
	protected void setWinCoin(final int multiple) {
		tv_num.setText("" + (multiple));
		int win_count = (noete_num * multiple) * win_num;
		String str = "猜中可赢" + win_count;
		SpannableString sb = new SpannableString(str);
		sb.setSpan(new ForegroundColorSpan(0xFFFC7B4C), 4, str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_count.setText(sb);
		tv_count.append("金兔子");
	}
	
	/**
	 * A field initializer, so it already exists when onCreateView attaches it to the four buttons.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == v_cut) {
				// The current multiple is parsed back from tv_num, which setWinCoin always sets to
				// a plain integer.
				int multiple = Integer.valueOf(tv_num.getText().toString());
				if (multiple > 1) {
					multiple--;
					setWinCoin(multiple);
				}
			} else if (v == v_add) {
				int multiple = Integer.valueOf(tv_num.getText().toString());
				// Plus stops at max_note and shows the limit; minus stops silently at 1. With
				// max_note 5 and the multiple at 5, plus shows the toast and leaves 5.
				if (multiple < max_note) {
					multiple++;
					setWinCoin(multiple);
				} else {
					showToast("每场比赛最多允许投注" + max_note + "注");
				}
			} else if (v == v_out) {
				getActivity().finish();
			} else if (v == v_submit) {
				final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
				try {
					JSONObject o = new JSONObject(data);
					// The dialog body is the "desc" field formatted by Util.getDogText. Betting
					// only starts from the dialog's confirm button.
					SpannableStringBuilder contentSSB = Util.getDogText(new SpannableStringBuilder(),o.getString("desc"));
					dialog.show(getFragmentManager(), null, contentSSB, Gravity.LEFT, null,"取消","确定","bet_dialog",true, true, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doBet();
							dialog.dismissAllowingStateLoss();
						}
					}, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void doBet() {
		// A null or empty selection is refused with a notice, and no request is sent.
		if (getBetnum() == null || getBetnum().equals("")) {
			showToast("请按规则投注");
			return;
		}

		// Sends the bet type, the selection and the multiple taken from tv_num.
		DogBetApi.getInstance(getActivity()).doBet(this, getFlag(),getBetnum(), tv_num.getText().toString(),new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadding(getString(R.string.upload_loadding), false,false, null);
			}

			@Override
			public void onFinish() {
				dismissLoaddingDelayed(300);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,String responseString) {
				try {
					JSONObject o = new JSONObject(responseString);
					// A result of "0" means success, and "113" opens the low-balance dialog. Any
					// other value only shows the server's message, if there is one.
					String status = o.getString("result").trim();
					String msg = o.getString("msg");
					// The server message is shown for every status. The default success text is
					// used only when the message is empty.
					if (StringUtil.isNotEmpty(msg)) {
						showToast(msg);
					}
					if (status.equals("0")) {
						if (StringUtil.isEmpty(msg)) {
							showToast("提交成功");
						}
						// On success the subclass hook runs first, then the balance is set from
						// coin_num and refreshView gets the whole response.
						doBetSuccess();
						tv_gold.setText(o.getString("coin_num"));
						refreshView(responseString);
					}
					else if (status.equals("113")) {
						final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
						dialog.show(getFragmentManager(), null,new SpannableString("很遗憾！金兔子余额不足..."), null,"放弃","购买","diaolog_chongzhi", true, true, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The confirm button opens the recharge page built from
								// R.string.url_dog_chongzhi in WebDefActivity.
								String mUrl = ApiUtil.throughEffectiveHostNet(getActivity(),R.string.url_dog_chongzhi);
								Bundle bundle = WebDefFragment.createArguments("充值", mUrl,false, false, null, null, null, "");
								AdJump.jumpAdTV2(getActivity(), null,WebDefActivity.class, false, bundle);
								dialog.dismissAllowingStateLoss();
							}
						}, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response is reported with the same failure toast as a request
					// error.
					onFailureDecrypt(statusCode, headers, responseString,new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				showToast(getString(R.string.upload_err));
			}
		});
	}

	/**
	 * 投注成功之后执行
	 */
	protected abstract void doBetSuccess();
	
	/**
	 * Clears the balance and refills it from the "coin" field of the getGold response. If the
	 * request fails or the field is missing, the view stays empty.
	 */
	private void getGold() {
		tv_gold.setText("");
		DogApi.getInstance(getActivity()).getGold(this, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);
					String coin = object.getString("coin");
					tv_gold.setText(coin);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onActivityCreated, so the balance that setInfo took from the arguments is
		// cleared and fetched again.
		getGold();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fetches the balance again when the fragment is shown after being hidden.
		if (!hidden) {
			getGold();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a loading dialog that a bet request may still be showing.
		dismissLoaddingDelayed(200);
	}
}
