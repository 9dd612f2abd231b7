/*
 * Shows a paged list of exchanged prizes, where pull-down reloads from the first page and pull-up
 * appends the next. getData sends the page cursor to DogApi.getMeShopList. The handler parses the
 * "product" array into ShopBean objects and replaces or extends the list field. It also stores the
 * server's "p" value for the next pull-up and notifies the adapter. Each row is a ShopInfoView
 * that fills itself from one bean. Tapping a row opens ShopDetailFragment in a new activity, with
 * that bean passed in a bundle.
 */
package com.tv.shidian.module.dog.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.dog.bean.ShopBean;
import com.tv.shidian.module.dog.view.ShopInfoView;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListFragment extends BasicFragment implements
		PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Created at field init, before any view exists; it reads the list field at call time.
	 */
	private ShopListAdapter adapter = new ShopListAdapter();
	private ArrayList<ShopBean> list = new ArrayList<ShopBean>();
	/**
	 * Empty asks for the first page; otherwise it holds the last "p" cursor the server returned.
	 */
	private String page = "";

	@Override
	protected String getUmengName() {
		return "赛狗_奖品兑换记录";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_dog_shop_list, null);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.game_dog_shop_list);
		listView = refreshListView.getRefreshableView();
		// Mode BOTH enables both pulls, which route to getData(false) and getData(true).
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		listView();
		// Runs after the adapter and click listener are set, so the first results appear and can
		// be tapped.
		getData(false);
	}

	private void headView() {
		getHeadView().getTitleTextView().setText("奖品兑换记录");
	}

	private void listView() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Bundle bundle = new Bundle();
				 // Header rows count toward the ListView position, so subtracting them gives the
				 // index into list. Example: with one header, tapping position 1 opens list item
				 // 0.
				 int dataIndex = position - listView.getHeaderViewsCount();
			     // The key "item" is the one ShopDetailFragment reads back with getSerializable.
			     bundle.putSerializable("item", list.get(dataIndex));
			     // Starts a new activity that hosts the detail fragment, named by its class.
			     SDActivity.startActivity(getActivity(), bundle,
			     ShopDetailFragment.class.getName());
			}
		});
	}

	/**
	 * With more false, page is cleared and the result replaces list; with more true, the saved
	 * cursor is sent and the result is appended after the existing rows.
	 */
	private void getData(final boolean more) {
		if (!more)
			page = "";
		DogApi.getInstance(getActivity()).getMeShopList(this, page,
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
							// Only the "product" array is read; a missing key or malformed JSON
							// throws JSONException.
							ArrayList<ShopBean> list_tmp = (ArrayList<ShopBean>) GsonUtil
									.fromJson(obj.getJSONArray("product")
											.toString(),
											new TypeToken<ArrayList<ShopBean>>() {
											}.getType());
							if (more) {
								list.addAll(list_tmp);
							} else {
								// The parsed list itself becomes the field, which the click
								// handler and adapter both read.
								list = list_tmp;
							}
							// If there is no "p", the previous cursor is kept.
							if (obj.has("p")) {
								page = obj.getString("p");
							}
							adapter.notifyDataSetChanged();
						} catch (SDException e) {
							e.printStackTrace();
							Throwable error = new Throwable(e.getMessage());
							// Parse errors are passed to onFailure, with the message wrapped in a
							// new Throwable.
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
						// Shows a generic toast and leaves the rows and cursor unchanged.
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

	class ShopListAdapter extends BaseAdapter {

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
			// Inflates only when no recycled row is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.game_dog_shop_list_item, null);
			}
			// The item layout's root must be a ShopInfoView, or this cast throws.
			ShopInfoView itemView = (ShopInfoView) convertView;
			// init runs on every bind, before updataView fills the row from the bean at this
			// position.
			itemView.init();
			itemView.updataView(list.get(position));
			return convertView;
		}

	}

}
