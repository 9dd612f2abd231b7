/*
 * Single-choice category picker. It reads a serialized list of maps from the intent, shows each
 * map's "name" in a radio-style ListView, pre-checks the given index, and returns the tapped index
 * as the result before finishing.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tv.shidian.framework.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** Lists the "name"s of "list_type" with "selected_item" checked; a tap returns its index as "selected_item". */
public class BaoClasSelectActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast: the extra must be the ArrayList of HashMaps that the upload flow passes,
		// and it is required, because the loop below dereferences it.
		ArrayList<HashMap<String, Object>> list_type = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("list_type");
		ArrayList<String> names = new ArrayList<String>();
		// Every map needs a non-null "name" value, since toString is called on it.
		for (HashMap<String, Object> map : list_type) names.add(map.get("name").toString());
		ListView lv = new ListView(this);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// Without a "selected_item" extra, the first row is checked.
		lv.setItemChecked(getIntent().getIntExtra("selected_item", 0), true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("selected_item", position);
				// Leaving with back instead of a tap keeps the default cancelled result, so the
				// caller's selection is unchanged.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(lv);
	}
}
