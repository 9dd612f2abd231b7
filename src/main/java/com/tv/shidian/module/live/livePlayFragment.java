/*
 * Plays the stream of the liveListMode received as the "liveModel" argument in a BVideoView. Below
 * the video it shows the channel name, the read count and a detail web page. getData must run
 * before init, because init reads the model's title and video path. The fullscreen button switches
 * to landscape and shows an overlay title bar; taps on the video then toggle that bar, and a
 * double tap returns to portrait. mHandler shows or hides the loading indicator and runs delayed
 * hides of the bar. Orientation changes resize the video box in onConfigurationChanged.
 */
package com.tv.shidian.module.live;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.widget.SdWebView;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.live.bean.liveListMode;
import com.tv.shidian.module.live.eventBus.onKeyDownEvent;

public class livePlayFragment extends BasicFragment{
	
	private RelativeLayout r_video_root;
	private BVideoView bv_video;
	private ImageButton ib_isfullscreen;
	private ProgressBar pb_loading;
	private String mTitle;
	private liveListMode mliveModel = null;
	private TextView tv_name,tv_collect;
	private SdWebView wv_detail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate( R.layout.live_play, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The liveModel argument must be present: webView and init both read it without a null
		// check.
		getData();
		init();
	}
	
	// msg.what is the visibility to apply to the loading indicator
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// For example, onPrepared sends INVISIBLE to hide the spinner and onError sends
			// VISIBLE to show it.
			pb_loading.setVisibility(msg.what);
		};
	};
	
	private void init(){
		EventBus bus = EventBus.getDefault();
		// Registers for onKeyDownEvent from livePlayActivity. onDestroy unregisters it.
		bus.register(this);
		r_video_root = (RelativeLayout) getView().findViewById(R.id.r_video_root);
		bv_video = (BVideoView) getView().findViewById(R.id.bv_video);
		ib_isfullscreen = (ImageButton) getView().findViewById(R.id.ib_isfullscreen);
		pb_loading = (ProgressBar) getView().findViewById(R.id.pb_loading);
		// The player's keys are set before a video path is given and playback starts.
		BVideoView.setAKSK("YOUR_BVIDEO_AK", "YOUR_BVIDEO_SK");
		ib_isfullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts when the activity is not already in landscape. setFullScreen(true)
				// requests landscape again and adds the window fullscreen flags.
				if(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){ 
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
					setFullScreen(true);
					ib_isfullscreen.setVisibility(View.GONE);
					// bv_hv is the title bar laid over the video. It is separate from the fragment
					// header set in getData.
					final View bv_hv = getView().findViewById(R.id.bv_hv);
					ImageView head_view_icon = (ImageView) bv_hv.findViewById(R.id.head_view_icon);
					TextView title = (TextView) bv_hv.findViewById(R.id.head_view_title);
					title.setVisibility(View.VISIBLE);
					title.setText(mliveModel.getContent());
					bv_hv.setVisibility(View.VISIBLE);
					Button btnLeft = (Button) bv_hv.findViewById(R.id.head_view_btn_left);
					head_view_icon.setVisibility(View.GONE);
					// The bar's left button leaves fullscreen and hides the bar.
					btnLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							setFullScreen(false);
							bv_hv.setVisibility(View.GONE);
						}
					});
					// The bar hides itself 2000 ms after entering fullscreen.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							bv_hv.setVisibility(View.GONE);
						}
					}, 2000);
					// single tap toggles the title bar, double tap leaves fullscreen
					bv_video.setOnTouchListener(new View.OnTouchListener() {
						// Counts ACTION_DOWN events in landscape. It is reset by closeTitleThread
						// or after a second tap. This listener is created again each time
						// fullscreen is entered, which starts the count at 0.
						private int count = 0;
						private long firClick,secClick;
						closeTitleThread closeTitleThread;
					     @SuppressLint("ClickableViewAccessibility") @Override 
					     public boolean onTouch(View v, MotionEvent e) { 
					    	 if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
					    			 e.getAction() == MotionEvent.ACTION_DOWN){
					    		 count++;
					    		 // First tap: a visible bar is hidden and the count is reset after
					    		 // 300 ms. A hidden bar is shown, then hidden and the count reset
					    		 // after 3000 ms.
					    		 if(count==1){
					    			 firClick = System.currentTimeMillis();
					    			 if(bv_hv.getVisibility() == View.VISIBLE){
					    				 bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_out));
						    			 bv_hv.setVisibility(View.GONE);
						    			 // No bar timer resets count here, so it is reset once the
						    			 // double-tap window has passed.
						    			 closeTitleThread = new closeTitleThread(bv_hv);
						    			 mHandler.postDelayed(closeTitleThread, 300);
						    		 }else{
						    			 bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_in));
						    			 bv_hv.setVisibility(View.VISIBLE);
						    			 closeTitleThread = new closeTitleThread(bv_hv);
						    			 mHandler.postDelayed(closeTitleThread, 3000);
						    		 }
					    		 }else if(count==2){
					    			 if(bv_hv.getVisibility() == View.VISIBLE ){
					    				 bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_out));
						    			 bv_hv.setVisibility(View.GONE);
						    		 }
					    			 if(closeTitleThread!=null){
					    				 mHandler.removeCallbacks(closeTitleThread);
					    			 }
					    			 secClick = System.currentTimeMillis();	
					    			 if(secClick-firClick<300){
					    				 bv_hv.setVisibility(View.GONE);
					    				 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					    				 setFullScreen(false);
					    			 }
					    			 count = 0;
					    			 firClick=0;
					    			 secClick=0;
					    		 }
					    	 }
					    	 // Every touch is consumed, so the video view gets no further touch
					    	 // handling.
					    	 return true; 
					     } 
					     // A Runnable posted on mHandler, not a thread. It hides the bar with the
					     // top_out animation and clears the tap count.
					     class closeTitleThread implements Runnable{
								private final View bv_hv;
								closeTitleThread(View bv_hv){
									this.bv_hv = bv_hv;
								}
								@Override
								public void run() {
									bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_out));
									bv_hv.setVisibility(View.GONE);
									count=0;
								}
							}
					});
				} 
			}
		});
		bv_video.setOnPreparedListener(new BVideoView.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Playback is ready, so the loading indicator is hidden through mHandler.
				mHandler.sendEmptyMessage(View.INVISIBLE);
			}
		});
		bv_video.setOnCompletionListener(new BVideoView.OnCompletionListener() {
			@Override
			public void onCompletion() {
			}
		});
		bv_video.setOnErrorListener(new BVideoView.OnErrorListener() {
			@Override
			public boolean onError(int what, int extra) {
				// On a player error the loading indicator is shown again.
				mHandler.sendEmptyMessage(View.VISIBLE);
				return true;
			}
		});
		bv_video.showCacheInfo(false);
		// Playback starts as soon as the view is set up, from the model's video URL.
		bv_video.setVideoPath(mliveModel.getVideo());
		bv_video.start();
	}
	
	private void getData(){
		mliveModel = (liveListMode) getArguments().getSerializable("liveModel");
		if (mliveModel!=null) {
			mTitle = mliveModel.getContent();
		}
		TextView hvTextView = getHeadView().getTitleTextView();
		hvTextView.setVisibility(View.VISIBLE);
		hvTextView.setText(mTitle);
		webView(mliveModel);
	}
	
	private void webView(liveListMode mliveModel){
		wv_detail = (SdWebView) getView().findViewById(R.id.wv_detail);
		tv_name = (TextView) getView().findViewById(R.id.tv_name);
		tv_collect = (TextView) getView().findViewById(R.id.tv_collect);
		tv_name.setText(mliveModel.getContent());
		tv_collect.setText(mliveModel.getReadcount());
		wv_detail.loadUrl(mliveModel.getContenturl());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape, the video box takes the full width and the display height. In portrait, it
		// shrinks back and the fullscreen button shows again.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){ 
			setVideoScreen(true);
		}else{ 
			ib_isfullscreen.setVisibility(View.VISIBLE);
			setVideoScreen(false);
		}
	}
	
	private void setVideoScreen(boolean isFulllScreen){
		if(isFulllScreen){
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					getResources().getDisplayMetrics().heightPixels);
			r_video_root.setLayoutParams(lp1);
		}else{
			// keep a 480x200 aspect ratio at the screen width
			int screen_width = getResources().getDisplayMetrics().widthPixels;
			float scale = screen_width/480.0f;
			int height = (int) (200*scale);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screen_width,height);
			// In portrait, the box sits below the fragment's header.
			lp1.addRule(RelativeLayout.BELOW,R.id.head_view_root);
			r_video_root.setLayoutParams(lp1);
		}
	}
	
	/**
	 * true requests landscape and adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS to the window.
	 * false requests portrait and clears both flags.
	 */
	private void setFullScreen(boolean isFulllScreen){
		if(isFulllScreen){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			WindowManager.LayoutParams params =getActivity().getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(params);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WindowManager.LayoutParams params =getActivity().getWindow().getAttributes();
			params.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(params);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts the stream again when it is not playing on resume.
		if(!bv_video.isPlaying()){
			bv_video.start();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The stream and the bar's pending hide end with the screen.
		bv_video.stopPlayback();
		// Removes the pending bar hides and the spinner messages, so none of them run after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Called through EventBus for each onKeyDownEvent that livePlayActivity posts on back in
	 * landscape. onConfigurationChanged then restores the portrait layout.
	 */
	public void onEventMainThread(onKeyDownEvent event){
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setFullScreen(false);
	}
	
	@Override
	protected String getUmengName() {
		// mTitle stays null when no model was passed.
		return mTitle;
	}
	
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	
}
