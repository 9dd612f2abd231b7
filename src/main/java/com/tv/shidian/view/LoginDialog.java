/*
 * Runs the phone sign-in dialog. checkNoLoginShow and show store the prompt text and listeners on
 * the instance, then show the dialog under the tag "login_dialog". onCreateView fills the layout
 * and wires the button, and login posts the phone to the endpoint named by getUrlId. A reply with
 * result "1" saves the user, closes the dialog and calls the listener with true. Any other result
 * shows the server's msg, and a transport or parse failure shows an error toast. getUrlId and
 * getButtonTextId are the hooks a subclass overrides to reuse this flow.
 */
package com.tv.shidian.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.callback.OnCallbackListener;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicDialogFragment;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录对话框: shows its text, takes a phone number and signs in through url_user_login. On
 * success the user is kept with UserDataUtils and the listener gets true.
 */
public class LoginDialog extends BasicDialogFragment {
	/**
	 * Set only by the one-argument constructor; checkNoLoginShow reads it.
	 */
	protected Context context;
	/**
	 * Read by onCreateView, so show must set it before the view is built.
	 */
	private SpannableString text;
	private DialogInterface.OnCancelListener l_cancel;
	private OnCallbackListener listener;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public LoginDialog() {
	}

	public LoginDialog(Context context) {
		this.context = context;
	}

	@Override
	protected BasicDialogFragment getChildFragment() {
		return this;
	}

	/** The sign-in endpoint. */
	protected int getUrlId() {
		return R.string.url_user_login;
	}

	/** The button text. */
	protected int getButtonTextId() {
		return R.string.login_btn;
	}

	/**
	 * Shows the dialog when no user is signed in.
	 * @return true when it was shown (not signed in)
	 */
	public boolean checkNoLoginShow(FragmentManager fm, SpannableString text,
			DialogInterface.OnCancelListener l_cancel, OnCallbackListener listener) {
		// A stored uid means someone is signed in, so nothing is shown and false is returned.
		if (new UserDataUtils(context).isLogin()) return false;
		show(fm, text, l_cancel, listener);
		return true;
	}

	/** @param listener gets true after a sign-in; may be null */
	public void show(FragmentManager fm, SpannableString text,
			DialogInterface.OnCancelListener l_cancel, OnCallbackListener listener) {
		this.text = text;
		this.l_cancel = l_cancel;
		this.listener = listener;
		// The tag lets other code find the shown dialog with findFragmentByTag("login_dialog").
		show(fm, "login_dialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar; the theme argument 0 keeps the default theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_login, container, false);
		((TextView) v.findViewById(R.id.dialog_login_text)).setText(text);
		final EditText et_phone = (EditText) v.findViewById(R.id.dialog_login_phone);
		final Button btn = (Button) v.findViewById(R.id.dialog_login_btn);
		btn.setText(getButtonTextId());
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = et_phone.getText().toString().trim();
				// The phone is trimmed first, so an all-blank entry counts as empty and sends
				// nothing.
				if (StringUtil.isEmpty(phone)) {
					showToast(R.string.login_phone_empty);
				} else {
					// The button stays disabled until a reply arrives, so repeated taps send no
					// extra requests; both reply paths enable it again.
					btn.setEnabled(false);
					login(phone, btn);
				}
			}
		});
		return v;
	}

	private void login(String phone, final Button btn) {
		// The answer may come after the dialog is gone.
		final Context ctx = getActivity().getApplicationContext();
		JSONObject obj = new JSONObject();
		try {
			obj.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The address is resolved on each call from getUrlId, so a subclass changes only the
		// endpoint and keeps this request.
		ApiUtil.doPost(getActivity(), this, ApiUtil.throughEffectiveHostNet(getActivity(), getUrlId()), obj, null,
				new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						btn.setEnabled(true);
						try {
							JSONObject o = new JSONObject(responseString);
							// result is compared as text, so both 1 and "1" pass. Anything else,
							// including a missing result, is a refusal and shows the server's msg.
							if (!"1".equals(o.optString("result"))) {
								showToast(o.optString("msg"));
								return;
							}
							// uid is required, because getString throws when it is absent and the
							// reply goes to the failure path; the other fields fall back to empty
							// text or 0.
							new UserDataUtils(ctx).saveUser(o.getString("uid"), o.optString("phone"),
									o.optString("nickname"), o.optInt("coin"), o.optString("image"));
							// The state-loss variant dismisses even if the reply arrives after the
							// activity has saved its state.
							dismissAllowingStateLoss();
							if (listener != null) listener.onCallback(true);
						} catch (JSONException e) {
							// A reply that is not JSON or lacks uid is reported like a failed
							// request, with the parse message.
							onFailureDecrypt(statusCode, headers, responseString, e);
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						btn.setEnabled(true);
						// StringUtil.addErrMsg appends the throwable's message to the generic
						// error text.
						showToast(StringUtil.addErrMsg(ctx.getString(R.string.get_data_err), throwable.getMessage()));
					}
				});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// After the base handling, the caller's cancel listener, if one was given, is told.
		if (l_cancel != null) l_cancel.onCancel(dialog);
	}
}
