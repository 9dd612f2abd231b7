/*
 * Confirmation screen built without a layout file: a centered vertical column holding the sent
 * message and an OK button. The button only finishes this activity, which returns the user to
 * whatever screen started it.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;

/** Says the news tip was sent; the button closes it. */
public class BaoUploadShareActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Gravity on the parent centers both the text and the button, horizontally and vertically.
		root.setGravity(Gravity.CENTER);
		TextView tv = new TextView(this);
		tv.setText(R.string.bao_upload_share_text);
		Button btn = new Button(this);
		btn.setText(R.string.enter);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(tv);
		root.addView(btn);
		setContentView(root);
	}
}
