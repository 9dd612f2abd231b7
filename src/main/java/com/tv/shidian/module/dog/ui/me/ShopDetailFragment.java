/*
 * Shows one exchanged prize. It reads the ShopBean passed in the arguments under "item" and
 * requests that item's detail by pid from DogApi. The reply is parsed with
 * CoinChangeApi.parseChangeDetail. updataView then fills the name, image and web page from the
 * parsed detail, and the uuid and the two times from the passed bean. In onActivityCreated the
 * views are found first and the request starts after that. updataView runs only after a successful
 * parse.
 */
package com.tv.shidian.module.dog.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.SdWebView;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.dog.bean.ShopBean;
import com.tv.shidian.module.user.coinchanged.bean.ChangeDetailItem;
import com.tv.shidian.net.CoinChangeApi;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.view.HeadView;

import org.apache.http.Header;
import org.json.JSONException;

public class ShopDetailFragment extends BasicFragment {

	/**
	 * Bean from the caller's arguments, used both for the request pid and for three of the
	 * displayed fields.
	 */
	private ShopBean coin_change;
	TextView shop_name; // 名称
	TextView uunum;
	TextView change_time; // 兑换时间（消费）
	TextView use_time; // 使用时间
	ImageView im_shoppic; // 图标

	SdWebView web;
	/**
	 * Parsed detail, set in the success callback just before updataView reads it.
	 */
	ChangeDetailItem data;

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.change_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initHeadview();
		getDetailsData();

	}

	/**
	 * Views are looked up through the activity rather than this fragment's root view, so the
	 * fragment's layout must already be attached to the activity, which holds by the time
	 * onActivityCreated runs.
	 */
	public void init() {
		shop_name = (TextView) getActivity().findViewById(
				R.id.shop_detail_name);
		im_shoppic = (ImageView) getActivity().findViewById(
				R.id.shop_detail_pic);
		uunum = (TextView) getActivity().findViewById(
				R.id.shop_detail_uunum);
		change_time = (TextView) getActivity().findViewById(
				R.id.shop_detail_change_time);
		use_time = (TextView) getActivity().findViewById(
				R.id.shop_detail_use_time);
		web = (SdWebView) getActivity().findViewById(R.id.shop_detail_product_webview);

	}

	private void initHeadview() {
		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView().setText(R.string.shop_detail_title);
	}

	private void getDetailsData() {
		// 用上个页面传来的实体类的 pid 获取详情
		Bundle bundle = getArguments();
		// Needs arguments holding a ShopBean under "item", as ShopListFragment supplies.
		coin_change = (ShopBean) bundle.getSerializable("item");
		DogApi.getInstance(getActivity()).getChangeDetailData(this,
				coin_change.getPid(), new TVHttpResponseHandler() {
					@Override
	            	public void onSuccessDecrypt(int statusCode, Header[] headers,
	                            String responseString) {
						try {
							data = CoinChangeApi.getInstance(getActivity())
									.parseChangeDetail(responseString);
							// Logs the parsed detail.
							SDLog.i("info=>=>", "" + data);
							updataView();
						} catch (JSONException e) {
							e.printStackTrace();
							// A JSON parse error takes the failure route, with its message wrapped
							// in a new Throwable.
							onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The toast joins the generic error string with the throwable's message.
						showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
					}
				});
	}

	private void updataView() {
		shop_name.setText(data.getName());
		// Loads the detail image into im_shoppic, with def_img given in the display options.
		ImageLoader
				.getInstance()
				.displayImage(
						data.getImg_url(),
						im_shoppic,
						ImageLoaderUtil.getDisplayImageOptions(true,
								com.tv.shidian.res.R.drawable.def_img));
		// These three values come from the passed bean, not from the fetched detail.
		uunum.setText(coin_change.getBuyuuid());
		change_time.setText(coin_change.getChange());
		use_time.setText(coin_change.getConsume());
		// Loads the page URL from the detail into the embedded web view.
		web.loadUrl(data.getUrl());
	}
}
