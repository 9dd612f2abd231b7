/*
 * Shows the store's name as the title, asks ShopListApi for that store's goods by "store_id", and
 * fills a plain list of names with the answer. Parse errors are routed into the handler's failure
 * path, which shows a toast. A tap on a row starts ShopDetailAcitvity with that item's pid.
 */
package com.tv.shidian.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.dog.ui.shop.ShopDetailAcitvity;
import com.tv.shidian.module.shop.bean.ShopList_Item;
import com.tv.shidian.net.ShopListApi;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

/** The goods of one store, by name; a tap opens the goods detail. */
public class Shop_StoreListFragment extends BasicFragment {
	private ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's layout_* attributes are ignored.
		View v = inflater.inflate(R.layout.shop_store_list, null);
		lv = (ListView) v.findViewById(R.id.shop_store_list_lv);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both arguments must be set by the hosting activity; a missing "store_name" leaves the
		// title empty.
		getHeadView().getTitleTextView().setText(getArguments().getString("store_name"));
		ShopListApi.getInstance(getActivity()).getStoreList(this, getArguments().getString("store_id"), new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					showList(ShopListApi.getInstance(getActivity()).parseShopList(responseString));
				} catch (SDException | JSONException e) {
					// The new Throwable keeps only the message of the parse error.
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The toast joins the generic data error text with the failure message through
				// StringUtil.addErrMsg.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	private void showList(final ArrayList<ShopList_Item> list) {
		ArrayList<String> names = new ArrayList<String>();
		// Names are added in list order, so row i always belongs to list item i.
		for (ShopList_Item item : list) {
			names.add(item.getName());
		}
		lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShopDetailAcitvity.class);
				// For example, a tap on the third row sends the pid of list.get(2) as "shop_pid".
				intent.putExtra("shop_pid", list.get(position).getPid());
				startActivity(intent);
			}
		});
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	protected String getUmengName() {
		return null;
	}
}
