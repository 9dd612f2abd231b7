// Stand-in for the maker SDK's LoaddingDialog: a loading dialog with a spinner and a line of text.
package com.shidian.SDK.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoaddingDialog extends DialogFragment {
	private String text;
	private boolean showing, cancelOnTouchOutside;
	private DialogInterface.OnCancelListener cancelListener;
	private TextView tv;

	public void show(FragmentManager manager, String text, boolean canceledOnTouchOutside, boolean cancelable,
			String tag, DialogInterface.OnCancelListener listener) {
		showing = true;
		this.text = text;
		this.cancelOnTouchOutside = canceledOnTouchOutside;
		this.cancelListener = listener;
		setCancelable(cancelable);
		show(manager, tag);
	}

	public boolean isShowing() {
		return showing;
	}

	public void setText(String text) {
		this.text = text;
		if (tv != null) tv.setText(shown());
	}

	private String shown() {
		return TextUtils.isEmpty(text) ? "加载中..." : text;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(getActivity());
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.addView(new ProgressBar(getActivity()));
		tv = new TextView(getActivity());
		tv.setPadding(pad, 0, 0, 0);
		tv.setText(shown());
		root.addView(tv);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) cancelListener.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		showing = false;
		super.onDismiss(dialog);
	}

	@Override
	public void dismissAllowingStateLoss() {
		// a dialog never shown has nothing to dismiss
		if (!showing) return;
		showing = false;
		super.dismissAllowingStateLoss();
	}
}
