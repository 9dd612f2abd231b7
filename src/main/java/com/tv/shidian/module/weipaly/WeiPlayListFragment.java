/*
 * Shows a pull-to-refresh list of items fetched page by page from WeiPlayApi, and opens one when
 * it is tapped. A pull down reloads from page "0" and replaces the rows. A pull up asks for the
 * page the server last returned and appends its rows. The row list, the page cursor and the
 * adapter are shared by the refresh callbacks, the response handler and the click listener. All of
 * them are set up in onActivityCreated before any refresh can run.
 */
package com.tv.shidian.module.weipaly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.WeiPlayApi;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feeds of url_wei_play ("news_plate", paged by "p", all tabs). A tap opens
 * WeiPlayFragment through SDActivity with the item under "info".
 */
public class WeiPlayListFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView prlv;
	private ArrayList<InformationInFo> list = new ArrayList<InformationInFo>();
	/**
	 * Paging cursor sent as the request's page. It is "0" on every reload, then whatever "p" the
	 * last reply held. If a reply has no "p", the next pull-up sends the same page again.
	 */
	private String page = "0";
	private BaseAdapter adapter;

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wei_play_list_page, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(R.string.wei_play_list_title);
		prlv = (PullToRefreshListView) getView().findViewById(R.id.wei_play_list_lv);
		// BOTH lets a pull down reach onPullDownToRefresh (reload) and a pull up reach
		// onPullUpToRefresh (next page).
		prlv.setMode(PullToRefreshBase.Mode.BOTH);
		prlv.setOnRefreshListener(this);
		adapter = new InfoAdapter();
		prlv.getRefreshableView().setAdapter(adapter);
		prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull-to-refresh header.
				if (position < 1 || position > list.size()) return;
				Bundle b = new Bundle();
				// Example: the first row under the header has position 1 and maps to list.get(0).
				b.putSerializable("info", list.get(position - 1));
				SDActivity.startActivity(getActivity(), b, WeiPlayFragment.class.getName());
			}
		});
		// getData runs only from the refresh callbacks; this puts the list into its refreshing
		// state as the screen opens.
		prlv.setRefreshing();
	}

	private void getData(final boolean more) {
		// A reload restarts paging, but the rows are cleared only once a reply is parsed, so a
		// failed reload keeps the old rows.
		if (!more) page = "0";
		WeiPlayApi.getInstance(getActivity()).getWeiPlayList(this, "", page, new TVHttpResponseHandler() {
			@Override
			public void onFinish() {
				prlv.onRefreshComplete();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// Items are parsed before the page or the list changes, so a bad reply throws
					// here and leaves both untouched.
					ArrayList<InformationInFo> items = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(obj.getString("news_plate"));
					// Example: a reload sends page "0"; a reply with "p":"1" stores "1", and the
					// next pull-up sends "1".
					if (obj.has("p")) page = obj.getString("p");
					if (!more) list.clear();
					list.addAll(items);
					adapter.notifyDataSetChanged();
				} catch (JSONException | SDException e) {
					// Parse errors take the same path as network errors and end in the same toast.
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The reply may arrive after the fragment has left its activity; getString and the
				// toast need it attached.
				if (getActivity() != null)
					showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(true);
	}

	private class InfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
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
			// Rows are recycled, and both texts are set on every call, so a reused row never shows
			// stale values.
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
			InformationInFo info = list.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getTitle());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(getString(R.string.news_info_comment_num, info.getComment_num()));
			return convertView;
		}
	}
}
