/*
 * Dialog with a text field and a send button. show creates the fragment, stores the callback and
 * displays it under the given tag. Each send passes the trimmed text on and leaves the dialog
 * open.
 */
package com.tv.shidian.module.newsinfo.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;

/** A box to write a comment; the send button hands the text to the callback, the caller closes it. */
public class CommentDialogFragment extends DialogFragment {

	public interface CommentCallback {
		void comment(String text);
	}

	private CommentCallback callback;

	public static CommentDialogFragment show(FragmentManager fm, CommentCallback callback, String tag) {
		CommentDialogFragment f = new CommentDialogFragment();
		// The callback lives only in this field, not in the arguments, so an instance that the
		// framework recreates has none and sends nothing.
		f.callback = callback;
		f.show(fm, tag);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog already exists at this point, so its title can be set before the content view
		// is returned.
		getDialog().setTitle(R.string.comment_dialog_title);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText et = new EditText(getActivity());
		// Fixed ids let the framework save and restore the typed text when the views are
		// recreated.
		et.setId(R.id.comment_dialog_edit);
		Button btn = new Button(getActivity());
		btn.setId(R.id.comment_dialog_send);
		btn.setText(R.string.comment_dialog_send);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = et.getText().toString().trim();
				// The text is trimmed first, so "  ok " sends "ok" and a blank field sends
				// nothing.
				if (StringUtil.isNotEmpty(text) && callback != null) callback.comment(text);
			}
		});
		root.addView(et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(btn);
		return root;
	}
}
