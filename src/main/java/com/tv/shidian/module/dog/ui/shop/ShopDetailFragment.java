/*
 * Shows one exchangeable product and lets a logged-in user exchange a chosen quantity of it for
 * coins. onActivityCreated binds the views and reads the product id, sets the title, then requests
 * the detail. When the detail arrives, the parsed bean fills the views, the click listeners are
 * attached and the stock check may disable the exchange button. The exchange button opens a
 * confirm dialog with the total cost, and confirming sends the exchange request. On success, the
 * stored coin balance, remaining stock and selected quantity are updated. The handlers share state
 * through the fragment's fields: the quantity, the parsed bean, the user data helper and the coin
 * balance.
 */
package com.tv.shidian.module.dog.ui.shop;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.SdWebView;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.shop.bean.ShopChangeBean;
import com.tv.shidian.module.shop.bean.ShopDetailBean;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.ShopListApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.view.HeadView;
import com.tv.shidian.view.LoginDialog;
import com.tv.shidian.view.TVBasicDialogFragment;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 兑换商品详情
 * 
 */
public class ShopDetailFragment extends BasicFragment {
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * Bound in init through getActivity().findViewById, so the fragment's layout must already be
	 * attached; init therefore runs in onActivityCreated rather than onCreateView.
	 */
	TextView shop_name, shop_coin, shop_num, shop_buynum,show;
	ImageView shop_pic, change_btn;
	Button shop_numlimit, shop_numadd;
	SdWebView web;
	String pid;
	/**
	 * Starts at 1; the minus button keeps it at 1 or more, the plus button caps it at the
	 * remaining stock, and a successful exchange clamps it to the new stock, which can bring it to
	 * 0.
	 */
	int number = 1;// 兑换数量

	UserDataUtils ud;
	Bundle bundle;
	ShopDetailBean item_data;
	ShopChangeBean change_bean;
	/**
	 * Read from UserDataUtils when the confirm dialog opens, and recomputed and saved after a
	 * successful exchange.
	 */
	int coin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game_dog_shop_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before getData, because getData sends the pid that init reads from the
		// arguments.
		init();
		initHeadview();
		getData();
	}

	/**
	 * Called only from updataView, so the listeners exist only once item_data has been parsed;
	 * setOnClickListener replaces any listeners attached on an earlier load.
	 */
	private void addListener() {
		change_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item_data != null) {
					// Built on each click so the login state and coin are read fresh; doChange
					// later uses this same instance to save the new balance.
					ud = new UserDataUtils(getActivity());
					if (ud.isLogin()) {// 是否登录
						try {
							final TVBasicDialogFragment dia = new TVBasicDialogFragment();
							coin = ud.getCoin();// 当前金币
							// Total cost is the unit coin times the quantity; for example a unit
							// coin of "20" and number 3 shows 60. A non-numeric coin string throws
							// NumberFormatException, and no dialog is shown then.
							SpannableString str = new SpannableString(getActivity().getString(R.string.shop_tishi_title_A) + Integer.valueOf(item_data.getCoin()) * number + "金兔子,确定兑换?");
							// The cancel listener only dismisses the dialog; the confirm listener
							// dismisses it and then starts the exchange request.
							dia.show(getFragmentManager(), null, str, null, getActivity().getString(R.string.shop_tishi_cancle), getActivity().getString(R.string.shop_tishi_sure), "1", true, true, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dia.dismissAllowingStateLoss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dia.dismissAllowingStateLoss();
									doChange();
								}
							}, null);
						} catch (NumberFormatException e) {
						} catch (NullPointerException e) {
						}

					} else {// 未登录
						LoginDialog dialog = new LoginDialog(getActivity());
						SpannableString str = new SpannableString("请先登录");
						dialog.show(getFragmentManager(), str, null, null);
					}
				}
			}
		});

		shop_numlimit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Lowers the quantity but never below 1; a quantity of 0 left by an emptied stock
				// comes back to 1 here.
				if (number > 1) {// 数量减少
					number--;
				} else {
					number = 1;
				}
				shop_buynum.setText(number + "");
			}
		});
		shop_numadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 数量增加
				number++;
				// Caps the quantity at the remaining stock: with lastnum "5", a quantity of 5
				// becomes 6 and is set back to 5.
				if (number > Integer.parseInt(item_data.getLastnum())) {// 数量不能超过库存
					number = Integer.parseInt(item_data.getLastnum());
				}

				shop_buynum.setText(number + "");
			}
		});
	}

	/**
	 * Only disables the button; when the stock is positive it changes nothing, so it never
	 * re-enables a grayed button.
	 */
	private void checkPrizeCount() {
		// 判断该礼品是否有库存

		int count = Integer.valueOf(item_data.getLastnum());
		if (count <= 0) {
			change_btn.setEnabled(false);
			change_btn.setImageResource(R.drawable.shop_exchange_button_gray);
			shop_buynum.setText("0");
		}
	}

	private void doChange() {
		// Sends the product id and the current quantity as a string.
		DogApi.getInstance(getActivity()).getShopChange(this, pid, number + "", null, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					change_bean = ShopListApi.getInstance(getActivity()).parseChange(responseString);
					String message = change_bean.getMsg();
					SDLog.i("info==>", message + "");
					if (change_bean.getResult().equals("0")) {// 兑换是否成功
						showToast(message + "");
						shop_num.setText(change_bean.getCount());
						// Uses the quantity before the clamp below, so the amount deducted matches
						// what was exchanged: a balance of 100, unit coin 20 and number 3 saves
						// 40.
						coin = ud.getCoin() - (Integer.valueOf(item_data.getCoin())) * number;
						ud.saveCoin(coin);
						// The stock left after the exchange: the button and the quantity follow it.
						item_data.setLastnum(change_bean.getCount());
						// For example, with number 3 and a new stock of "2", the quantity becomes
						// 2.
						number = Math.min(number, Integer.parseInt(change_bean.getCount()));
						shop_buynum.setText(number + "");
					} else {// 兑换失败
						showToast(message + "");
					}
					// Runs after both success and a refused exchange; after a refusal, item_data
					// still holds the stock from the detail load.
					checkPrizeCount();
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that cannot be parsed goes to the handler's failure path,
					// carrying the JSON error message.
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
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
		// The arguments must be present and should hold "shop_pid"; the detail and exchange
		// requests both send this pid.
		bundle = getArguments();
		pid = bundle.getString("shop_pid");

		shop_name = (TextView) getActivity().findViewById(R.id.shop_detail_product_name);
		shop_pic = (ImageView) getActivity().findViewById(R.id.shop_detail_product_pic);
		shop_coin = (TextView) getActivity().findViewById(R.id.shop_detail_product_money);
		shop_num = (TextView) getActivity().findViewById(R.id.shop_detail_product_num);
		shop_buynum = (TextView) getActivity().findViewById(R.id.shop_detail_product_changed_count);
		shop_numlimit = (Button) getActivity().findViewById(R.id.shop_detail_short_limit);
		shop_numadd = (Button) getActivity().findViewById(R.id.shop_detail_more_add);
		change_btn = (ImageView) getActivity().findViewById(R.id.iv_shop_exchange_button);
		web = (SdWebView) getActivity().findViewById(R.id.shop_detail_product_webview);
		show =(TextView)getActivity().findViewById(R.id.shop_info_name);
	}

	/**
	 * 初始化标题样式
	 */
	private void initHeadview() {
		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView().setText(R.string.shop_detail_title);
	}

	/**
	 * 请求后台数据
	 */
	private void getData() {
		DogApi.getInstance(getActivity()).getShopDetail(this, pid, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					item_data = ShopListApi.getInstance(getActivity()).parseShopDetail(responseString);
					// updataView attaches the listeners first, and checkPrizeCount then grays out
					// the button when there is no stock.
					updataView();
					checkPrizeCount();
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	/**
	 * 设置数据到界面
	 */
	public void updataView() {
		shop_name.setText(item_data.getName());
		shop_coin.setText(item_data.getCoin());
		shop_num.setText(item_data.getLastnum());
		web.loadUrl(item_data.getWeb_url());
		show.setText(item_data.getShow());
		// The image loads asynchronously through the shared ImageLoader, using def_img from the
		// resource package as its default image.
		ImageLoader.getInstance().displayImage(item_data.getImg_url(), shop_pic,ImageLoaderUtil.getDisplayImageOptions(true,com.tv.shidian.res.R.drawable.def_img));
		
		addListener();
	}

}
