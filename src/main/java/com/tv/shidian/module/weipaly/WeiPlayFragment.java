/*
 * Shows a refreshable feed of user posts (text, audio, video or images) for one news item, with a
 * header title, an optional upload button, a flying comment layer and a reaction footer.
 * onActivityCreated builds the views, loads the first page and schedules a refresh every minute.
 * getData asks WeiPlayApi for newer or older posts, using the first or last loaded id as a cursor.
 * On a refresh it also reloads the header fields, comment sprites and reaction counts before
 * merging posts into list. WeiPlayAdapter renders list and plays one audio clip at a time on a
 * single background thread, which onDestroy drains and shuts down.
 */
package com.tv.shidian.module.weipaly;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.pulltorefresh.PullToRefreshScrollView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.module.bao.ui.showimg.BaoImgShowActivity;
import com.tv.shidian.module.bao.ui.upload.BaoUploadActivity;
import com.tv.shidian.module.lookvideo.bean.VideoList;
import com.tv.shidian.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.module.newsinfo.NewsInfoBaseFragment;
import com.tv.shidian.module.newsinfo.views.FaceView;
import com.tv.shidian.module.newsinfo.views.NewsTitle;
import com.tv.shidian.module.newsinfo.views.flyview.TextSprite;
import com.tv.shidian.module.weipaly.bean.WeiPlayBean;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.net.WeiPlayApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiPlayFragment extends NewsInfoBaseFragment implements PullToRefreshBase.OnRefreshListener2{

	private PullToRefreshListView pullToRefreshListView;
	private ListView lv;
	/**
	 * Inflates without a parent, so the layout root's params are not applied; the pull list and
	 * its inner ListView are kept for later setup.
	 */
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wei_play, null, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.wei_play_list);
		lv = pullToRefreshListView.getRefreshableView();
		return view;
	}
	
	/**
	 * Returns null; this screen scrolls through the ListView and attaches the face view as a list
	 * footer in init.
	 */
	@Override
	protected PullToRefreshScrollView getPullToRefreshScrollView() {
		return null;
	}


	@Override
	protected ViewGroup getFaceViewRoot() {
		return null;
	}
	

	/**
	 * Header container and title view, created in init and refreshed by updateInfo.
	 */
	private LinearLayout l_head_root;
	private NewsTitle news_title;
	/**
	 * Order matters: init must create news_title before updateInfo uses it, and init adds the
	 * footer before listView sets the adapter, as older ListView versions require. The first load
	 * is a refresh, not a load-more, and the refresh timer starts after it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		listView();
		updateInfo(informationInFo);
		getData(false);
		postDelayed(run_refresh, refresh_time);
	}

	private void init() {
		addFlyView((ViewGroup)getView().findViewById(R.id.wei_play_fly_root));
		l_head_root = (LinearLayout) getView().findViewById(R.id.wei_play_head_l);
		news_title = new NewsTitle(getActivity());
		l_head_root.addView(news_title.getNewsTitle());
		// The face view stays hidden until a refresh response carries look_flag "1".
		faceView = new FaceView(this, informationInFo.getNid());
		lv.addFooterView(faceView.getFaceView());
		faceView.getFaceView().setVisibility(View.GONE);
	}
	
	/**
	 * Created at most once, the first time a response says the item is publishable (is_publish
	 * "1").
	 */
	private Button btn_upload;
	private void checkWeiUplaod(){
		// The btn_upload null check keeps repeated refreshes from adding a second button to the
		// header.
		if(informationInFo.getIs_publish() != null && informationInFo.getIs_publish().equals("1") && btn_upload == null){
			// Converts 15 dp to pixels for the right padding, e.g. 30 px at a density of 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
			
			btn_upload = new Button(getActivity());
			btn_upload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_head_right_edit_btn_3, 0, 0, 0);
			btn_upload.setBackgroundDrawable(null);
			btn_upload.setPadding(0, 0, padding, 0);
			getHeadView().addViewRight(btn_upload);
			
			btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the upload screen as type 1 for this news id.
					Intent intent = new Intent(getActivity(), BaoUploadActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("nid", informationInFo.getNid());
					startActivity(intent);
				}
			});
		}
	}
	
	private WeiPlayAdapter adapter;
	private void listView(){
		// BOTH enables pull-down for newer posts and pull-up for older posts, routed to
		// onPullDownToRefresh and onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		adapter = new WeiPlayAdapter();
		lv.setAdapter(adapter);
	}
	
	protected void updateInfo(InformationInFo informationInFo){
		super.updateInfo(informationInFo);
		news_title.updateInfo(informationInFo);
	}
	
	@Override
	protected void openNews() {
		
	}

	/**
	 * Posts in display order, newest at index 0; shared by getData and the adapter.
	 */
	private ArrayList<WeiPlayBean> list = new ArrayList<>();
	/**
	 * Paging cursors sent to the server; at most one of them is non-empty per request.
	 */
	private String fastid,lastid;
	/**
	 * With list ids [a, b, c], a refresh sends fastid a and lastid "", a load-more sends fastid ""
	 * and lastid c, and an empty list sends both as "".
	 */
	private void getData(final boolean isMore){
		if(list.size()>0){
			if(!isMore){
				fastid = list.get(0).getId(); 
				lastid = "";
			}else{
				fastid = "";
				lastid = list.get(list.size()-1).getId();
			}
		}else{
			fastid = "";
			lastid = "";
		}
		SDLog.i("info", lastid+" |||||  "+fastid);
		WeiPlayApi.getInstance(getActivity()).openWeiPlay(this,informationInFo.getNid(), informationInFo.getNews_url(),informationInFo.getOpen_flag(),fastid,lastid, new TVHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				// Runs after success or failure, so the pull spinner closes either way.
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// Only a refresh reloads the header, upload button, flying comments and
					// reaction counts; load-more responses only add posts.
					if(!isMore){
						JSONObject jsonObject = new JSONObject(responseString);
						informationInFo.setNid(jsonObject.getString("nid"));
						informationInFo.setTitle(jsonObject.getString("title"));
						informationInFo.setIs_publish(jsonObject.getString("is_publish"));
						// Called after is_publish is stored, because checkWeiUplaod reads it from
						// informationInFo.
						checkWeiUplaod();
						informationInFo.setComment_num(jsonObject.getString("comment_num"));
						updateInfo(informationInFo);
						
						JSONObject jsonObject_barrage_arr = jsonObject.getJSONObject("barrage_arr");
						// The flying layer is shown only when bflag is "1" and at least one
						// barrage entry exists; otherwise it is hidden and paused.
						if(jsonObject_barrage_arr.getString("bflag").trim().equals("1")){
							ArrayList<TextSprite> sprites = new ArrayList<>();
							JSONArray array = jsonObject_barrage_arr.getJSONArray("barrage");
							for(int i=0;i<array.length();i++){
								JSONObject obj = array.getJSONObject(i);
								sprites.add(new TextSprite(obj.getString("uimage"), obj.getString("comment")));
							}
							if(sprites.size()>0){
								btn_fly_toggle.setVisibility(View.VISIBLE);
								fly.dataChange(sprites);
							}else{
								fly.setVisibility(View.GONE);
								btn_fly_toggle.setVisibility(View.GONE);
								fly.setPause(true);
							}
						}else{
							fly.setVisibility(View.GONE);
							btn_fly_toggle.setVisibility(View.GONE);
							fly.setPause(true);
						}
						
						if(jsonObject.getString("look_flag").trim().equals("1")){
							JSONObject obj = jsonObject.getJSONObject("look_arr");
							// Maps the server keys into display slots in the order 1, 4, 2, 3, 5,
							// so key "4" fills slot 1.
							face_nums = new int[5];  
							face_nums[0] = obj.getInt("1");
							face_nums[1] = obj.getInt("4");
							face_nums[2] = obj.getInt("2");
							face_nums[3] = obj.getInt("3");
							face_nums[4] = obj.getInt("5");
							faceView.getFaceView().setVisibility(View.VISIBLE);
							faceView.updateNums(face_nums);
						}
					}
					// Posts come from publish_news.news_content in every response, whichever
					// branch ran above.
					ArrayList<WeiPlayBean> list_tmp = GsonUtil.fromJson(new JSONObject(responseString).getJSONObject("publish_news").getJSONArray("news_content").toString(), new TypeToken<ArrayList<WeiPlayBean>>() {
					}.getType());
					// Newer posts are prepended so index 0 stays the newest; older ones are
					// appended at the end.
					if(!isMore){
						list.addAll(0,list_tmp);
					}else{
						list.addAll(list_tmp);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				} catch (SDException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}

			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Shows the get_data_err text joined with the failure message.
				showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.get_data_err),throwable.getMessage()));
			}
		});
	}
	
	/**
	 * Renders each post as text or audio, then as video or an image strip; text wins over audio
	 * and video wins over images.
	 */
	private class WeiPlayAdapter extends BaseAdapter {

		/**
		 * The single active player, created and released only inside player_thread tasks.
		 */
		private MediaPlayer play;
		/**
		 * Row whose mic animation runs, or -1 when nothing is playing.
		 */
		private int play_item = -1;
		/**
		 * Stops and frees the current player; called from the task that onDestroy queues.
		 */
		private void stopMediaPlay(){
			if(play != null){
				play.stop();
				play.release();
				play = null;
			}
		}
		/**
		 * Runs the player work one task at a time, so two taps, or a tap and the release at
		 * destroy, never meet on play.
		 */
		private ExecutorService player_thread = Executors.newSingleThreadExecutor();
		/**
		 * Created with the adapter on the main thread, so runnables posted to it redraw the list
		 * on that thread.
		 */
		private Handler handler = new Handler();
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
			// Ids are positions, so a row's id changes when a refresh prepends posts.
			return position;
		}

		private DisplayImageOptions options_head = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.notice_msg_hear_img);
		private DisplayImageOptions options_img = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img);
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set on each call; a reused row still holds
			// the previous post's state.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wei_play_item, null);
			}
			
			ImageView iv_head = (ImageView) convertView.findViewById(R.id.wei_play_item_head);
			TextView tv_time = (TextView) convertView.findViewById(R.id.wei_play_item_time);
			ImageView iv_time = (ImageView) convertView.findViewById(R.id.wei_play_item_time_img);
			TextView tv_name = (TextView) convertView.findViewById(R.id.wei_play_item_name);
			TextView tv_content = (TextView) convertView.findViewById(R.id.wei_play_item_text);
			
			View v_video = convertView.findViewById(R.id.rl_videoimg);
			ImageView iv_video = (ImageView) convertView.findViewById(R.id.iv_videoimg);
			
			View v_audio = convertView.findViewById(R.id.wei_play__item_audio);
			View btn_audio = convertView.findViewById(R.id.wei_play__item_audio_bg);
			ImageView iv_audio = (ImageView) convertView.findViewById(R.id.wei_play__item_audio_src);
			
			
			View v_imgs = convertView.findViewById(R.id.wei_play__item_img_v);
			ImageView[] iv_img = {(ImageView) convertView.findViewById(R.id.wei_play__item_img1),(ImageView) convertView.findViewById(R.id.wei_play__item_img2),(ImageView) convertView.findViewById(R.id.wei_play__item_img3)};
			View v_img_more = convertView.findViewById(R.id.wei_play__item_img_more);
			
			final WeiPlayBean bean = list.get(position);
			String head_path =   bean.getUimg();
			ImageLoader.getInstance().displayImage(head_path, iv_head, options_head);
			tv_time.setText(bean.getPublish_time());
			tv_name.setText(bean.getUname());
			
			// Random colour for the time marker
			Random random = new Random();
			// A fresh pick from 0 to 4 on every call, so a row's marker colour can change each
			// time it is redrawn.
			int colour = random.nextInt(5);
			int time_res = R.drawable.wei_play_quan_blue;
			switch (colour) {
			case 0:
				time_res = R.drawable.wei_play_quan_blue;
				break;
			case 1:
				time_res = R.drawable.wei_play_quan_chen;
				break;
			case 2:
				time_res = R.drawable.wei_play_quan_green;
				break;
			case 3:
				time_res = R.drawable.wei_play_quan_red;
				break;
			case 4:
				time_res = R.drawable.wei_play_quan_yelloy;
				break;
			default:
				break;
			}
			iv_time.setImageResource(time_res);
			
			String content = bean.getNews_content();
			String url_audio = bean.getNews_audio();
			if(StringUtil.isNotEmpty(content)){
				tv_content.setText(content);
				tv_content.setVisibility(View.VISIBLE);
				v_audio.setVisibility(View.GONE);
			}else if(StringUtil.isNotEmpty(url_audio)){
				tv_content.setVisibility(View.GONE);
				v_audio.setVisibility(View.VISIBLE);
				
				int res = R.drawable.bao_mic_big_animation_3;
				iv_audio.setImageResource(res);
				AnimationDrawable micBg = (AnimationDrawable) iv_audio.getDrawable();
				// Only the playing row animates; other rows stop and reload the first frame so a
				// recycled row does not keep animating.
				if(play_item == position){
					micBg.start();
				}else{
					micBg.stop();
					iv_audio.setImageResource(res);
				}
				
				// The URL is kept on the view so the click reads the clip of the row it belongs
				// to.
				btn_audio.setTag(url_audio);
				btn_audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the row and redraws at once, so the animation starts before the
						// clip has loaded.
						play_item = position;
						notifyDataSetChanged();
						final String path = (String) v.getTag();
						// prepare() blocks while the clip loads, so the work runs off the main
						// thread; the single thread keeps taps in order.
						player_thread.execute(new Runnable(){
							public void run() {
								// Any earlier clip is released before a new player is made, so
								// only one plays at a time.
								if(play != null){
									play.pause();
									play.release();
									play = null;
								}
								play = new MediaPlayer();
								try {
									play.setDataSource(path);
									play.prepare();
									play.start();
									play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
									        // Runs on a player callback thread, so the redraw is
									        // posted to the main handler.
									        play_item = -1;
									        handler.post(new Runnable() {
												public void run() {
													notifyDataSetChanged();
												}
											});
										}
									});
								} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
									// On a load error the player is released, the marker is cleared
									// and the redraw below stops the animation.
									play.release();
									play = null;
									play_item = -1;
								}
								if(play_item == -1){
							        handler.post(new Runnable() {
										public void run() {
											notifyDataSetChanged();
										}
									});
								}
							}
						});
					}
				});
			}else{
				tv_content.setVisibility(View.GONE);
				v_audio.setVisibility(View.GONE);
			}
			
			final String url_video = bean.getNews_video();
			final String[] url_imgs = bean.getNews_img();
			// A video post shows its cover image and opens the player for this position as a live
			// stream.
			if (StringUtil.isNotEmpty(url_video)) {
				v_video.setVisibility(View.VISIBLE);
				v_imgs.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(bean.getVideo_img(), iv_video, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
				v_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						VideoList videoList = new VideoList();
						videoList.setVurl(url_video);
						bundle.putSerializable("video", videoList);
						bundle.putInt("position", position);
						bundle.putBoolean("isLive", true);
						
						Intent i = new Intent(getActivity(), PlayVideoActivity.class);
						i.putExtras(bundle);
						startActivity(i);
					}
				});
			} else if(url_imgs!=null && url_imgs.length > 0){
				v_video.setVisibility(View.GONE);
				v_imgs.setVisibility(View.VISIBLE);
				
				// Example: five URLs show three thumbnails plus the more marker; two URLs show two
				// thumbnails and hide the third slot and the marker.
				if(url_imgs.length > 3){
					v_img_more.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the strip's layout fixed.
					v_img_more.setVisibility(View.INVISIBLE);
				}
				
				for(int i=0;i<3;i++){
					if(i<url_imgs.length){
						iv_img[i].setVisibility(View.VISIBLE);
					}else{
						iv_img[i].setVisibility(View.INVISIBLE);
					}
				}
				
				for(int i=0;i<url_imgs.length && i < 3;i++){
					ImageLoader.getInstance().displayImage(url_imgs[i], iv_img[i], options_img);									
				}
				
				v_imgs.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						Bundle bundle = new Bundle();
						// The viewer gets every URL, not only the three shown.
						bundle.putCharSequenceArray("imgs", url_imgs);
						bundle.putInt("type", 1);
						Intent intent = new Intent(getActivity(), BaoImgShowActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}else{//文本
				v_video.setVisibility(View.GONE);
				v_imgs.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down loads posts newer than the first loaded one.
		getData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up loads posts older than the last loaded one.
		getData(true);
	}

	/**
	 * One minute in milliseconds.
	 */
	private int refresh_time = 60*1000; 
	// Periodic refresh, only loads new items while the list is at the top
	private Runnable run_refresh = new Runnable() {
		@Override
		public void run() { 
			if(lv.getFirstVisiblePosition() == 0){ 
				getData(false);
			}
			// Reschedules itself every time, including runs that skipped the load because the list
			// was scrolled down.
			postDelayed(this, refresh_time);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer and releases any playing clip so neither outlives the fragment. The
		// release runs after a clip that is still loading.
		removeCallbacks(run_refresh);
		// Queued before shutdown so the executor still accepts it; shutdown lets queued tasks
		// finish and refuses later taps.
		adapter.player_thread.execute(new Runnable() {
			public void run() {
				adapter.stopMediaPlay();
			}
		});
		adapter.player_thread.shutdown();
	}
	
}
