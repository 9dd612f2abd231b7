/*
 * Base for the prize screens. onActivityCreated reads the prize and yaotype arguments and binds
 * the views of one common layout. Subclasses call super first, then choose which views and buttons
 * to use. setResultAwards only reports an amount to the caller through the activity result.
 * uploadGold posts the award, and once the server accepts it, it adds coins locally, sets the
 * result and closes.
 */
package com.tv.shidian.module.yaojinbi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.net.DQYaojinbiApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;

import org.apache.http.Header;

/** Base of the prize screens (layout yaojinbi_prize): reads "prize" and "yaotype", credits awards with uploadGold. */
public abstract class YaoPrizeBaseFragment extends BasicFragment {
	/**
	 * Null when there are no arguments or no "prize" entry; the money tree screen handles that
	 * case.
	 */
	protected Prize prize;
	protected String yaotype;
	protected ImageView iv_img;
	/**
	 * The two extra images, index 0 and 1, filled from imgurl1 and imgurl2 by the box screen.
	 */
	protected ImageView[] iv_imgs;
	protected TextView tv_title, tv_text;
	protected EditText et_answer;
	/**
	 * Three buttons; subclasses make visible the ones they use.
	 */
	protected Button[] btns;

	/**
	 * One shared listener that closes the screen, used for the final button of the box and tree
	 * screens.
	 */
	protected View.OnClickListener finish = new View.OnClickListener() {
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yaojinbi_prize, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			prize = (Prize) getArguments().getSerializable("prize");
			yaotype = getArguments().getString("yaotype");
		}
		View v = getView();
		iv_img = (ImageView) v.findViewById(R.id.yaojinbi_prize_img);
		iv_imgs = new ImageView[] { (ImageView) v.findViewById(R.id.yaojinbi_prize_img1), (ImageView) v.findViewById(R.id.yaojinbi_prize_img2) };
		tv_title = (TextView) v.findViewById(R.id.yaojinbi_prize_title);
		tv_text = (TextView) v.findViewById(R.id.yaojinbi_prize_text);
		et_answer = (EditText) v.findViewById(R.id.yaojinbi_prize_edit);
		btns = new Button[] { (Button) v.findViewById(R.id.yaojinbi_prize_btn1), (Button) v.findViewById(R.id.yaojinbi_prize_btn2), (Button) v.findViewById(R.id.yaojinbi_prize_btn3) };
	}

	/** Puts the won amount as the result "awards". */
	protected void setResultAwards(int awards) {
		Intent data = new Intent();
		data.putExtra("awards", awards);
		// RESULT_OK with the amount under "awards"; calling it again before finishing replaces the
		// earlier result.
		getActivity().setResult(Activity.RESULT_OK, data);
	}

	/** Sends the prize's awards with uploadGold; on success adds them to the user's coins and closes. */
	protected void uploadGold() {
		final DQYaojinbiApi api = DQYaojinbiApi.getInstance(getActivity());
		// Arguments in order: awards as text, seqid, the current time in milliseconds as text,
		// awardflag, tid. Example: awards 50 is sent as "50".
		api.uploadGold(this, String.valueOf(prize.getAwards()), prize.getSeqid(), String.valueOf(System.currentTimeMillis()),
				prize.getAwardflag(), prize.getTid(), new TVHttpResponseHandler() {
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
						// A reply the api rejects goes to the failure path, so coins are added
						// only after the server's check passes.
						if (!api.checkUploadGold(responseString)) {
							onFailureDecrypt(statusCode, headers, responseString, new Throwable("service return err"));
							return;
						}
						new UserDataUtils(getActivity()).addCoin(prize.getAwards());
						setResultAwards(prize.getAwards());
						showToast(getString(R.string.yaojinbi_prize_won, prize.getAwards()));
						getActivity().finish();
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// On failure the screen stays open and the button can be tapped again.
						showToast(StringUtil.addErrMsg(getString(R.string.yaojinbi_upload_gold_err), throwable.getMessage()));
					}
				});
	}
}
