/*
 * Shows a paged list of the user's game records, with pull-down reloading from the first page and
 * pull-up appending the next one. onActivityCreated attaches the adapter and starts the first
 * request. Every request goes through getData. Its handler parses the "record" array and either
 * replaces or extends the shared list field. It then saves the server's "p" value as the next
 * cursor and tells the adapter to redraw. The inner adapter reads that same field on every call,
 * so the rows show whatever list the handler last left there.
 */
package com.tv.shidian.module.dog.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.dog.bean.GameBean;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.Util;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Wrapper that handles the pull gestures; listView below is the ListView it hosts.
	 */
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Created with the fragment, before any view exists; it reads the list field at call time
	 * instead of holding its own copy.
	 */
	private GameListAdapter adapter = new GameListAdapter();
	/**
	 * Replaced by a new object on a first-page load and extended on later pages, so the adapter
	 * must always go through this field.
	 */
	private ArrayList<GameBean> list = new ArrayList<GameBean>();
	/**
	 * Paging cursor sent with each request: an empty string asks for the first page, and
	 * afterwards it holds the last "p" value the server returned.
	 */
	private String page = "";

	@Override
	protected String getUmengName() {
		return "赛狗_竞猜投注记录";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_dog_game_list, null);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.game_dog_game_list);
		// Mode BOTH turns on both pull directions, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh.
		listView = refreshListView.getRefreshableView();
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so listView is already set when the adapter is attached and the
		// first load starts.
		headView();
		listView();
		getData(false);
	}

	private void headView() {
		getHeadView().getTitleTextView().setText("竞猜投注记录");
	}

	private void listView() {
		listView.setAdapter(adapter);
	}

	/**
	 * With more false, page is cleared and the result replaces list; with more true, the saved
	 * cursor is sent and the result is appended. Example: a first load returns 10 rows and p "2",
	 * then a pull-up sends "2" and its rows follow the first 10.
	 */
	private void getData(final boolean more) {
		if (!more)
			page = "";
		DogApi.getInstance(getActivity()).getMeGameList(this, page,
				new TVHttpResponseHandler() {
					@Override
					public void onFinish() {
						// Ends the pull indicator once the request has finished.
						refreshListView.onRefreshComplete();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String content) {
						try {
							JSONObject obj = new JSONObject(content);
							// Only the "record" array is deserialized; a missing key or malformed
							// JSON throws JSONException and goes to the catch below.
							ArrayList<GameBean> list_tmp = (ArrayList<GameBean>) GsonUtil
									.fromJson(obj.getJSONArray("record")
											.toString(),
											new TypeToken<ArrayList<GameBean>>() {
											}.getType());
							if (more) {
								list.addAll(list_tmp);
							} else {
								list = list_tmp;
							}
							// If the response has no "p", page keeps its previous value.
							if (obj.has("p")) {
								page = obj.getString("p");
							}
							adapter.notifyDataSetChanged();
						} catch (SDException e) {
							e.printStackTrace();
							Throwable error = new Throwable(e.getMessage());
							// Parse errors are handed to the handler's onFailure, with the
							// exception message wrapped in a new Throwable.
							onFailure(statusCode, headers, content, error);
						} catch (JSONException e) {
							e.printStackTrace();
							Throwable error = new Throwable(e.getMessage());
							onFailure(statusCode, headers, content, error);
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String content, Throwable throwable) {
						// Shows only a generic toast; list and page are left as they were, so the
						// current rows stay on screen.
						showToast(getString(R.string.get_data_err));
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

	class GameListAdapter extends BaseAdapter {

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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only a missing one is inflated, so every field set
			// below must be rewritten on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.game_dog_game_list_item, null);
			}
			TextView tv_qishu = (TextView) convertView
					.findViewById(R.id.game_dog_game_list_item_qishu);
			Button btn_prize = (Button) convertView
					.findViewById(R.id.game_dog_game_list_item_prize_btn);
			TextView tv_prize_info = (TextView) convertView
					.findViewById(R.id.game_dog_game_list_item_prize_info);
			TextView tv_prize_num = (TextView) convertView
					.findViewById(R.id.game_dog_game_list_item_prize_num);
			TextView tv_prize_jieguo = (TextView) convertView
					.findViewById(R.id.game_dog_game_list_item_prize_jieguo);
			TextView tv_game_jieguo = (TextView) convertView
					.findViewById(R.id.game_dog_game_list_item_game_jieguo);
			GameBean bean = list.get(position);
			tv_qishu.setText(bean.getScreenings());
			// Only the exact string "1" shows the prize button; any other value hides it, which
			// also resets recycled rows.
			if (bean.getIs_winning().equals("1")) {
				btn_prize.setVisibility(View.VISIBLE);
			} else {
				btn_prize.setVisibility(View.GONE);
			}
			try {
				// Util.getDogText formats the raw betting record; if it throws JSONException, the
				// text is cleared so a recycled row does not keep its old text.
				tv_prize_info
						.setText(Util.getDogText(null, bean.getBeting_record()));
			} catch (JSONException e) {
				e.printStackTrace();
				tv_prize_info.setText("");
			}
			tv_game_jieguo.setText(bean.getCom_results());
			tv_prize_jieguo.setText(bean.getWinning());
			return convertView;
		}

	}

}
