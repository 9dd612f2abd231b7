/*
 * Drives a betting screen that combines a status header, an auto-looping banner pager, a
 * pull-to-refresh comment list and an inline video player, all fed by DogBetApi responses.
 * onActivityCreated builds the header, the list and the pager, then loads the main data. That JSON
 * fills the header fields, replaces the comment and banner lists, and sets the page value that
 * pull-up requests send to append more comments. While the fragment is resumed and not hidden, a
 * repeating task re-reads only the header status. The adflag from that header decides whether a
 * banner tap opens a web page or starts the video, and checkVideo applies it again when the screen
 * returns.
 */
package com.tv.shidian.module.dog.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase.Mode;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.SDK.viewpagerindicator.UnderlinePageIndicator;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.shidian.SDK.widget.LoopViewPager;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.dog.bean.BetAdBean;
import com.tv.shidian.module.dog.bean.BetCommetBean;
import com.tv.shidian.module.dog.ui.bet.BetMainFragment;
import com.tv.shidian.module.newsinfo.views.CommentDialogFragment;
import com.tv.shidian.module.newsinfo.views.CommentDialogFragment.CommentCallback;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.net.DogBetApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.Util;
import com.tv.shidian.view.LoginDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 赛狗竞猜
 */
public class InteractiveFragment extends BasicFragment implements OnRefreshListener2, OnClickListener, OnItemClickListener {
	/**
	 * Last text given to the scrolling ticker. setScrollText compares against it so that an
	 * unchanged message does not restart the scroll.
	 */
	private String auto_text_info = "";
	private AutoScrollTextView auto_tv;
	private Button bt_bet;
	private PullToRefreshListView refreshListView;
	private ListView lv;

	private LoopViewPager loopViewPager;
	private UnderlinePageIndicator indicator;
	private TextView tv_qi, tv_status, tv_count, tv_gold;

	/**
	 * Paging value from the server. It is empty until the first main response, and each main or
	 * comment-list response overwrites it.
	 */
	private String page = "";
	/**
	 * Both term values come from the header JSON and are sent with every uploaded comment. Until a
	 * header has loaded they are still null.
	 */
	private String termnum;
	private String termno;
	/**
	 * Both adapters read list and list_ad on every call, so assigning a new list and then calling
	 * notify is enough to redraw.
	 */
	private ArrayList<BetCommetBean> list = new ArrayList<BetCommetBean>();
	private BetCommentAdapter adapter = new BetCommentAdapter();

	private ArrayList<BetAdBean> list_ad = new ArrayList<BetAdBean>();
	private BetAdAdapter ad_adapter = new BetAdAdapter();
	/**
	 * Set from the header. "1" makes banner taps and checkVideo use the live video; any other
	 * value makes banners open web pages. It starts as "0", so taps before the first response open
	 * pages.
	 */
	private String adflag = "0";

	private String video_url = "";
	/**
	 * Kept so that a successful upload can close the dialog that produced the comment.
	 */
	private CommentDialogFragment comment_dialog;

	private RelativeLayout r_video_root;
	private BVideoView videoView;
	private View v_player_top, v_player_bottom, v_close, v_full_screen;
	private ProgressBar pb_player;

	@Override
	protected String getUmengName() {
		return "赛狗_竞猜";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * Finds only the list and the player views here. The status texts, pager and bet button live
	 * in a separate header layout that initListView inflates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_dog_bet_main, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.game_dog_bet_main_lv);
		// BOTH enables pull-down, which reloads everything through getData, and pull-up, which
		// appends comments through getCommentList.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		lv = refreshListView.getRefreshableView();

		r_video_root = (RelativeLayout) view.findViewById(R.id.dog_bet_main_video_root);
		videoView = (BVideoView) view.findViewById(R.id.video_view);
		v_player_top = view.findViewById(R.id.dog_bet_player_top);
		v_player_bottom = view.findViewById(R.id.dog_bet_player_bottom);
		v_close = view.findViewById(R.id.dog_bet_player_back);
		v_full_screen = view.findViewById(R.id.dog_bet_player_full_screen);
		pb_player = (ProgressBar) view.findViewById(R.id.dog_bet_player_pb);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters. initAdViewPage uses loopViewPager and indicator, which initListView
		// finds in the list header, and getData's success path notifies both adapters once they
		// are attached.
		headView();
		initListView();
		initAdViewPage();
		getData();
		videoView();
	}

	/**
	 * 设置头头
	 */
	private void headView() {
		getHeadView().getTitleTextView().setText("赛狗竞猜");
		getHeadView().getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.game_dog_title_icon, 0, 0, 0);
		// Converts 5 dp to pixels for the gap beside the title icon. For example, a density of 2
		// gives 10 px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		getHeadView().getTitleTextView().setCompoundDrawablePadding(pad);
		getHeadView().getButtonRight().setVisibility(View.VISIBLE);
		getHeadView().getButtonRight().setText("");
		getHeadView().getButtonRight().setBackgroundResource(0);
		getHeadView().getButtonRight().setCompoundDrawablesWithIntrinsicBounds(com.tv.shidian.R.drawable.news_info_head_btn_comment, 0, 0, 0);
		getHeadView().getButtonRight().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked twice, once before the comment dialog opens and again on
				// submit. The code proceeds only when checkNoLoginShow returns false.
				if (!new LoginDialog(getActivity()).checkNoLoginShow(
						getFragmentManager(),
						new SpannableString(getString(R.string.dialog_login_text_no_login)), null, null)) {
					comment_dialog = CommentDialogFragment.show(
							getFragmentManager(),
							new CommentCallback() {
								@Override
								public void comment(String text) {
									if (!new LoginDialog(getActivity()).checkNoLoginShow(
											getFragmentManager(),
											new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null)) {
										uploadComment(text);
									}
								}
							}, "comment");
				}
			}
		});
	}

	private void videoView() {
		// The player starts at the embedded portrait size. It stays out of sight until a banner
		// tap with adflag "1" makes it visible.
		setVideoScreen(false);
		videoView.showCacheInfo(false);
		r_video_root.setOnClickListener(this);
		v_close.setOnClickListener(this);
		v_full_screen.setOnClickListener(this);
		videoView.setOnErrorListener(new BVideoView.OnErrorListener() {
			@Override
			public boolean onError(int what, int extra) {
				// On a playback error the spinner is shown again rather than the player being
				// hidden. onPrepared hides the spinner.
				post(new Runnable() {
					@Override
					public void run() {
						pb_player.setVisibility(View.VISIBLE);
					}
				});
				return true;
			}
		});
		videoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {
			@Override
			public void onPrepared() {
				post(new Runnable() {
					@Override
					public void run() {
						pb_player.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
	}

	/**
	 * Only sizes the player container. setFullScreen changes orientation and window flags, and
	 * onConfigurationChanged calls this method with the resulting orientation.
	 */
	private void setVideoScreen(boolean isFulllScreen) {
		if (isFulllScreen) {
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels);
			r_video_root.setLayoutParams(lp1);
		} else {
			int screen_width = getResources().getDisplayMetrics().widthPixels;
			float scale = screen_width / 480f;
			// Keeps a 480:200 width-to-height ratio. A 1080 px wide screen gives a scale of 2.25
			// and a height of 450 px.
			int height = (int) (200 * scale);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screen_width, height);
			// In embedded mode the player is anchored below the head view. Full-screen parameters
			// carry no rule, so the player takes the top of the screen.
			lp1.addRule(RelativeLayout.BELOW, com.tv.shidian.res.R.id.head_view_root);
			r_video_root.setLayoutParams(lp1);
		}
	}

	private void setFullScreen(boolean isFulllScreen) {
		if (isFulllScreen) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
			// getAttributes is edited and then passed back to setAttributes, because the flag
			// change applies only through that call.
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(params);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(params);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	private void initAdViewPage() {
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		float scale = screen_width / 480f;
		// Uses the same 480:200 ratio as the embedded player, so the banner and the player have
		// equal heights.
		int height = (int) (200 * scale);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
		loopViewPager.setLayoutParams(lp);
		indicator.setFades(false);
		indicator.setSelectedColor(getResources().getColor(com.tv.shidian.res.R.color.main_page_top_ad_indicator));
		loopViewPager.setPageMargin(10);
		// Sets a 5000 ms page interval. Looping itself is switched on and off in onResume, onPause
		// and onHiddenChanged.
		loopViewPager.setLoopTime(5000);
		loopViewPager.setAdapter(ad_adapter);
		indicator.setViewPager(loopViewPager);
		// Banner taps are routed to this fragment's onItemClick with the pager position.
		ad_adapter.setOnItemClickListener(this);
	}

	private void initListView() {
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.game_dog_bet_main_head, null);
		tv_qi = (TextView) head.findViewById(R.id.dog_bet_main_head_tv_qi);
		tv_status = (TextView) head.findViewById(R.id.dog_bet_main_head_tv_bet_status);
		tv_count = (TextView) head.findViewById(R.id.dog_bet_main_head_tv_people_count);
		tv_gold = (TextView) head.findViewById(R.id.dog_bet_main_head_tv_gold);
		loopViewPager = (LoopViewPager) head.findViewById(R.id.dog_bet_main_head_top_vp);
		indicator = (UnderlinePageIndicator) head.findViewById(R.id.dog_bet_main_head_top_vp_indicator);
		auto_tv = (AutoScrollTextView) head.findViewById(R.id.dog_bet_main_head_tv_autoscroll);
		auto_tv.initDisplayMetrics(getActivity().getWindowManager());
		// An empty message always passes setScrollText's check, so the ticker starts scrolling
		// with no text.
		setScrollText("");

		bt_bet = (Button) head.findViewById(R.id.dog_bet_main_head_btn_bet);
		bt_bet.setOnClickListener(this);
		lv.addHeaderView(head);
		lv.setAdapter(adapter);
	}

	/**
	 * Used by both the main response and the periodic status response. Keys are read in order, so
	 * a missing key throws and leaves every later field holding its previous value.
	 */
	private void setHeadInfo(String data_json) {
		JSONObject obj;
		try {
			obj = new JSONObject(data_json);
			termnum = obj.getString("termnum_id");
			termno = obj.getString("termno");
			tv_qi.setText("");
			Util.setDogText(tv_qi, obj.getString("termno_msg_group"));
			tv_status.setText(obj.getString("betstatus"));
			tv_count.setText("");
			Util.setDogText(tv_count, obj.getString("betjoinnum"));
			tv_gold.setText(obj.getString("mybetcoin"));
			setScrollText(obj.getString("betmsg"));
			adflag = obj.getString("adflag");
			video_url = obj.getString("adliveurlandroid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setScrollText(String showMsg) {
		// Restarts the ticker when the message is empty or differs from the last one. For example,
		// receiving "A" and then "A" again leaves the running scroll alone, while "A" followed by
		// "B" restarts it.
		if (!(StringUtil.isNotEmpty(showMsg) && auto_text_info.equals(showMsg))) {
			auto_text_info = showMsg;
			auto_tv.initDisplayMetrics(getActivity().getWindowManager());
			auto_tv.setText(auto_text_info);
			auto_tv.setSpeed(1.6f);
			auto_tv.startScroll();
		}
	}

	private void uploadComment(String text) {
		// Sends the comment with the current term values. A non-cancelable loading dialog covers
		// the request from onStart to onFinish.
		DogBetApi.getInstance(getActivity()).doComment(this, text, termnum, termno, new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadding(getString(R.string.upload_loadding), false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoadding();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					String status = obj.getString("result").trim();
					String msg = obj.getString("msg");
					// Only a trimmed result of "1" closes the comment dialog. The server message
					// is shown on both success and failure whenever it is non-empty.
					if (status.equals("1")) {
						if (comment_dialog != null) {
							comment_dialog.dismissAllowingStateLoss();
						}
					}
					if (StringUtil.isNotEmpty(msg)) {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply shows the same upload-error toast as a failed request.
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(getString(R.string.upload_err));
			}
		});
	}

	private void getData() {
		// The main call always asks for the first page of comments, since it replaces the list.
		DogBetApi.getInstance(getActivity()).getDogBetMain(this, "", new TVHttpResponseHandler() {
			@Override
			public void onFinish() {
				// onFinish ends the pull-refresh animation after both success and failure.
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					// Both arrays are parsed before either field is replaced, so a parse error in
					// either one keeps the old comment and banner lists.
					ArrayList<BetCommetBean> list_tmp = (ArrayList<BetCommetBean>) GsonUtil.fromJson(new JSONObject(content).getJSONArray("commentlist").toString(), new TypeToken<ArrayList<BetCommetBean>>(){}.getType());
					ArrayList<BetAdBean> list_ad_tmp = (ArrayList<BetAdBean>) GsonUtil.fromJson(new JSONObject(content).getJSONArray("adpic").toString(), new TypeToken<ArrayList<BetAdBean>>(){}.getType());
					list_ad = list_ad_tmp;
					list = list_tmp;
					setHeadInfo(content);
					JSONObject obj = new JSONObject(content);
					// The returned page value is sent with the next getCommentList request.
					page = obj.getString("page");
					adapter.notifyDataSetChanged();
					// The pager is notified too, because a new banner list can change the page
					// count.
					loopViewPager.notifyDataSetChanged();
				} catch (SDException e) {
					e.printStackTrace();
					Throwable t = new Throwable(e.getMessage());
					// Parse errors are passed to the handler's onFailure with the exception
					// message.
					onFailure(statusCode, headers, content, t);
				} catch (JSONException e) {
					e.printStackTrace();
					Throwable t = new Throwable(e.getMessage());
					onFailure(statusCode, headers, content, t);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(getString(R.string.get_data_err));
			}
		});
	}

	private void getCommentList() {
		// Sends the page value saved from the last response, so the server returns the comments
		// that follow the ones already shown.
		DogBetApi.getInstance(getActivity()).getCommentList(this, page, new TVHttpResponseHandler() {
			@Override
			public void onFinish() {
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					ArrayList<BetCommetBean> list_tmp = (ArrayList<BetCommetBean>) GsonUtil.fromJson(new JSONObject(content).getJSONArray("commentlist").toString(), new TypeToken<ArrayList<BetCommetBean>>(){}.getType());
					// Appends rather than replaces, so older pages stay in the list below the
					// header.
					list.addAll(list_tmp);
					JSONObject obj = new JSONObject(content);
					page = obj.getString("page");
					adapter.notifyDataSetChanged();
				} catch (SDException e) {
					e.printStackTrace();
					Throwable t = new Throwable(e.getMessage());
					onFailure(statusCode, headers, content, t);
				} catch (JSONException e) {
					e.printStackTrace();
					Throwable t = new Throwable(e.getMessage());
					onFailure(statusCode, headers, content, t);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(getString(R.string.get_data_err));
			}
		});
	}

	private void getRestatus() {
		// Refreshes only the header from the status reply and leaves both lists untouched. This is
		// what the repeating task calls.
		DogBetApi.getInstance(getActivity()).getRestatus(this, new TVHttpResponseHandler() {
			@Override
			public void onFinish() {
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				setHeadInfo(content);
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(getString(R.string.get_data_err));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With adflag "1" every banner opens the same live video and the tapped position is
		// ignored. The controls are shown, and the spinner stays until onPrepared.
		if (adflag.equals("1")) {
			showMenu();
			pb_player.setVisibility(View.VISIBLE);
			r_video_root.setVisibility(View.VISIBLE);
			videoView.setVideoPath(video_url);
			videoView.start();
		} else {
			if (ad_adapter.getCount() != 0) {
				// Maps a looping pager position onto the list. For example, with 3 banners
				// position 7 gives index 1. The zero-count check above prevents a division by
				// zero.
				int index = position % ad_adapter.getCount();
				BetAdBean bean = list_ad.get(index);
				String url = bean.getPicurl();
				// A null or empty link makes the tap do nothing.
				if (url != null) {
					if (!url.equals("")) {
						Bundle bundle = WebDefFragment.createArguments(
								bean.getTitle(), url, false, null, null, null);
						Intent intent = new Intent(getActivity(), WebDefActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Recycled rows are reused when present, but their child views are looked up again on every
	 * call.
	 */
	class BetCommentAdapter extends BaseAdapter {
		private DisplayImageOptions options = getDisplayImageOptions(true, R.drawable.head_default_img);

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
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.game_dog_bet_main_item, null);
			}
			ImageView iv_head = (ImageView) convertView.findViewById(R.id.dog_bet_main_item_iv_head);
			TextView tv_name = (TextView) convertView.findViewById(R.id.dog_bet_main_item_tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.dog_bet_main_item_tv_time);
			TextView tv_text = (TextView) convertView.findViewById(R.id.dog_bet_main_item_tv_text);
			BetCommetBean bean = list.get(position);
			ImageLoader.getInstance().displayImage(bean.getImage(), iv_head, options);
			tv_name.setText(bean.getName());
			tv_time.setText(bean.getCtime());
			tv_text.setText(bean.getComment());
			return convertView;
		}
	}

	/**
	 * Pages are plain ImageViews created on demand. The position is reduced modulo the banner
	 * count, and clicks are forwarded to the listener set in initAdViewPage.
	 */
	public class BetAdAdapter extends PagerAdapter {
		private OnItemClickListener itemClickListener;
		private DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(true, com.tv.shidian.res.R.drawable.def_img_no_bg);

		public void setOnItemClickListener(OnItemClickListener listener) {
			itemClickListener = listener;
		}

		@Override
		public int getCount() {
			return list_ad.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is the object returned by instantiateItem, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView iv = new ImageView(getActivity());
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			lp.width = ViewPager.LayoutParams.MATCH_PARENT;
			lp.height = ViewPager.LayoutParams.MATCH_PARENT;
			iv.setLayoutParams(lp);
			// Shows a centered placeholder on a light background. The scale type switches to
			// FIT_XY only when a non-null bitmap arrives.
			iv.setScaleType(ScaleType.CENTER);
			iv.setBackgroundColor(0xffebf1f1);
			iv.setImageResource(com.tv.shidian.res.R.drawable.def_img_no_bg);
			if (getCount() != 0) {
				BetAdBean item = list_ad.get(position % getCount());
				//再添加图片
				ImageLoader.getInstance().loadImage(item.getPicimage(), options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							iv.setScaleType(ScaleType.FIT_XY);
							iv.setImageBitmap(loadedImage);
						}
					}
				});
			}
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// Passes a null parent and an id of 0. onItemClick reads only the
						// position.
						itemClickListener.onItemClick(null, iv, position, 0);
					}
				}
			});
			container.addView(iv);
			return iv;
		}
	}

	/**
	 * Cancels any pending auto-hide first. The getActivity check guards the animation load when
	 * the handler fires after the fragment has lost its activity.
	 */
	private void dissmissMenu() {
		handler.removeMessages(HIDE_MENU);
		if (getActivity() != null) {
			v_player_top.setVisibility(View.INVISIBLE);
			v_player_bottom.setVisibility(View.INVISIBLE);
			Animation an = AnimationUtils.loadAnimation(getActivity(), com.shidian.SDK.R.anim.top_out);
			an.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			v_player_top.startAnimation(an);
			v_player_bottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.shidian.SDK.R.anim.bottom_out));
		}
	}

	/**
	 * Shows the controls and schedules HIDE_MENU, so they hide by themselves after
	 * MENU_DISSMISS_TIME ms unless dissmissMenu runs first.
	 */
	private void showMenu() {
		v_player_top.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.shidian.SDK.R.anim.top_in));
		v_player_bottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.shidian.SDK.R.anim.bottom_in));
		v_player_top.setVisibility(View.VISIBLE);
		v_player_bottom.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(HIDE_MENU, MENU_DISSMISS_TIME);
	}

	private final int MENU_DISSMISS_TIME = 5000;
	private final int HIDE_MENU = 1000;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_MENU:
				dissmissMenu();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == bt_bet) {
			SDActivity.startActivity(getActivity(), null, BetMainFragment.class.getName());
		} else if (v == r_video_root) {
			// A tap on the player toggles the controls, using the top bar's visibility as the
			// current state.
			if (v_player_top.getVisibility() == View.VISIBLE) {
				dissmissMenu();
			} else {
				showMenu();
			}
		} else if (v == v_full_screen) {
			// Uses the requested orientation as the full-screen state. setFullScreen requests the
			// same orientation again along with the window flags.
			if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setFullScreen(true);
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullScreen(false);
			}
		} else if (v == v_close) {
			// In landscape, close only leaves full screen. In portrait it hides the player and
			// stops playback.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setFullScreen(false);
			} else {
				r_video_root.setVisibility(View.INVISIBLE);
				videoView.stopPlayback();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getCommentList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes the player to match the new orientation. Full screen uses the display height,
		// and portrait returns to the 480:200 size.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setVideoScreen(true);
		} else {
			setVideoScreen(false);
		}
	}

	/**
	 * Runs when the screen returns. A visible player restarts from video_url if adflag is still
	 * "1"; otherwise the player is stopped and hidden, because a status refresh may have changed
	 * adflag.
	 */
	private void checkVideo() {
		if (r_video_root.getVisibility() == View.VISIBLE) {
			if (adflag.equals("1")) {
				videoView.setVideoPath(video_url);
				videoView.start();
			} else {
				videoView.stopPlayback();
				r_video_root.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean handled = true;
		// In landscape, back only returns to portrait and reports the event as handled. Otherwise
		// the decision is left to the base class.
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setFullScreen(false);
		} else {
			handled = super.onBackPressed();
		}
		return handled;
	}

	/**
	 * Interval in milliseconds between status refreshes (15 s).
	 */
	private int refresh_time = 15000;//刷新时间
	private Runnable runnable_restatus = new Runnable() {
		@Override
		public void run() {
			getRestatus();
			// The task reposts itself after each run. The chain ends only when removeCallbacks
			// runs in onPause or when the fragment is hidden.
			postDelayed(this, refresh_time);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		loopViewPager.setLoop(true);
		// The first status refresh comes after one full interval, not immediately, because getData
		// has just loaded the header.
		postDelayed(runnable_restatus, refresh_time);
		checkVideo();
	}

	@Override
	public void onPause() {
		super.onPause();
		loopViewPager.setLoop(false);
		removeCallbacks(runnable_restatus);
		videoView.pause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			checkVideo();
			postDelayed(runnable_restatus, refresh_time);
			if (loopViewPager != null) {
				loopViewPager.setLoop(true);
			}
		} else {
			// Hiding pauses the video, stops the status chain and stops the banner loop, mirroring
			// onPause. Showing again restores all three.
			videoView.pause();
			removeCallbacks(runnable_restatus);
			if (loopViewPager != null) {
				loopViewPager.setLoop(false);
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is released with the screen, whether or not it is playing.
		videoView.stopPlayback();
	}
}
