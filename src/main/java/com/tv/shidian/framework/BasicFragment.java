/*
 * Base class for the app's fragments. It keeps the host Activity and, in onActivityCreated,
 * attaches a HeadView if the layout has head_view_root. It also creates the loading dialog and the
 * reused toast, reads the "back_tag" argument, and logs a Umeng event. Its lifecycle methods work
 * together: onPause turns off a registered shake sensor and remembers that it did, and onResume
 * turns it back on. onStop cancels the ApiUtil requests keyed by getChildFragment, and onDestroy
 * releases the sound player. Subclasses supply getChildFragment and getUmengName; returning null
 * from getUmengName turns off every analytics call.
 */
package com.tv.shidian.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.shidian.SDK.event.EventBus;
import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.ShakeTools;
import com.shidian.SDK.utils.SoundPlayerUtil;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.LoaddingDialog;
import com.shidian.SDK.widget.callback.OnCallbackListener;
import com.tv.shidian.R;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.view.HeadView;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Fragment的基本类。在此类中处理一些公用方法和方法的简单封装。如有需要公用的方法、接口或实现，尽量在此类来完成。
 */
public abstract class BasicFragment extends Fragment {
	protected Activity mActivity;//所依附的Activity
	protected String back_tag;
	private Toast toast;
	private LoaddingDialog loadding;
	private Handler handler = new Handler();
	private ShakeTools shake;//摇一摇感应器工具类
	/**
	 * Set in onPause only when the sensor was registered. onResume reads it to decide whether to
	 * register again, then clears it.
	 */
	private boolean isTryRegisterShake = false;//判断是否尝试之前做注册的动作 true 是 false 否
	private SoundPlayerUtil sound_util;//音频播放工具
	private HeadView hv;//头部视图
	private ViewGroup vg;
	

	/**
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * 返回按钮事件
	 * @return 是否已处理
	 */
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The head view is set up before init. It needs getView(), which only exists if the
		// subclass returned a view from onCreateView.
		initHeadView();
		init();
	}
	
	@SuppressLint("ShowToast")
	private void init(){
		loadding = new LoaddingDialog();
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		// Stays null when no arguments are given. SDActivity passes the intent extras as the
		// arguments.
		if(getArguments()!=null) this.back_tag = getArguments().getString("back_tag");//启动时传递的参数
		// onEvent fires once each time onActivityCreated runs. Page timing is handled separately
		// in onResume and onPause.
		if (getUmengName() != null) {// 友盟统计页面
			SDLog.i("info", getChildFragment() + "  " + getUmengName() + "  onCreate");
			MobclickAgent.onEvent(getActivity(), getUmengName());
		}
	}

	/**
	 * Each call creates a new ShakeTools and replaces any earlier one without unregistering it.
	 */
	protected void initShake(int shake_time,boolean isVibrator) {
		shake = new ShakeTools(getActivity());
		shake.setListenerTime(shake_time);// 设置间隔
		shake.setVibrator(isVibrator);// 是否需要震动
	}
	
	private void initHeadView(){
		// hv stays null when there is no view or no head_view_root, so getHeadView can return
		// null.
		if(getView()!=null){
			vg = (ViewGroup) getView().findViewById(R.id.head_view_root);
			if(vg!=null){
				hv = new HeadView(getActivity(), vg);
				hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// By default the left button finishes the whole Activity. A subclass can
						// set its own listener on getButtonLeft to change this.
						getActivity().finish();//默认左边按钮关闭界面，如果需要返回上级界面可以重写
					}
				});
			}
		}
	}
	
	public HeadView getHeadView(){
		return hv;
	}
	
	/**
	 * 显示加载进度的对话框
	 * 
	 * @param cancelable
	 *            是否可以使用键盘“取消”按钮取消对话框
	 * @param caceldOnTouchOutside
	 *            是否可以在点击外围部分时取消对话框
	 * @param text
	 *            要显示的文本内容
	 * @param listener
	 *            加载框取消时的监听器
	 */
	public void showLoadding(String text,boolean caceldOnTouchOutside,boolean cancelable,DialogInterface.OnCancelListener listener) {
		if(loadding!=null){
			// If the dialog is already showing, only its text is updated.
			if(!loadding.isShowing()){
				loadding.show(getFragmentManager(), text, caceldOnTouchOutside, cancelable, "loadding", listener);
			}else{
				loadding.setText(text);
			}
		}
	}
	
	/**
	 * 显示加载进度的对话框
	 * 
	 * @param str_res_id
	 *            要显示的文本内容的id。如果该id为0，则表示显示默认文本
	 * @param cancelable
	 *            是否可以使用键盘“取消”按钮取消对话框
	 * @param caceldOnTouchOutside
	 *            是否可以在点击外围部分时取消对话框
	 * @param listener
	 *            加载框取消时的监听器
	 */
	public void showLoadding(int str_res_id, boolean caceldOnTouchOutside,boolean cancelable, DialogInterface.OnCancelListener listener) {
		// This overload does nothing while the dialog is showing. It neither updates the text nor
		// shows the dialog again.
		if(loadding!=null&&!loadding.isShowing()){
			loadding.show(getFragmentManager(), StringUtil.getStringByID(getActivity(), str_res_id), 
					caceldOnTouchOutside, cancelable, "loadding", listener);
		}
	}

	/** 关闭加载进度的对话框 */
	public void dismissLoadding() {
		// The isShowing check means dismissing when nothing is shown does nothing.
		if(loadding!=null&&loadding.isShowing()) loadding.dismissAllowingStateLoss();
	}

	/** 关闭加载进度的对话框
	 * @param msec 相隔几毫秒 */
	public void dismissLoaddingDelayed(int msec) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoadding();
			}
		}, msec);
	}
	
	/**加载框是否正在显示中*/
	public boolean loaddingIsShowing(){
		return loadding!=null?loadding.isShowing():false;
	}

	/**
	 * 显示提示框，默认显示时间为Toast.LENGTH_LONG长。
	 * 
	 * @param text
	 *            提示框中显示的文本内容
	 */
	public void showToast(String text) {
		if (toast != null && text != null) {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * 显示提示框，默认显示时间为Toast.LENGTH_LONG长。
	 * 
	 * @param res_id
	 *            提示框中要显示的文字对应的String文件的id
	 */
	public void showToast(int res_id) {
		showToast(StringUtil.getStringByID(getActivity(), res_id));
	}

	/**
	 * 显示提示框
	 * 
	 * @param text
	 *            提示框中要显示的文本内容
	 * @param duration
	 *            显示的时间长度
	 */
	public void showToast(String text, int duration) {
		if (toast != null && text != null) {
			toast.setText(text);
			toast.setDuration(duration);
			toast.show();
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param res_id
	 *            提示框中要显示的文本内容对应的编号。此编号一般来自资源文件中String文件。
	 * @param duration
	 *            显示的时间长度
	 */
	public void showToast(int res_id, int duration) {
		showToast(StringUtil.getStringByID(getActivity(), res_id), duration);
	}

	public void post(Runnable r) {
		if (handler != null)
			handler.post(r);
	}

	/** 相隔毫秒数执行命令 */
	public void postDelayed(Runnable r, int msec) {
		if (handler != null)
			handler.postDelayed(r, msec);
	}

	/** 移除Runnable */
	public void removeCallbacks(Runnable r) {
		if (handler != null)
			handler.removeCallbacks(r);
	}
	
	/**创建图片加载配置
	 * @param cache 是否需要保存缓存
	 */
	public DisplayImageOptions getDisplayImageOptions(boolean cache){
		// RGB_565 and IN_SAMPLE_INT keep decoded bitmaps small. The same cache flag controls both
		// memory and disc caching.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisc(cache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//默认设置成IN_SAMPLE_INT省内存
				.build();
	}
	/**创建图片加载配置
	 * @param cache 是否需要保存缓存
	 * @param def_img 默认的显示图片*/
	public DisplayImageOptions getDisplayImageOptions(Boolean cache, int def_img) {
		// def_img is used for an empty URI, for a failed load, and as the placeholder while
		// loading.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.showImageForEmptyUri(def_img)
				.showImageOnFail(def_img)
				.showStubImage(def_img)
				.cacheOnDisc(cache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//默认设置成IN_SAMPLE_INT省内存
				.build();
	}
	
	/**加载音频文件 
	 * @return 音频编号
	 * */
	public int loadSound(int resid){
		// The SoundPlayerUtil is created on the first loadSound and reused afterwards. The play,
		// pause, resume and stop methods below rely on loadSound having been called first.
		if(sound_util==null)sound_util=new SoundPlayerUtil(getActivity(),5);
		return sound_util.load(resid);
	}
	/**
	 * 播放音频
	 * @param id loadSound 返回的音频编号
	 */
	public int playSound(int id){
		return sound_util.play(id);
	}

	
	/** 播放音频
	 * @param id loadSound 返回的音频编号
	 * @param loop 播放循环 0表示仅仅播放一次
	 * @param try_time 尝试次数 如果为0 即为只执行一次
	 * @param listener 结果回调
	 **/
	public void playSound(final int id,final int loop,final int try_time,final OnCallbackListener listener){
		// Each attempt runs 100 ms after it is scheduled. A streamID of 0 with tries left
		// schedules another attempt with try_time-1. For example, with try_time=2 there are up to
		// three attempts, about 300 ms in all. The listener is called once, with the final
		// streamID, which is 0 if every attempt failed.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				int streamID = playSound(id,loop);// 播放音频
				if(streamID==0&&try_time>0){
					playSound(id,loop,try_time-1,listener);
				}else{
					if(listener!=null) listener.onCallback(streamID);
				}
			}
		},100);
	}
	
	/** 播放音频
	 * @param id loadSound 返回的音频编号
	 * @param try_time 尝试次数 如果为0 即为只执行一次
	 * @param listener 结果回调
	 **/
	public void playSound(final int id,final int try_time,final OnCallbackListener listener){
		// loop 0 means the sound plays once.
		playSound(id,0,try_time,listener);
	}
	
	/**
	 * 播放音频
	 * 
	 * @param id
	 *            loadSound 返回的音频编号
	 * @param loop
	 *            播放循环 0表示仅仅播放一次
	 */
	public int playSound(int id, int loop) {
		return sound_util.play(id, loop);
	}

	/** 暂停 */
	public void pauseSound(int streamID) {
		sound_util.pause(streamID);
	}

	/** 恢复 必须暂停状态调用 */
	public void resumeSound(int streamID) {
		sound_util.resume(streamID);
	}

	/** 停止 */
	public void stopSound(int streamID) {
		sound_util.stop(streamID);
	}

	/** 释放 */
	public void releaseSound() {
		if (sound_util != null) {
			sound_util.release();
		}
	}
	
	/**注册摇一摇事件*/
	protected void registerShake() {
		// Without an earlier initShake, this uses an interval of 100 and no vibration.
		if(shake==null) initShake(100,false);
		shake.registerSensorListener();
	}
	/**取消注册摇一摇事件*/
	protected void unregisterShake() {
		// Requires shake to have been created by initShake or registerShake first.
		shake.unregisterSensorListener();
	}
	/**设置摇动监听*/
	protected void setShakeListener(ShakeTools.OnShakeListener listener) {
		shake.setOnShakeListener(listener);
	}
	
	protected abstract BasicFragment getChildFragment();
	
	protected abstract String getUmengName();
	

	@Override
	public void onPause() {
		super.onPause();
		// Only a sensor that is currently registered is turned off and marked for onResume.
		if (shake != null && shake.isRegister()) {
			shake.unregisterSensorListener();
			isTryRegisterShake = true;
		}
		if(getUmengName()!=null){
			SDLog.i("info", getChildFragment() + "  " + getUmengName() + "  onPause");
			MobclickAgent.onPageEnd(getUmengName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shake != null && isTryRegisterShake) {
			shake.registerSensorListener();
		}
		// The flag is cleared on every resume so that the next onPause decides again.
		isTryRegisterShake = false;
		if(getUmengName()!=null){
			SDLog.i("info", getChildFragment() + "  " + getUmengName() + "  onResume");
			// Together with onPageEnd in onPause, this marks the start and end of the page for
			// getUmengName.
			MobclickAgent.onPageStart(getUmengName());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	public void registerEventBus(){
		EventBus ev = EventBus.getDefault();
		// Skips registration if the fragment is already registered, which avoids a duplicate
		// registration. Also skips it while the fragment is hidden.
		if(!ev.isRegistered(this)&&!isHidden())ev.register(this);
	}
	
	public void unRegisterEventBus(){
		EventBus ev = EventBus.getDefault();
		if(ev.isRegistered(this))ev.unregister(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Requests are cancelled using getChildFragment as the key, so subclasses should return
		// the same object they used when issuing requests.
		ApiUtil.cancelRequests(getChildFragment());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseSound();
	}
	
}
