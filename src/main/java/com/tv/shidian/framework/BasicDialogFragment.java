/*
 * Base class for dialog fragments that provides a loading dialog, a single reused toast, and a
 * Handler for posting work. The loading dialog and the toast are only created in
 * onActivityCreated. Before that, every showLoadding and showToast call returns without doing
 * anything, because both fields are still null. Subclasses must implement getChildFragment.
 */
package com.tv.shidian.framework;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.widget.LoaddingDialog;

/**
 * 所有DialogFragment的基本类。在此类中处理一些公用方法和方法的简单封装。如有需要公用的方法、接口或实现，尽量在此类来完成。
 */
public abstract class BasicDialogFragment extends DialogFragment {
	private Toast toast;
	private LoaddingDialog loadding;
	/**
	 * Created when the fragment is constructed, so it uses the Looper of the thread that
	 * constructs it. post, postDelayed and removeCallbacks all go through this handler.
	 */
	private Handler handler = new Handler();

	@SuppressLint("ShowToast")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading dialog is shown and dismissed with the tag "loadding" on
		// getFragmentManager().
		loadding = new LoaddingDialog();
		// The toast is built once with empty text and then reused. Each showToast call changes the
		// text and duration of this same toast instead of creating a new one.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
	}
	
	/**显示加载进度的对话框
	 * @param cancelable 是否可以使用键盘“取消”按钮取消对话框
	 * @param caceldOnTouchOutside 是否可以在点击外围部分时取消对话框
	 * @param text 要显示的文本内容
	 * @param listener 加载框取消时的监听器
	 */
	public void showLoadding(String text,boolean caceldOnTouchOutside,boolean cancelable,DialogInterface.OnCancelListener listener){
		if(loadding!=null){
			// If the dialog is already showing, only its text is replaced. The cancel flags and
			// listener from this call are ignored.
			if(!loadding.isShowing()){
				loadding.show(getFragmentManager(), text, caceldOnTouchOutside, cancelable, "loadding", listener);
			}else{
				loadding.setText(text);
			}
		}
	}
	
	/**显示加载进度的对话框
	 * @param str_res_id 要显示的文本内容的id。如果该id为0，则表示显示默认文本
	 * @param cancelable 是否可以使用键盘“取消”按钮取消对话框
	 * @param caceldOnTouchOutside 是否可以在点击外围部分时取消对话框
	 * @param listener 加载框取消时的监听器
	 */
	public void showLoadding(int str_res_id,boolean caceldOnTouchOutside,boolean cancelable,DialogInterface.OnCancelListener listener){
		if(loadding!=null){
			// Unlike the String overload, this one does not check isShowing. It calls show on
			// every call.
			loadding.show(getFragmentManager(), 
					StringUtil.getStringByID(getActivity(), str_res_id), caceldOnTouchOutside, cancelable, "loadding", listener);
		}
	}
	
	/**关闭加载进度的对话框*/
	public void dismissLoadding(){
		if(loadding!=null) loadding.dismissAllowingStateLoss();
	}
	
	/**关闭加载进度的对话框
	 * @param msec 相隔几毫秒
	 * */
	public void dismissLoaddingDelayed(int msec){
		// The Runnable is not stored anywhere, so a pending delayed dismiss cannot be cancelled
		// with removeCallbacks.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoadding();
			}
		}, msec);
	}
	
	/**
	 * 显示提示框，默认显示时间为Toast.LENGTH_LONG长。
	 * @param text 提示框中显示的文本内容
	 */
	public void showToast(String text){
		// A null text, or a call made before onActivityCreated, is skipped without any message.
		if(toast!=null&&text!=null){
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * 显示提示框，默认显示时间为Toast.LENGTH_LONG长。
	 * @param res_id 提示框中要显示的文字对应的String文件的id
	 */
	public void showToast(int res_id){
		// The resource id is turned into a string by StringUtil.getStringByID, and then the same
		// null checks apply.
		showToast(StringUtil.getStringByID(getActivity(), res_id));
	}
	
	/**
	 * 显示提示框
	 * @param text 提示框中要显示的文本内容
	 * @param duration 显示的时间长度
	 */
	public void showToast(String text,int duration){
		if(toast!=null&&text!=null){
			toast.setText(text);
			toast.setDuration(duration);
			toast.show();
		}
	}
	
	/**
	 * 显示提示框
	 * @param res_id 提示框中要显示的文本内容对应的编号。此编号一般来自资源文件中String文件。
	 * @param duration 显示的时间长度
	 */
	public void showToast(int res_id,int duration){
		showToast(StringUtil.getStringByID(getActivity(), res_id),duration);
	}
	
	public void post(Runnable r){
		if(handler!=null) handler.post(r);
	}
	
	public void postDelayed(Runnable r, int msec){
		if(handler!=null) handler.postDelayed(r, msec);
	}
	
	public void removeCallbacks(Runnable r){
		if(handler!=null) handler.removeCallbacks(r);
	}
	
	
	
	protected abstract BasicDialogFragment getChildFragment();
}
