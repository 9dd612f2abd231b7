/*
 * Builds a plain one-column list of menu names from the "nijson" extra, parsed by
 * HomeNewsEditionApi, and sets it as the whole content view. Rows have no tap handling.
 */
package com.tv.shidian.module.main.tv3NewsEdition.fragments.individualcenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.net.HomeNewsEditionApi;

import java.util.ArrayList;

/**
 * Shows the menu settings handed over as "nijson" ({"funct":[MenuItem]}), one name a row.
 */
public class RecommendSettingActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<String>();
		try {
			for (MenuItem item : HomeNewsEditionApi.getInstance(this).paserNewsHomeMenus(getIntent().getStringExtra("nijson"))) {
				names.add(item.getName());
			}
		} catch (Exception e) {// 无数据或解析出错时显示空列表
			e.printStackTrace();
		}
		ListView lv = new ListView(this);
		// The framework's simple_list_item_1 row shows each name as a single line of text.
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		setContentView(lv);
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
