/*
 * Shows the exchange mall as a pull-to-refresh grid with rows of three items, with an optional
 * scrolling ad header above it. onActivityCreated sets the title, builds the header and refresh
 * mode in init, loads the first page, then attaches the adapter and listeners and feeds the ads.
 * Pulling down reloads the first page and pulling up appends the next one; the page field carries
 * the cursor that the server returns. Tapping an item of type 2 opens the product detail through
 * AdJump, with an optional ad image. Tapping an item of type 1 opens the store list for that
 * store.
 */
package com.tv.shidian.module.dog.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshGridViewHead;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.ad.utils.AdJump;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.module.shop.Shop_StoreListActivity;
import com.tv.shidian.module.shop.bean.ShopList_Item;
import com.tv.shidian.module.shop.bean.StoreListItem;
import com.tv.shidian.module.shop.view.ShopViewItem;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.ShopListApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.newFunctionOptions;
import com.tv.shidian.view.AutoScollView;
import com.tv.shidian.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 兑换商城界面
 * 
 */
public class ShopListFragment extends BasicFragment {

	/**
	 * Page cursor sent with each request; "0" asks for the first page, and each successful
	 * response replaces it with the page the server returns.
	 */
	private String page = "0";
	GridView grid;
	PullToRefreshGridViewHead refresh_grid;
	ArrayList<ShopList_Item> list = new ArrayList<ShopList_Item>();
	ArrayList<StoreListItem> storelist = new ArrayList<StoreListItem>();
	private ArrayList<MenuItem.AdMenuItem> list_ad = new ArrayList<MenuItem.AdMenuItem>();
	ShopListAdapter adapter;
	/**
	 * Holds the type of the last tapped item; only 2 (product detail) and 1 (store list) lead
	 * anywhere.
	 */
	int type = 2;

	@Override
	protected String getUmengName() {
		return "赛狗_兑换商城";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shoplist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
		getShopListData(false);
		gridShopList();
		// Runs after init, which has built ad_auto and the header, so hiding the header here
		// overrides init's visibility choice whenever there are no ads.
		adAuto();
	}

	/**
	 * 初始化标题样式
	 */
	public void headView() {
		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView().setText("兑换商城");
	}

	/**
	 * 初始化GridView
	 */
	private void gridShopList() {
		adapter = new ShopListAdapter();
		grid.setAdapter(adapter);

		// Pulling up appends the next page, and pulling down reloads from page "0".
		refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {// 上拉刷新
				getShopListData(true);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				getShopListData(false);
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code counts the first three grid positions as coming before list item 0, so
				// a tap at position 5 reads item 2.
				position = position - 3;
				// getItemId returns the position itself, so this checks the index against the list
				// size; this skips the empty filler cells that pad the last row.
				if (position >= 0 && adapter.getItemId(position) < list.size()) {

					type = list.get(position).getType();
					if (type == 2) {
						String adurl = list.get(position).getAdimg();

						Bundle bundle = new Bundle();
						bundle.putString("shop_pid", list.get(position).getPid());
						// Stays null when the item has no ad image; otherwise it holds a single
						// URL for AdJump.
						String[] urls = null;
						if (StringUtil.isNotEmpty(adurl)) {
							urls = new String[] { adurl };
						}
						AdJump.jumpAdTV2(getActivity(), urls, ShopDetailAcitvity.class, false, bundle);
					} else if (type == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("store_id", list.get(position).getId());
						bundle.putString("store_name", list.get(position).getName());
						Intent intent = new Intent(getActivity(), Shop_StoreListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void adAuto() {
		if (ad_auto != null) {
			if (list_ad != null && list_ad.size() > 0) {
				ad_auto.dataChange(list_ad);
			} else {
				vp_head.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 请求数据
	 * 
	 * @param isMore
	 */
	private void getShopListData(final boolean isMore) {
		// A refresh resets the cursor; load-more keeps the page set by the last response.
		if (!isMore) {
			page = "0";// 刷新第一页
		}

		DogApi.getInstance(getActivity()).getShopList(this, page, new TVHttpResponseHandler() {

			@Override
			public void onStart() {
				refresh_grid.setRefreshing();
			}

			@Override
			public void onFinish() {
				// Ends the refresh animation 500 ms after the request finishes.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh_grid.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					ArrayList<ShopList_Item> list_tmp = ShopListApi.getInstance(getActivity()).parseShopList(responseString);
					// Load-more appends to the current list, while a refresh swaps in the new
					// list; the adapter reads the field, so it sees either one.
					if (isMore) {
						list.addAll(list_tmp);
					} else {
						list = list_tmp;
					}
					// 设置page
					page = ShopListApi.getInstance(getActivity()).parseGoodsPage(responseString) + "";
					adapter.notifyDataSetChanged();
				} catch (SDException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				} catch (JSONException e) {
					// A JSON error is only logged: no toast is shown and the list stays as it was,
					// unlike an SDException, which goes to the failure path.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	/**
	 * 初始化
	 */
	public void init() {
		Bundle bun = getArguments();
		// May be null; adAuto treats a null or empty ad list by hiding the header.
		list_ad = (ArrayList<MenuItem.AdMenuItem>) bun.getSerializable("list_ad");

		refresh_grid = (PullToRefreshGridViewHead) getActivity().findViewById(R.id.shop_gridlist);
		grid = refresh_grid.getRefreshableView();
		PullToRefreshGridViewHead.InternalGridView internalGrid = (PullToRefreshGridViewHead.InternalGridView) grid;

		vp_head = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.autoscollview, null);
		ad_auto = new AutoScollView(getActivity(), getChildFragment(), getFragmentManager(), vp_head);
		// The header is added here, before gridShopList sets the adapter; its initial visibility
		// follows the shop-ad option.
		internalGrid.addHeaderView(vp_head);
		if (newFunctionOptions.getInstance(getActivity()).isShopAd()) {
			vp_head.setVisibility(View.VISIBLE);
		} else {
			vp_head.setVisibility(View.GONE);
		}
		refresh_grid.setRefreshingCanTouch(true);
		// BOTH enables pulling in both directions, which drives the two callbacks in gridShopList.
		refresh_grid.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private ViewGroup vp_head;

	private AutoScollView ad_auto;

	private class ShopListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = list.size();
			// Rounds the count up to a full row of three: 7 items give 9 cells, 6 stay 6, and 0
			// stays 0.
			if (count % 3 != 0) {
				count = count + (3 - count % 3);
			}
			return count;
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.game_dog_shop_item, null);
			}
			// The item layout's root view must be a ShopViewItem for this cast to work.
			ShopViewItem itemView = (ShopViewItem) convertView;
			itemView.init();
			ShopList_Item item = null;
			// Filler cells past the end of the list get a null item.
			if (position < list.size()) {
				item = list.get(position);
			}
			// Turns the position into a column value: positions 0, 1, 2 become 1, 2, 0, and the
			// pattern repeats on each row.
			position = (position + 1) % 3;
			itemView.updataView(item, position);
			return convertView;
		}
	}
}
