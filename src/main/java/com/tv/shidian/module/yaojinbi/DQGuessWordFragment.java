/*
 * Runs the guess-word screen on the shared prize layout. It parses the question JSON from the
 * arguments and shows a text field with one submit button. It posts the trimmed answer together
 * with yaotype, the "awardflag" argument and the prize's tid and seqid. The server's reply decides
 * the outcome, and the screen closes only once a reply is parsed.
 */
package com.tv.shidian.module.yaojinbi;

import android.os.Bundle;
import android.view.View;

import com.shidian.SDK.utils.JSONUitls;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.net.DQGuessWordApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guess the word (awardtype 2 and 3): the question "title" of the "guess_word" body, the typed
 * answer sent with its "aid", "did" and "adid" through uploadGuessWord; the answer's "msg" is shown
 * and its "awards" added to the user's coins.
 */
public class DQGuessWordFragment extends YaoPrizeBaseFragment {
	/**
	 * The parsed "guess_word" argument; an empty object when parsing throws JSONException.
	 */
	private JSONObject guess;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(R.string.yaojinbi_guess_title);
		try {
			guess = new JSONObject(getArguments().getString("guess_word"));
		} catch (JSONException e) {
			// With the empty object every field falls back to "", so the title is blank and aid,
			// did and adid are sent empty.
			guess = new JSONObject();
		}
		tv_title.setText(JSONUitls.getString(guess, "title", ""));
		et_answer.setVisibility(View.VISIBLE);
		btns[0].setVisibility(View.VISIBLE);
		btns[0].setText(R.string.submit);
		btns[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(et_answer.getText().toString().trim());
			}
		});
	}

	private void send(String answer) {
		// The input is trimmed first, so an answer of only spaces is refused here before any
		// request is made.
		if (StringUtil.isEmpty(answer)) {
			showToast(R.string.yaojinbi_guess_empty);
			return;
		}
		DQGuessWordApi.getInstance(getActivity()).uploadGuessWord(this, yaotype, getArguments().getString("awardflag"),
				JSONUitls.getString(guess, "aid", ""), JSONUitls.getString(guess, "did", ""), JSONUitls.getString(guess, "adid", ""),
				prize.getTid(), prize.getSeqid(), answer, new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.upload_loadding, false, false, null);
					}

					@Override
					public void onFinish() {
						dismissLoadding();
					}

					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject obj = new JSONObject(responseString);
							// A reply without "awards" adds 0 coins, and one without "msg" shows
							// an empty toast.
							new UserDataUtils(getActivity()).addCoin(JSONUitls.getInt(obj, "awards", 0));
							showToast(JSONUitls.getString(obj, "msg", ""));
							getActivity().finish();
						} catch (JSONException e) {
							onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// On failure the screen stays open, so the answer can be sent again.
						showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
					}
				});
	}
}
