/*
 * Reuses the whole login dialog flow with the register endpoint and button text. It adds a
 * shortcut that shows the dialog with the register prompt text when no one is signed in.
 */
package com.tv.shidian.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;

import com.shidian.SDK.widget.callback.OnCallbackListener;
import com.tv.shidian.R;

/**
 * 注册对话框: the login dialog on url_user_register.
 */
public class RegisterDialog extends LoginDialog {
	public RegisterDialog() {
	}

	public RegisterDialog(Context context) {
		super(context);
	}

	@Override
	protected int getUrlId() {
		return R.string.url_user_register;
	}

	@Override
	protected int getButtonTextId() {
		return R.string.register_btn;
	}

	/**
	 * Shows the register prompt when no user is signed in.
	 * @return true when it was shown
	 */
	public boolean checkNoLoginUserGoldShow(FragmentManager fm, final DialogInterface.OnCancelListener l_cancel,
			OnCallbackListener listener) {
		// Without a listener, a done sign-up hands back like a cancel (the shake page listens again).
		if (listener == null && l_cancel != null) listener = new OnCallbackListener() {
			// Passes null as the dialog, so the cancel listener must not rely on that argument.
			public void onCallback(Object... o) {
				l_cancel.onCancel(null);
			}
		};
		// Reads context, so this works only on an instance made with the one-argument constructor;
		// the signed-in check and the showing are inherited.
		return checkNoLoginShow(fm, new SpannableString(context.getString(R.string.register_dialog_text)), l_cancel, listener);
	}
}
