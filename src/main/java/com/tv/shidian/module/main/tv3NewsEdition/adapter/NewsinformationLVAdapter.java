/*
 * Binds the news list rows, each showing a news item's title and comment count. A tap starts
 * WebNewsActivity with arguments built from that item's title and page. update swaps the whole
 * list and redraws, and a null list shows no rows.
 */
package com.tv.shidian.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.module.web.WebNewsActivity;
import com.tv.shidian.module.web.WebNewsFragment;

import java.util.ArrayList;

/**
 * News rows (title, comment count); a tap opens the item's page.
 */
public class NewsinformationLVAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InformationInFo> list;

	public NewsinformationLVAdapter(Context context, ArrayList<InformationInFo> list) {
		this.context = context;
		this.list = list;
	}

	public void update(ArrayList<InformationInFo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout_* attributes on the row layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.news_information_item, null);
		}
		// A recycled row is rebound fully, text and listener, so nothing from its earlier item
		// survives.
		final InformationInFo info = list.get(position);
		((TextView) convertView.findViewById(R.id.news_information_item_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.news_information_item_comment)).setText(info.getComment_num());
		// The listener captures this position's item, so a recycled row opens the item it now
		// shows, not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, WebNewsActivity.class);
				i.putExtras(WebNewsFragment.createArguments(info.getTitle(), info.getNews_url(), false, null, ""));
				context.startActivity(i);
			}
		});
		return convertView;
	}
}
