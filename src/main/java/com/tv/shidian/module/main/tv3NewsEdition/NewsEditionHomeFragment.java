/*
 * Hosts the news-edition home screen: a bottom tab bar built from a navigation list, plus a shared
 * head whose title, icon, weather area and buttons change with the selected tab. onActivityCreated
 * registers for event bus events, sets up the head, builds the tabs and then offers the
 * first-launch register dialog; onDestroy unregisters. Tab titles double as tab tags, and
 * onTabChanged compares them with string resources to decide what the head shows. Weather events
 * fill the head from the event's JSON or from the copy saved in ShareData. Child tab fragments
 * have their own heads trimmed as they are created.
 */
package com.tv.shidian.module.main.tv3NewsEdition;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.shidian.SDK.slidingmenu.SlidingMenu;
import com.shidian.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.main.tv3NewsEdition.beans.NavBottomInFo;
import com.tv.shidian.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.shidian.module.main.tv3NewsEdition.eventbus.onWeatherChangeEvent;
import com.tv.shidian.module.main.tv3NewsEdition.fragments.individualcenter.RecommendSettingActivity;
import com.tv.shidian.module.main.tv3NewsEdition.search.NewsSearchFragment;
import com.tv.shidian.module.web.WebNewsActivity;
import com.tv.shidian.module.web.WebNewsFragment;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.utils.newFunctionOptions;
import com.tv.shidian.view.FragmentTabHost;
import com.tv.shidian.view.HeadView;
import com.tv.shidian.view.RegisterDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEditionHomeFragment extends BasicFragment {

	@Override
	protected String getUmengName() {
		return "";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_edition_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Paired with unRegisterEventBus in onDestroy, so weather events are delivered until the
		// fragment is destroyed.
		registerEventBus();// 注册EventBus事件接收者

		headView();
		try {
			// If any tab class cannot be loaded, the exception ends setup before any tab is added,
			// but the dialog below still runs.
			initBonttomFragmentTabHost();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		firstDialog();
	}

	protected void headView() {
		getHeadView().getButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes the host activity is a SlidingFragmentActivity; the cast fails
				// otherwise.
				SlidingMenu slidingMenu = ((SlidingFragmentActivity) getActivity()).getSlidingMenu();
				slidingMenu.toggle();
				// 友盟统计
				MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_left_menu));
			}
		});
		// With the icon option on, the icon replaces the text title; otherwise the app name is
		// shown as text.
		if (newFunctionOptions.getInstance(getActivity()).isShowMainTVIcon()) {
			getHeadView().getIconView().setVisibility(View.VISIBLE);
			getHeadView().getTitleTextView().setVisibility(View.GONE);
		} else {
			getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
			getHeadView().getTitleTextView().setText(getString(R.string.app_name));
		}
		getHeadView().getButtonLeft().setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_left_btn_showmenu, 0, 0, 0);// 各自方向的图片，0~左.1~上，2~右，3~下

	}

	/**
	 * Receives weather events and is also called directly by onTabChanged with a newly constructed
	 * event. The guard lets it run while the tab host is not yet set up. An empty JSON string
	 * falls back to the weather saved in ShareData.
	 */
	public void onEventMainThread(onWeatherChangeEvent event) {
		// Only the recommend tab shows the weather; it reads the stored weather when shown.
		if (mTabHost != null && !getString(R.string.tabhost_recommend_title).equals(mTabHost.getCurrentTabTag())) return;
		String weatherJsonStr = event.getJsonStr();
		if (StringUtil.isEmpty(weatherJsonStr)) {
			weatherJsonStr = new ShareData(getActivity()).getWeatherJsonStr();
		}
		try {
			// A parse failure throws SDException, which is caught below and leaves the head
			// unchanged. A null result still makes the weather area visible but shows nothing new.
			final WeatherInFo info = (WeatherInFo) GsonUtil.fromJson(weatherJsonStr, WeatherInFo.class);
			getHeadView().getWeatherHeadView().setVisibility(View.VISIBLE);
			if (info != null) {
				getHeadView().getWeatherHeadView().showWeather(info);
				// Without a weather URL no click listener is attached.
				if (!StringUtil.isEmpty(info.getWeather_url())) {
					getHeadView().getWeatherHeadView().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(getActivity(), WebNewsActivity.class);
							i.putExtra("main_url", info.getWeather_url());
							WebNewsFragment.createArguments(null, info.getWeather_url(), false, null, null);
							startActivity(i);
						}
					});

				}

			}
		} catch (SDException e) {
			e.printStackTrace();
		}
	}

	// -----News_edition底部导航栏底栏
	private FragmentTabHost mTabHost;
	private ArrayList<String> mTitlesList;
	private ArrayList<Class<?>> mClsaasList;

	private void initBonttomFragmentTabHost() throws ClassNotFoundException {
		// getView is non-null here because onCreateView has already returned the inflated layout.
		mTabHost = ((FragmentTabHost) getView().findViewById(android.R.id.tabhost));

		// setup must come before addTab; tab fragments go into realtabcontent under the child
		// fragment manager.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		// 标签页的Fragment: 首页头部显示时不显示自己的头部, 也没有关闭首页的返回键
		getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
				// Runs for each child fragment as its activity is created; fragments that are not
				// BasicFragment or have no head are left alone.
				HeadView head = f instanceof BasicFragment ? ((BasicFragment) f).getHeadView() : null;
				if (head == null) return;
				head.getButtonLeft().setVisibility(View.GONE);
				// The child's head is hidden only if this fragment's head is visible at that
				// moment.
				if (getHeadView().getVisibility() == View.VISIBLE) head.setVisibility(View.GONE);
			}
		}, false);
		// Each entry supplies a fully qualified class name, a title and a drawable name.
		final ArrayList<NavBottomInFo> mNavBottomList = HomeNewsEditionApi.getInstance(getActivity()).paserNavBottomList();
		mClsaasList = new ArrayList<Class<?>>();
		mTitlesList = new ArrayList<String>();

		for (int i = 0; i < mNavBottomList.size(); i++) {
			// Class.forName throws ClassNotFoundException for an unknown name, which ends this
			// loop before the tab loop below starts.
			mClsaasList.add(Class.forName(mNavBottomList.get(i).getClasz()));
			mTitlesList.add(mNavBottomList.get(i).getName());
		}
		for (int i = 0; i < mNavBottomList.size(); i++) {
			// The title is the tab tag, so onTabChanged receives it as tabId; the title and class
			// lists share indexes.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitlesList.get(i)).setIndicator(getTabItemView(i, mNavBottomList));
			mTabHost.addTab(tabSpec, mClsaasList.get(i), null);
			mTabHost.setBackgroundColor(getResources().getColor(R.color.main_nav_bg));
		}

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			// Kept across tab changes: if the saved backend JSON has no readable recommend value,
			// the last value read is used, starting at 0.
			private int recommendSettingIsShow = 0;

			@Override
			public void onTabChanged(String tabId) {
				// The title defaults to the tab tag and is replaced by the app name on the
				// recommend tab.
				getHeadView().getTitleTextView().setText(tabId);
				getHeadView().getWeatherHeadView().setVisibility(View.GONE);// 隐藏
				final Button buttonRight = getHeadView().getButtonRight();
				// Only the amusement tab hides the whole head.
				if (tabId.equals(getString(R.string.tabhost_amusement_title))) {
					getHeadView().setVisibility(View.GONE);
				} else {
					getHeadView().setVisibility(View.VISIBLE);
				}
				if (tabId.equals(getString(R.string.tabhost_recommend_title))) {
					// Shows the weather again after it was hidden above.
					onEventMainThread(new onWeatherChangeEvent());
					getHeadView().getButtonLeft().setVisibility(View.VISIBLE);
					getHeadView().getTitleTextView().setVisibility(View.GONE);
					if (newFunctionOptions.getInstance(getActivity()).isShowMainTVIcon()) {
						getHeadView().getIconView().setVisibility(View.VISIBLE);
						getHeadView().getTitleTextView().setVisibility(View.GONE);
					} else {
						getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
					}
					getHeadView().getTitleTextView().setText(getString(R.string.app_name));
				} else {
					getHeadView().getButtonLeft().setVisibility(View.GONE);// 左按钮隐藏
					getHeadView().getTitleView().setBackgroundResource(0);
					getHeadView().getIconView().setVisibility(View.GONE);
					getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
				}

				ShareData shareData = new ShareData(getActivity());
				String recommendMenuItemJson = shareData.getRecommendMenuItemJson();
				String backend = shareData.getBackend();
				try {
					recommendSettingIsShow = new JSONObject(backend).getInt("recommend");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					// The settings button needs recommend equal to 1 in the backend JSON, a true
					// flag from the saved menu JSON, and the individual centre tab.
					boolean isShowSetting = (recommendSettingIsShow == 1);
					Boolean showFlag = HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(recommendMenuItemJson);
					if (isShowSetting && showFlag && tabId.equals(getString(R.string.tabhost_individualcenter_title))) {
						buttonRight.setVisibility(View.VISIBLE);
						buttonRight.setBackgroundColor(Color.parseColor("#00000000"));
						buttonRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_right_icon_hudongyule, 0, 0, 0);// 各自方向的图片，0~左.1~上，2~右，3~下
						buttonRight.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), RecommendSettingActivity.class);

								String nijson = new ShareData(getActivity()).getNewsIndividualcenterJson();
								Bundle bundle = new Bundle();
								bundle.putString("nijson", nijson);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else {// 容错处理
						// Hides the right button on every other tab, so a button set up for an
						// earlier tab does not stay; the news tab may show it again below.
						buttonRight.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 资讯页:开启新闻搜索功能时显示搜索图标，点击进入搜索页面
				if (tabId.equals(getString(R.string.tabhost_newsinformation_title))) {
					// Runs after the hide above, so on the news tab the button is shown only when
					// search is enabled.
					if (newFunctionOptions.getInstance(getActivity()).isHasNewsSearch()) {
						buttonRight.setVisibility(View.VISIBLE);
						// Clears the text and background so only the search icon appears.
						buttonRight.setText("");
						buttonRight.setBackgroundResource(0);
						buttonRight.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								SDActivity.startActivity(getActivity(), null, NewsSearchFragment.class.getName());
							}
						});
						buttonRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_icon_search, 0, 0, 0);// 各自方向的图片，0~左.1~上，2~右，3~下

					}

				}
			}
		});

	}

	/**
	 * 创建TabItem的View
	 */
	private View getTabItemView(int index, ArrayList<NavBottomInFo> mNavBottomList) {
		// 创建View
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View view = mLayoutInflater.inflate(R.layout.main_news_tab_item_view, null);
		// 初始化组建
		TextView textView = (TextView) view.findViewById(R.id.textview);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		// 给组建赋值
		textView.setText(mTitlesList.get(index));

		SDLog.e("--底部icon Name--" + mNavBottomList.get(index).getDrawable().toString());
		// Looks up the drawable by its name in the package named by the package_name string;
		// getIdentifier returns 0 when no such drawable exists.
		imageView.setImageResource(getResources().getIdentifier(mNavBottomList.get(index).getDrawable(), "drawable", getResources().getString(R.string.package_name)));// 按名称获取资源id

		return view;
	}

	protected void firstDialog() {
		final ShareData sd = new ShareData(getActivity());
		// The flag is saved only when the dialog is cancelled, so the dialog is offered again at
		// each later start until then.
		if (sd.getFirst()) {
			SpannableString text = new SpannableString(getString(R.string.first_start_register_text));
			RegisterDialog dialog = new RegisterDialog(getActivity());
			dialog.show(getFragmentManager(), text, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					sd.saveFirst();
				}
			}, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterEventBus();// fragment退出unRegisterEvent。
	}

}
