/*
 * Runs a shake-to-play screen whose coin or health variant, taken from the "yaotype" argument,
 * changes titles, backgrounds, prompts and request parameters. On a first visit it shows an intro
 * image, and a shake opens YaoQianShuActivity directly. On later visits it loads news for a
 * scrolling banner and rotating bottom ads, and a shake checks registration, then asks the server
 * for a Prize. The Prize picks which game activity opens, or a random consolation dialog when not
 * signed. Shake detection is turned off on every shake and in onPause, and back on in onResume or
 * when a path stays here.
 */
package com.tv.shidian.module.yaojinbi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.ShakeTools;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.AutoScrollTextView;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.ConfigTV;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.module.web.WebSurpriseFragment;
import com.tv.shidian.module.yaojinbi.bean.Prize;
import com.tv.shidian.module.yaojinbi.bean.YaoJinBiNewsInFo;
import com.tv.shidian.net.BackendUtil;
import com.tv.shidian.net.DQBackendUtil;
import com.tv.shidian.net.DQYaojinbiApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.WBShareApi;
import com.tv.shidian.net.exception.TVException;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.DQMsgUtil;
import com.tv.shidian.utils.MsgUtils;
import com.tv.shidian.view.LoginDialog;
import com.tv.shidian.view.RegisterDialog;
import com.tv.shidian.view.TVBasicDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class DQYaojinbiFragment extends BasicFragment {

	/** 页面表示 0:金币版 1:健康版 */
	private String yaotype = "0";

	/** 播放声音 */
	private int sound_yaoyiyao, sound_wellcome;

	/** 后台设置背景图 */
	private ImageView iv_Backend;

	/**
	 * Intro image, made visible only on a first visit in onActivityCreated.
	 */
	private View v_first_img;

	// 摇一摇滚动字条
	private AutoScrollTextView tvAutoScroll;
	private View llAutoScrollTextview;
	/**
	 * Text currently given to the banner; setScrollText compares against it so an identical
	 * non-empty message does not restart the scroll.
	 */
	private String top_info = "";

	private ImageView ivAdvertPicture;
	/**
	 * Drives adTimerTask; showNews cancels and replaces it, and onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * Last parsed news, null until a news request succeeds; setPrizeHint rebuilds the banner
	 * around its messages.
	 */
	private YaoJinBiNewsInFo info;

	@Override
	protected String getUmengName() {
		// The analytics name gets the health suffix only when the trimmed yaotype is "1"; "0" or
		// "2" keep the plain name.
		String umeng_key = getString(R.string.umeng_fragment_yjb);
		if (yaotype.trim().equals("1")) {
			umeng_key += "_健康版";
		}
		return umeng_key;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.yaojinbi_page, null);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Without arguments or a "yaotype" key the coin variant "0" stays. Other code tests
			// "0" and "1" separately, so a value such as "2" gets health titles and prompts but
			// the coin background and analytics name.
			yaotype = getArguments().getString("yaotype");
			if (yaotype == null)
				yaotype = "0";
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init binds the views that headView, setScrollText, showNews and setBackEnd use, so it
		// runs first; initSound loads the sound ids the shake listener plays.
		init();
		headView();
		initSound();
		shakeListener();

		// A first visit only shows the intro image and listens for a shake; later visits load
		// news, show the banner row and apply the backend background.
		ShareData sd = new ShareData(getActivity());
		// 判断是否是第一次
		if (!sd.getFirst()) {
			// 如果不是第一次，则进行以下操作
			getNewsData();
			llAutoScrollTextview.setVisibility(View.VISIBLE);
			setBackEnd();
		} else {
			v_first_img.setVisibility(View.VISIBLE);
			registerShake();
		}
	}

	/** 设置后台背景图 */
	private void setBackEnd() {
		String backEndUrl = BackendUtil.getInstance(getActivity())
				.getYybBackGround();
		// The health variant first shows its bundled background, then takes its URL from
		// DQBackendUtil in place of the general one.
		if (yaotype.trim().equals("1")) {
			iv_Backend.setImageResource(com.tv.shidian.R.drawable.a_yaojankang_first_bg);
			backEndUrl = DQBackendUtil.getDQInstance(getActivity())
					.getYjbJianKangBackGround();
		}
		// With an empty URL the current image stays: the health drawable for type "1", otherwise
		// what the layout sets.
		if (StringUtil.isNotEmpty(backEndUrl)) {
			ImageLoader.getInstance().displayImage(backEndUrl, iv_Backend,
					getDisplayImageOptions(true, com.tv.shidian.R.drawable.a_yaojankang_first_bg));
		}
	}

	/* 获取摇一摇首页新闻数据 */
	private void getNewsData() {
		DQYaojinbiApi.getInstance(getActivity()).getNewsJson(this, yaotype,
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false,
								null);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						SDLog.e("info", "responseString：" + responseString);
						try {
							// A parse failure only prints the trace, so the banner, the ads and
							// this extra registerShake are skipped.
							info = DQYaojinbiApi.getInstance(getActivity())
									.newsJson2InFo(responseString);
							showNews(info);
							registerShake();
						} catch (TVException e) {
							e.printStackTrace();
						}
					}

					// Request failures are ignored; the banner and ads keep their current state.
					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
					}

					@Override
					public void onFinish() {
						// Hides the loading indicator 200 ms later, whichever way the request
						// ended.
						dismissLoaddingDelayed(200);
					}
				});
	}

	/**
	 * 显示数据
	 * 
	 * @param info
	 */
	private void showNews(YaoJinBiNewsInFo info) {
		// 合并字条
		String str = info.getTop_msg1() + info.getTop_msg2()
				+ info.getTop_msg3();
		setScrollText(str);// 设置滚动字条

		ArrayList<HashMap> ad = info.getAd();
		// Ads whose images are all empty are treated as no ads.
		if (ad != null && !checkData(ad).isEmpty()) {
			// 动态显示底部广告位
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					ConfigTV.getBottomAdHeight(getActivity()));
			// The height comes from ConfigTV and the view is pinned to the parent's bottom,
			// replacing the layout's params.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ivAdvertPicture.setLayoutParams(lp);
			ivAdvertPicture.setVisibility(View.VISIBLE);

			// A cancelled TimerTask cannot be scheduled again, so the earlier task and timer are
			// cancelled and a fresh pair is built each time news arrive.
			if (adTimerTask != null) {
				adTimerTask.cancel();
				adTimerTask = null;
			}
			ArrayList<HashMap> adList = checkData(ad);
			// Starting the position at the list size makes the first tick wrap to 0, so the first
			// ad shows first.
			adTimerTask = new myTimerTask(adList, adList.size());
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			// The first tick runs at once, then one every 3000 ms on the Timer's own thread.
			timer.schedule(adTimerTask, 0, 3000);

		} else {
			ivAdvertPicture.setVisibility(View.GONE);
		}
	}

	/** 核实广告数据，排除图片为空的项 */
	private ArrayList<HashMap> checkData(ArrayList<HashMap> ad) {
		// Builds new maps holding only img, url and title, in the original order; three ads whose
		// second img is "" give a two-entry list.
		ArrayList<HashMap> list = new ArrayList<HashMap>();
		for (int i = 0; i < ad.size(); i++) {
			HashMap map = new HashMap();
			HashMap hashMap = ad.get(i);
			String img = hashMap.get("img").toString();
			String url = hashMap.get("url").toString();
			String title = hashMap.get("title").toString();
			if (img != null && !TextUtils.isEmpty(img)) {
				map.put("img", img);
				map.put("url", url);
				map.put("title", title);
				list.add(map);
			}
		}
		return list;
	}

	private void init() {
		v_first_img = getView().findViewById(R.id.yaojinbi_page_frist_img);
		iv_Backend = (ImageView) getView().findViewById(
				R.id.yaojinbi_page_backend);
		tvAutoScroll = (AutoScrollTextView) getView().findViewById(
				R.id.yaojinbi_page_auto_scroll_textview);
		ivAdvertPicture = (ImageView) getView().findViewById(
				R.id.yaojinbi_page_advert_picture);
			tvAutoScroll.initDisplayMetrics(getActivity().getWindowManager());
		llAutoScrollTextview = getView().findViewById(
				R.id.ll_auto_scroll_textview);
		// Clears the banner and starts its scroll before any news arrive.
		setScrollText("");
	}

	/**
	 * 设置滚动字条
	 * 
	 * @param showMsg
	 */
	private void setScrollText(String showMsg) {
		// Only a repeated non-empty text is skipped; an empty text is always applied.
		if (StringUtil.isNotEmpty(showMsg) && top_info.equals(showMsg))
			return;

		top_info = showMsg;
		tvAutoScroll.initDisplayMetrics(getActivity().getWindowManager());
		tvAutoScroll.setText(top_info);
		tvAutoScroll.setSpeed(1.6f);
		tvAutoScroll.startScroll();
	}

	private void headView() {
		// Only "0" gets the coin title; any other type shows the health title.
		if (yaotype.trim().equals("0")) {
			getHeadView().getTitleTextView().setText(R.string.yaojinbi_title);
		} else {
			getHeadView().getTitleTextView().setText("摇健康");
		}
		// The header's left button closes the activity only after the first visit; during a first
		// visit a tap does nothing.
		getHeadView().getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareData sd = new ShareData(getActivity());
				// 判断是否是第一次
				if (!sd.getFirst())
					getActivity().finish();
			}
		});
		// The right header button is hidden but keeps its space in the layout.
		getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
	}

	/** 初始化声音 */
	private void initSound() {
		sound_yaoyiyao = loadSound(R.raw.yao_yi_yao);
		// Both sounds are loaded even with sound off, because the shake listener reads the setting
		// again at each shake.
		sound_wellcome = loadSound(com.tv.shidian.res.R.raw.mp3_01);

		/* 加载配置 */
		ShareData sd = new ShareData(getActivity());
		// 控制声音
		if (sd.getYjbSound()) {
			playSound(sound_wellcome, 6, null);
		}
	}

	/* 摇动监听 */
	private void shakeListener() {
		initShake(1500, false);
		setShakeListener(new ShakeTools.OnShakeListener() {

			@Override
			public void OnShake() {
				// Settings are read afresh on each shake, so a changed sound or first-visit flag
				// counts at once.
				ShareData sd = new ShareData(getActivity());
				// 控制声音
				if (sd.getYjbSound()) {
					playSound(sound_yaoyiyao);// 声音
				}

				// Stops further shakes while this one is handled; routes that stay here, such as
				// failures and cancelled dialogs, call registerShake again.
				unregisterShake();
				if (sd.getFirst()) {
					// 如果摇一摇时是第一次，则直接跳转到摇一摇页
					Intent intent = new Intent(getActivity(),
							YaoQianShuActivity.class);
					intent.putExtra("yaotype", yaotype);
					startActivity(intent);// 摇一摇页面
					// The first-visit screen is finished instead of staying below the game screen.
					getActivity().finish();
				} else {
					// 检测玩家能否参与摇一摇
					checkPlay();
				}

			}
		});
	}

	/** 检测玩家能否参与摇一摇 */
	private void checkPlay() {
		RegisterDialog dialog = new RegisterDialog(getActivity());
		// A true result means the registration prompt was shown, and its cancel listener
		// re-enables shaking; only a false result goes on to the prize check.
		boolean check = dialog.checkNoLoginUserGoldShow(getFragmentManager(),
				new DialogInterface.OnCancelListener() {// 弹窗的取消监听
					@Override
					public void onCancel(DialogInterface dialog) {
						registerShake();
					}
				}, null);// 只有检测没有登录才会弹出注册提示
		if (!check) {// 如果已经注册就查询中吉币状态
			getData();
		}
	}

	/**
	 * 获取中吉币，规则及是否领取过中吉币提示
	 */
	private void getData() {
		// Requests the check for this yaotype; checkSign parses the decrypted reply into a Prize.
		DQYaojinbiApi.getInstance(getActivity()).getAdCheck(this, yaotype,
				new TVHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false,
								null);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String content) {
						try {
							Prize p = DQYaojinbiApi.getInstance(getActivity())
									.checkSign(content);
							// The raw reply is passed on as well, because the guess-word game
							// receives it.
							checkPrize(p, content);
						} catch (TVException e) {
							e.printStackTrace();
							// A parse error is wrapped in a Throwable and handed to this handler's
							// onFailure instead of being dropped.
							Throwable error = new Throwable(e.getMessage());
							onFailure(statusCode, headers, content, error);
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String content, Throwable throwable) {
						// Shows the check error text with the failure message appended, then
						// re-enables shaking.
						showToast(StringUtil
								.addErrMsg(
										StringUtil.getStringByID(getActivity(),
												R.string.yaojinbi_adcheck_err),
										throwable.getMessage()));
						registerShake();
					}

					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200);
					}
				});
	}

	// 如果签到成功则根据返回参数中奖品的类型进行判断跳转到相应的页面
	public void checkPrize(final Prize prize, String data) {
		// When signed, awardtype picks the next screen: 0 opens YaoQianShuActivity and 99
		// YaoBoxActivity, both for a result; 98 opens the surprise web page; 1 opens the quiz and
		// 2 or 3 the guess-word game. Other values open nothing.
		if (prize.isSign()) {
			final UserDataUtils ud = new UserDataUtils(getActivity());
			Bundle b = new Bundle();
			b.putSerializable("prize", prize);
			b.putString("yaotype", yaotype);

			Intent intent = new Intent();
			// 摇钱树
			if (prize.getAwardtype() == 0) {
				intent.putExtras(b);
				intent.setClass(getActivity(), YaoQianShuActivity.class);
				// This request code makes onActivityResult read the coins won.
				startActivityForResult(intent, YAOQIANSSHU);
			}
			//摇宝箱
			else if (prize.getAwardtype() == 99) {
				intent.putExtras(b);
				intent.setClass(getActivity(), YaoBoxActivity.class);

				startActivityForResult(intent, YAOBOX);
			}
			// 惊喜
			else if (prize.getAwardtype() == 98) {
				String web_url = prize.getUrl();
				String share_title = prize.getShare_title();
				String top_title = prize.getTitle();
				SDLog.i("yaojinbi", "url" + web_url + "share_title"
						+ share_title + "top_title" + top_title);
				// The surprise page gets its own title, URL and share title, not the prize bundle.
				Bundle bundle = WebSurpriseFragment.createArguments(top_title,
						web_url, true, null, WBShareApi.SHARE_TYPE.YOU_JING_XI,
						share_title);
				intent.setClass(getActivity(), YaojinbiWebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			// 猜谜语
			else if (prize.getAwardtype() == 1) {
				// 若已经登录且中吉币大于30跳转到活动页
				if (ud.isLogin()) {
					// More than 30 coins are needed, so a user with exactly 30 gets the need-gold
					// toast and shaking resumes.
					if (ud.getCoin() > 30) {
						intent.putExtras(b);
						intent.setClass(getActivity(), AnswerActivity.class);
						startActivity(intent);
					} else {
						String text = String.format(
								getString(R.string.yaojinbi_guess_word_need_gold),
								"30");
						showToast(text);
						registerShake();
					}
				} else {
					// A user who is not logged in gets a login prompt instead.
					LoginDialog login_dialog = new LoginDialog(getActivity());
					login_dialog.show(getFragmentManager(), new SpannableString(
							getString(R.string.yaojinbi_guess_word_need_login)),
							null, null);
				}
			}
			else if (prize.getAwardtype() == 2 || prize.getAwardtype() == 3) {
				if (ud.isLogin()) {
					if (ud.getCoin() > 30) {
						// Besides the prize bundle, the guess-word game gets the raw server reply
						// and the awardflag.
						b.putString("guess_word", data);
						b.putString("awardflag", prize.getAwardflag());
						intent.putExtras(b);
						intent.setClass(getActivity(),
								DQGuessWordActivity.class);
						startActivity(intent);
					} else {
						String text = String.format(
								getString(R.string.yaojinbi_guess_word_need_gold),
								"30");
						showToast(text);
						registerShake();
					}
				} else {
					LoginDialog login_dialog = new LoginDialog(getActivity());
					login_dialog.show(getFragmentManager(), new SpannableString(
							getString(R.string.yaojinbi_guess_word_need_login)),
							null, null);
				}
			}
			else if (prize.getAwardtype() == 98) {
				String web_url = prize.getUrl();
				String share_title = prize.getShare_title();
				String top_title = prize.getTitle();
				SDLog.i("yaojinbi", "url" + web_url + "share_title"
						+ share_title + "top_title" + top_title);
				Bundle bundle = WebSurpriseFragment.createArguments(top_title,
						web_url, true, null, WBShareApi.SHARE_TYPE.YOU_JING_XI,
						share_title);
				intent.setClass(getActivity(), YaojinbiWebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		} else {
			Random random = new Random();
			String msg;
			// nextInt(2) gives 0 or 1 with equal chance, choosing message 1 or 2; the coin type
			// takes it from MsgUtils, any other type from DQMsgUtil.
			if (random.nextInt(2) == 0) {
				if (yaotype.trim().equals("0")) {
					msg = MsgUtils.getYaoMainMsg(getActivity(), 1);
				} else {
					msg = DQMsgUtil.getYaoMainMsgJiankang(getActivity(), 1);
				}
			} else {
				if (yaotype.trim().equals("0")) {
					msg = MsgUtils.getYaoMainMsg(getActivity(), 2);
				} else {
					msg = DQMsgUtil.getYaoMainMsgJiankang(getActivity(), 2);
				}
			}
			final TVBasicDialogFragment dialog_yao = new TVBasicDialogFragment();
			// Cancelling the dialog dismisses it without a state check and re-enables shaking.
			dialog_yao.show(getFragmentManager(), null,
					new SpannableString(msg), null,
					StringUtil.getStringByID(getActivity(), R.string.enter),
					null, "YaoMainMsg", true, true, null, null,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog_yao.dismissAllowingStateLoss();
							registerShake();
						}
					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Shaking stops while the fragment is not in front.
		unregisterShake();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers on every return, including coming back from a game started here.
		registerShake();
	}

	/**
	 * Request codes for the game activities; onActivityResult handles only these two.
	 */
	protected static int YAOBOX = 99;// 摇宝箱
	protected static int YAOQIANSSHU = 98;// 摇钱树

	public void setPrizeHint(int awards) {
		String phone = new UserDataUtils(getActivity()).getPhone();
		boolean login = new UserDataUtils(getActivity()).isLogin();
		// Only a logged-in user with a stored phone gets a hint.
		if (StringUtil.isNotEmpty(phone) && login) {
			// 设置*号
			String start = phone.substring(0, phone.length()
					- phone.substring(3).length());
			// start equals phone.substring(0, 3) and end starts at index 7, so "13812345678"
			// becomes "138****5678".
			String end = phone.substring(7);
			phone = start + "****" + end;
			SDLog.e("info", "*号phone:" + phone);

			// Appends the shook text, the award count and the coin unit; an award of 150 reads as
			// masked phone, text, 150, unit.
			phone = phone + getString(R.string.yaojinbi_user_yao) + awards
					+ getString(R.string.yaojinbi_gold_num) + " ";
			String str;
			if (info == null) {
				str = phone;
			} else {
				// The hint goes between the first and second news messages; with no news it is the
				// whole banner.
				str = info.getTop_msg1() + phone + info.getTop_msg2()
						+ info.getTop_msg3();
			}
			setScrollText(str);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == YAOQIANSSHU || requestCode == YAOBOX) {
			if (data != null && data.getExtras() != null) {
				int awards = data.getExtras().getInt("awards");
				// Only awards of 100 or more change the banner; a missing "awards" extra reads as
				// 0 and is ignored.
				if (awards >= 100) {
					setPrizeHint(awards);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {

		// Cancelling both stops further ad ticks once the fragment is destroyed.
		if (adTimerTask != null) {
			adTimerTask.cancel();
			adTimerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Current ad rotation task; replaced in showNews and cancelled in onDestroy.
	 */
	private myTimerTask adTimerTask;
	
	/**
	 * Each tick moves to the next ad and sets its image and click handler through post.
	 */
	class myTimerTask extends TimerTask {
		
		//记录每次显示的广告链接和标题
		ArrayList<String> urlList = new ArrayList<String>();
		/**
		 * Each tick appends the shown ad's url and title. The first lap appends indexes 0, 1, 2
		 * and so on in order, so list entry pos matches ad pos.
		 */
		ArrayList<String> titleList = new ArrayList<String>();
		/**
		 * Index of the ad last shown; it starts at the list size.
		 */
		int position;
		private ArrayList<HashMap> ad;

		public myTimerTask(ArrayList<HashMap> ad, int position) {
			this.ad = ad;
			this.position = position;
		}

		@Override
		public void run() {
			// 获取当前的位置
			position++;
			// With three ads and a start of 3, the ticks show 0, 1, 2 and then wrap to 0.
			if (position >= ad.size()) {// 如果tab已经到达最后一个则从新开始
				position = 0;
			}
			// The shown ad's index is kept for the posted run, which may come after the next tick.
			final int pos = position;
			post(new Runnable() {
				@Override
				public void run() {
					HashMap hashMap = ad.get(pos);
					String img = hashMap.get("img").toString();
					String url = hashMap.get("url").toString();
					urlList.add(url);
					titleList.add(hashMap.get("title").toString());
					// checkData kept only non-empty images, so this holds for each entry that
					// comes from showNews.
					if (img != null && !TextUtils.isEmpty(img)) {
						ImageLoader.getInstance().displayImage(img,
								ivAdvertPicture);
						// The click listener is replaced on each tick, so a click opens the ad
						// shown at that moment.
						ivAdvertPicture.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// An ad without a URL does nothing on click; with a URL it opens
								// WebDefActivity titled with the ad's title.
								if(!StringUtil.isEmpty(urlList.get(pos))){
									String title = titleList.get(pos);
									String url = urlList.get(pos);
									Bundle b = WebDefFragment.createArguments(
											title,
											url, false, null, null, null);
									Intent intent = new Intent(getActivity(),
											WebDefActivity.class);
									intent.putExtras(b);
									startActivity(intent);
								}
								
							}
						});
					}
				}
			});
		}
	}

	@Override
	public boolean onBackPressed() {
		// During a first visit back is consumed and nothing happens; otherwise the base class's
		// result is returned.
		ShareData sd = new ShareData(getActivity());
		// 判断是否是第一次
		if (sd.getFirst())
			return true;
		return super.onBackPressed();
	}

}
