/*
 * Shows the dog game's past rounds in a pull-to-refresh list that loads pages from DogApi. Pulling
 * down calls getData(false), which clears the page cursor and replaces the list. Pulling up calls
 * getData(true), which sends the stored cursor and appends the new page. The response handler
 * parses past_list into PastBean objects, keeps the server's "p" cursor and notifies PastAdapter.
 * PastAdapter draws each bean with a play button that opens PlayVideoActivity when the bean has a
 * video URL.
 */
package com.tv.shidian.module.dog.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.dog.bean.PastBean;
import com.tv.shidian.module.lookvideo.bean.VideoList;
import com.tv.shidian.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.Util;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛狗往期
 */
public class PastFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {

	private PastAdapter adapter;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;

	/**
	 * Shared by the adapter and the response handler. A refresh swaps in a new list object, which
	 * works because the adapter reads this field on every call instead of keeping its own
	 * reference.
	 */
	private ArrayList<PastBean> list = new ArrayList<PastBean>();

	/**
	 * Paging cursor sent to getPastList: empty for the first page, otherwise the last "p" value
	 * the server returned.
	 */
	private String page = "";

	@Override
	protected String getUmengName() {
		return "赛狗_往期";// 友盟统计报表页面专用名称
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.game_dog_past, null);
		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.game_dog_past_list);
		pullToRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		listView();

		// Shows the refreshing indicator for the first load; onFinish hides it again through
		// onRefreshComplete.
		pullToRefreshListView.setRefreshing();

		getData(false);
	}

	private void headView() {
		getHeadView().getTitleTextView().setText("往期回顾");
	}

	private void listView() {
		adapter = new PastAdapter();
		listView.setAdapter(adapter);
	}

	class PastAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.game_dog_past_item, null);

			TextView tv_qishu = (TextView) v
					.findViewById(R.id.game_dog_past_item_qishu);
			TextView tv_jieguo = (TextView) v
					.findViewById(R.id.game_dog_past_item_jieguo);
			final ImageButton ib_play = (ImageButton) v
					.findViewById(R.id.game_dog_past_item_btn_play);

			final PastBean bean = list.get(position);

			tv_qishu.setText(bean.getPast());
			setPastResult(tv_jieguo, bean.getResult_list());

			String url = bean.getVideo_url();
			// A non-empty URL gives the red play icon and a click handler. Otherwise the grey icon
			// is shown and any click handler is removed.
			if (StringUtil.isNotEmpty(url)) {
				ib_play.setImageResource(R.drawable.game_dog_icon_play_red);
				ib_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the URL from the bean again at click time and starts playback only
						// if it is still non-empty.
						String url = bean.getVideo_url();
						if (StringUtil.isNotEmpty(url)) {
							Bundle bundle = new Bundle();
							VideoList videoList = new VideoList();
							videoList.setVurl(url);
							// The player gets the URL wrapped in a VideoList under "video", the
							// row position, and isLive set to true.
							bundle.putSerializable("video", videoList);
							bundle.putInt("position", position);
							bundle.putBoolean("isLive", true);
							Intent intent = new Intent(getActivity(),
									PlayVideoActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			} else {
				ib_play.setImageResource(R.drawable.game_dog_icon_play_hui);
				ib_play.setOnClickListener(null);
			}

			return v;
		}

		/**
		 * Puts each result entry on its own line, formatted by Util.setDogText. The text is
		 * cleared, then a newline goes before every entry except the first, so two entries give
		 * first, newline, second. A null list leaves the view empty. An entry that throws
		 * JSONException is skipped, and later entries are still added.
		 */
		private void setPastResult(TextView tv, ArrayList<String> list) {
			tv.setText("");
			for (int i = 0; list != null && i < list.size(); i++) {
				try {
					if (i > 0) {
						tv.append("\n");
					}
					Util.setDogText(tv, list.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getData(final boolean isLoadMore) {
		// A refresh starts again from the first page by clearing the cursor.
		if (!isLoadMore) {
			page = "";
		}
		DogApi.getInstance(getActivity()).getPastList(this, page,
				new TVHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the pull indicator is always
						// released.
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject object = new JSONObject(responseString);
							JSONArray jsonArray = object.getJSONArray("past_list");
							ArrayList<PastBean> myList = (ArrayList<PastBean>) GsonUtil.fromJson(
									jsonArray.toString(),
									new TypeToken<ArrayList<PastBean>>() {
									}.getType());
							// Load-more appends the new page; a refresh replaces the whole list. A
							// past_list that fails to parse throws before this point, so the
							// current list stays unchanged.
							if (isLoadMore) {
								list.addAll(myList);
							} else {
								list = myList;
							}
							// The cursor changes only when the response carries "p"; otherwise the
							// previous value is kept for the next pull-up.
							if (object.has("p")) {
								page = object.getString("p");
							}
							adapter.notifyDataSetChanged();
						} catch (SDException e) {
							e.printStackTrace();
							// Parse errors are passed on as failures with the exception's message.
							onFailure(statusCode, headers, responseString,
									new Throwable(e.getMessage()));
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(statusCode, headers, responseString,
									new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						PastFragment.this.showToast(getString(R.string.get_data_err));
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}
}
