/*
 * Vertical block with the news title above its comment count. The constructor builds the views and
 * updateInfo fills them, so the block shows no text until updateInfo runs.
 */
package com.tv.shidian.module.newsinfo.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;

/** The title block of a news item: its title and comment count. */
public class NewsTitle {
	private Context context;
	private LinearLayout root;
	private TextView tv_title, tv_comment;

	public NewsTitle(Context context) {
		this.context = context;
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		tv_title = new TextView(context);
		// setTextSize(float) takes scaled pixels, so the title follows the user's font size
		// setting.
		tv_title.setTextSize(18);
		tv_comment = new TextView(context);
		root.addView(tv_title);
		root.addView(tv_comment);
	}

	public View getNewsTitle() {
		return root;
	}

	public void updateInfo(InformationInFo info) {
		tv_title.setText(info.getTitle());
		// The count is the argument of the news_info_comment_num format string, so the surrounding
		// wording comes from resources.
		tv_comment.setText(context.getString(R.string.news_info_comment_num, info.getComment_num()));
	}
}
