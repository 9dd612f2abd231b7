/*
 * Abstract TV2 home; subclasses supply only the ticker speed and the retry limit.
 * onActivityCreated wires up the ad strip, ticker and menu grid, shows the cached home data, then
 * calls getData. Every answer passes through showData, which accepts it only when the menu list is
 * non-empty. A failed request is retried every two seconds until try_num reaches the limit. Menu
 * taps map codes to activities; the tip-upload code first checks login, then fetches the
 * categories.
 */
package com.tv.shidian.module.main.tv2;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.bao.ui.upload.BaoUploadActivity;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.live.liveListActivity;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.main.tv2.topAD.TopAdForRectangleView;
import com.tv.shidian.module.main.tv2.topAD.TopAdItem;
import com.tv.shidian.module.weipaly.WeiPlayListActivity;
import com.tv.shidian.module.yaojinbi.DQYaojinbiActivity;
import com.tv.shidian.net.BackendApi;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.utils.TopADJumpUtil;
import com.tv.shidian.utils.Util;
import com.tv.shidian.view.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TV2 home: top ads, ticker and menu grid. Shows the kept home data at once, then fetches
 * url_get_news_index with up to getDataTryTime() tries and keeps a good answer for the next start.
 * Home data: {"focus":[TopAdItem], "notice":"ticker text", "quickfun":[MenuItem]}.
 */
public abstract class TV2HomeFragment extends BasicFragment {

	/** 滚动字条速度 */
	protected abstract float getAutoScorllSpeed();

	/** 获取数据的尝试次数 */
	protected abstract int getDataTryTime();

	private TopAdForRectangleView top_ad;
	private AutoScrollTextView auto_tv;
	/**
	 * Replaced whole by showData; ad clicks look up entries by position, so this list must match
	 * what top_ad is showing.
	 */
	private ArrayList<TopAdItem> list_ad = new ArrayList<TopAdItem>();
	/**
	 * Backs MenuAdapter; only an accepted answer replaces it, and nothing here ever empties it.
	 */
	private ArrayList<MenuItem> list_menu = new ArrayList<MenuItem>();
	private MenuAdapter menu_adapter;
	/**
	 * Last ticker text set. It starts empty, so the first notice always starts the scroll.
	 */
	private String auto_text_info = "";
	/**
	 * Attempts made since onActivityCreated; getData increments it before each request.
	 */
	private int try_num;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The ad view is built over the layout's root container; clicks are resolved against
		// list_ad by position.
		top_ad = new TopAdForRectangleView(getActivity(), (RelativeLayout) getView().findViewById(R.id.home_page_top_ad_root));
		top_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopADJumpUtil.onTopAdItemClick(getActivity(), TV2HomeFragment.this, list_ad.get(position));
			}
		});
		auto_tv = (AutoScrollTextView) getView().findViewById(R.id.home_page_auto_scroll_textview);
		GridView grid = (GridView) getView().findViewById(R.id.home_page_menu_grid);
		menu_adapter = new MenuAdapter();
		grid.setAdapter(menu_adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuClick(list_menu.get(position).getCode());
			}
		});
		// Cached data is shown first so the screen fills before the network answers; if showData
		// rejects it, the grid stays empty until a fetch succeeds.
		showData(HomeNewsEditionApi.getInstance(getActivity()).getLocalDefaultData());
		// Reset so every creation gets the full number of tries.
		try_num = 0;
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ads rotate only while the fragment is resumed.
		top_ad.setLoop(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		top_ad.setLoop(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending retry so it cannot fire after the fragment is destroyed.
		removeCallbacks(run_get_data);
	}

	private Runnable run_get_data = new Runnable() {
		@Override
		public void run() {
			// Checked again because the retry runs two seconds later, possibly after the fragment
			// has been detached.
			if (getActivity() != null) getData();
		}
	};

	private void getData() {
		// Counted before the request: with getDataTryTime() of 3, failures on tries 1 and 2
		// schedule a retry, and the third failure shows the toast.
		try_num++;
		HomeNewsEditionApi.getInstance(getActivity()).getNewsIndex(getChildFragment(), new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				// An answer can arrive after the fragment has left its activity; in that case it
				// is dropped.
				if (getActivity() == null) return;
				if (showData(content)) {
					// Only an answer that showData accepted is cached here, to be shown first on
					// the next start.
					new ShareData(getActivity()).saveLocalDefaultData(content);
				} else {
					// A rejected answer is passed to onFailure as a failed request with a parse
					// error.
					onFailure(statusCode, headers, content, new Throwable("paser err"));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				if (getActivity() == null) return;
				if (try_num < getDataTryTime()) {
					// Waits 2000 ms before the next try.
					postDelayed(run_get_data, 2000);
				} else {
					// After the last try it gives up; the screen keeps whatever it was already
					// showing.
					showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
				}
			}
		});
	}

	/**
	 * Shows home data; false (nothing changed) when its menu list is missing or empty.
	 */
	private boolean showData(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			// The menu list is parsed and checked before anything is shown, so a rejected answer
			// leaves the ads, ticker and menu untouched.
			ArrayList<MenuItem> menus = BackendApi.getInstance(getActivity()).paserHomeMenus(obj.getString("quickfun"));
			if (menus == null || menus.size() == 0) return false;
			// focus is optional; without it the previous ads stay on screen.
			if (obj.has("focus")) {
				list_ad = (ArrayList<TopAdItem>) GsonUtil.fromJson(obj.getString("focus"), new TypeToken<ArrayList<TopAdItem>>() {
				}.getType());
				top_ad.notifyDataSetChanged(list_ad);
			}
			// A missing notice gives an empty string, which always restarts the ticker, now with
			// no text.
			setScrollText(obj.optString("notice"));
			// Assigned before the notify call so the adapter reads the new list.
			list_menu = menus;
			menu_adapter.notifyDataSetChanged();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SDException e) {
			e.printStackTrace();
		}
		// Reached only when parsing threw.
		return false;
	}

	private void setScrollText(String showMsg) {
		// Same rule as the other tickers: only an unchanged non-empty text keeps the running scroll.
		if (StringUtil.isNotEmpty(showMsg) && auto_text_info.equals(showMsg)) return;
		auto_text_info = showMsg;
		auto_tv.initDisplayMetrics(getActivity().getWindowManager());
		auto_tv.setText(auto_text_info);
		auto_tv.setSpeed(getAutoScorllSpeed());
		auto_tv.startScroll();
	}

	/**
	 * Opens the module of a menu code; codes of modules not in this app do nothing.
	 */
	private void onMenuClick(String code) {
		// A null code becomes empty and matches nothing; trimming lets " 131" match "131".
		code = code == null ? "" : code.trim();
		Intent intent = null;
		if (code.equals("101") || code.equals("1015")) {
			intent = new Intent(getActivity(), DQYaojinbiActivity.class);
			// Both codes open the same activity: yaotype is "0" for 101 and "1" for 1015.
			intent.putExtra("yaotype", code.equals("101") ? "0" : "1");
		} else if (code.equals("1031")) {
			intent = new Intent(getActivity(), DogActivity.class);
		} else if (code.equals("1030")) {
			intent = new Intent(getActivity(), WeiPlayListActivity.class);
		} else if (code.equals("131")) {
			intent = new Intent(getActivity(), liveListActivity.class);
		} else if (code.equals("112")) {
			// The upload sends the user's phone: sign in first.
			if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(),
					new SpannableString(getString(R.string.dialog_login_text_no_login)), null, null)) openBaoUpload();
		}
		// Only the branches that set an intent start an activity here; 112 runs its own flow, and
		// unknown codes do nothing.
		if (intent != null) startActivity(intent);
	}

	/** The upload form needs the categories first. */
	private void openBaoUpload() {
		// The answer is used only for its category list, which is parsed below.
		BaoApi.getInstance(getActivity()).getBaoIndex(getChildFragment(), true, "0", "", "", 2, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				if (getActivity() == null) return;
				ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
				try {
					// Fills list_type and returns an index into it, whose entry is then checked
					// for flg 1.
					int which_me = BaoApi.getInstance(getActivity()).paserBaoType(content, list_type);
					// "my posts" (flg 1) is no category to file a tip under
					if (Integer.valueOf(1).equals(list_type.get(which_me).get("flg"))) list_type.remove(which_me);
				} catch (JSONException e) {
					// A parse error goes to onFailure instead of opening the form with no
					// categories.
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
					return;
				}
				Intent intent = new Intent(getActivity(), BaoUploadActivity.class);
				intent.putExtra("type", 0);
				// Passed as a Serializable ArrayList of HashMaps, the shape BaoClasSelectActivity
				// casts back.
				intent.putExtra("list_type", list_type);
				// Preselects the first remaining category, after any flg 1 entry has been removed.
				intent.putExtra("selected_item", 0);
				startActivity(intent);
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				if (getActivity() != null)
					showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	/**
	 * Reads list_menu on every call, so replacing that field and then calling notifyDataSetChanged
	 * is enough to refresh the grid.
	 */
	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_menu.size();
		}

		@Override
		public Object getItem(int position) {
			return list_menu.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is given; recycled rows get their icon and name
			// refilled below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_menu_item, null);
			}
			MenuItem item = list_menu.get(position);
			((ImageView) convertView.findViewById(R.id.home_menu_item_icon)).setImageResource(Util.getMenuIconRes(item.getCode(), getActivity()));
			((TextView) convertView.findViewById(R.id.home_menu_item_name)).setText(item.getName());
			return convertView;
		}
	}
}
