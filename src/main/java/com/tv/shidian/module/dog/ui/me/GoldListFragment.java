/*
 * Shows a paged list of consumption records and follows the same flow as the game record list:
 * pull-down reloads from the first page and pull-up appends the next. getData sends the page
 * cursor to DogApi.getMeGoldList. The handler parses the "consume" array into GoldBean objects and
 * replaces or extends the list field. It then saves the server's "p" value as the next cursor and
 * notifies the adapter. The inner adapter reads that field on every call, so each row shows one
 * record's time, content, number and account values.
 */
package com.tv.shidian.module.dog.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.dog.bean.GoldBean;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldListFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Bound to GoldBean rows despite its name; it is created at field init, before any view
	 * exists.
	 */
	private GoodListAdapter adapter = new GoodListAdapter();
	/**
	 * Replaced wholesale on a first-page load and appended to on later pages; the adapter reads
	 * whichever object this field holds.
	 */
	private ArrayList<GoldBean> list = new ArrayList<GoldBean>();

	/**
	 * Empty means the first page; otherwise it holds the "p" cursor from the latest successful
	 * response.
	 */
	private String page = "";

	@Override
	protected String getUmengName() {
		return "赛狗_金豆消费记录";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_dog_gold_list, null);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.game_dog_gold_list);
		listView = refreshListView.getRefreshableView();
		// The listener together with mode BOTH routes pull-down to getData(false) and pull-up to
		// getData(true).
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		listView();
		// The first load runs with the cursor reset, after the adapter has been attached.
		getData(false);
	}

	private void headView() {
		getHeadView().getTitleTextView().setText("金兔子消费记录");
	}

	private void listView() {
		listView.setAdapter(adapter);
	}

	/**
	 * With more false, page is cleared and the result replaces list; with more true, the saved
	 * cursor is reused and the result is appended. Example: after a first load returns p "2", a
	 * pull-up requests with "2" and its records follow the existing ones.
	 */
	private void getData(final boolean more) {
		if (!more)
			page = "";
		DogApi.getInstance(getActivity()).getMeGoldList(this, page,
				new TVHttpResponseHandler() {
					@Override
					public void onFinish() {
						// Ends the pull indicator after the request finishes.
						refreshListView.onRefreshComplete();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String content) {
						try {
							JSONObject obj = new JSONObject(content);
							// Gson maps the "consume" array to a list of GoldBean; a missing key
							// or bad JSON throws JSONException.
							ArrayList<GoldBean> list_tmp = (ArrayList<GoldBean>) GsonUtil
									.fromJson(obj.getJSONArray("consume")
											.toString(),
											new TypeToken<ArrayList<GoldBean>>() {
											}.getType());
							if (more) {
								list.addAll(list_tmp);
							} else {
								// The parsed list itself becomes the field, so later appends go
								// into this object.
								list = list_tmp;
							}
							// Without "p" in the response, the previous cursor stays.
							if (obj.has("p")) {
								page = obj.getString("p");
							}
							adapter.notifyDataSetChanged();
						} catch (SDException e) {
							e.printStackTrace();
							Throwable error = new Throwable(e.getMessage());
							// Parse failures are passed to onFailure, with the message wrapped in
							// a new Throwable.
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
						// Shows a generic error toast and leaves the current rows and cursor
						// unchanged.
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

	class GoodListAdapter extends BaseAdapter {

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
			// Inflates only when no recycled row is supplied; all four text fields are rewritten
			// for each position, so recycled rows show no old values.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.game_dog_gold_list_item, null);
			}
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.game_dog_gold_list_item_time);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.game_dog_gold_list_item_content);
			TextView tv_num = (TextView) convertView
					.findViewById(R.id.game_dog_gold_list_item_num);
			TextView tv_num_count = (TextView) convertView
					.findViewById(R.id.game_dog_gold_list_item_num_count);
			GoldBean bean = list.get(position);
			tv_time.setText(bean.getDtime());
			tv_content.setText(bean.getContent());
			tv_num.setText(bean.getNum());
			tv_num_count.setText(bean.getAccount());
			return convertView;
		}

	}

}
