/*
 * A dialog whose content is set by calling show, which stores the title, text, optional image, up
 * to two button labels, their click handlers, a cancel handler and the cancel rules in fields, and
 * then shows itself. onCreate picks a dialog style, and onCreateView inflates one of two layouts
 * depending on MainOptions. onActivityCreated applies the cancel rules, looks up the views, fills
 * them from the stored fields and wires the buttons. Because the fields are read only when the
 * views are set up, show must set them before that, and both layouts need the same view ids.
 */
package com.tv.shidian.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicDialogFragment;
import com.tv.shidian.module.main.tv2.utils.MainOptions;

/**
 * 描述: Dialog封装类
 */
public class TVBasicDialogFragment extends BasicDialogFragment {

	/**
	 * Both start true and are replaced by the values given to show.
	 */
	private boolean outSideTouch = true;
	private boolean cancelable = true;

	private TextView tv_title;
	private TextView tv_text;
	private ImageView iv_img;
	private Button btn_btn1;
	private Button btn_btn2;
	private LinearLayout ll_btn2;

	private String title;
	private Spannable text;
	private String img_path;
	private String btn1_text;
	private String btn2_text;

	/**
	 * Centered unless the longer show overload passes another gravity.
	 */
	private int gravity_text = Gravity.CENTER;
	private View.OnClickListener l_btn1;
	private View.OnClickListener l_btn2;
	private DialogInterface.OnCancelListener l_cancel;

	@Override
	protected BasicDialogFragment getChildFragment() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,R.style.DialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		MainOptions options = MainOptions.getInstance(getActivity());
		// The TV3 layout is used when MainOptions says to show the TV3 UI; either layout is
		// inflated without a parent.
		if(options.isShowTV3UI()){
			return inflater.inflate(R.layout.dialog_tv3_basic, null);
		}else{
			return inflater.inflate(R.layout.dialog_tv_basic, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		getDialog().setCanceledOnTouchOutside(outSideTouch);
		setCancelable(cancelable);
		init();
		initView();
		// The cancel listener is attached after the views are filled. onBtnListener also calls it
		// directly when a button has no handler of its own.
		getDialog().setOnCancelListener(l_cancel);
		onBtnListener();
	}

	private void init() {
		tv_title=(TextView)getView().findViewById(R.id.dialog_tv_basic_title);
		tv_text=(TextView)getView().findViewById(R.id.dialog_tv_basic_text);
		iv_img=(ImageView)getView().findViewById(R.id.dialog_tv_basic_img);
		btn_btn1=(Button)getView().findViewById(R.id.dialog_tv_basic_btn1);
		btn_btn2=(Button)getView().findViewById(R.id.dialog_tv_basic_btn2);
		ll_btn2=(LinearLayout)getView().findViewById(R.id.ll_btn2);
		
		tv_text.setGravity(gravity_text);
	}

	private void initView() {
		if (StringUtil.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		// A null or empty text becomes an empty SpannableString, so setText never receives null
		// and the previous content is always replaced.
		if (text == null || StringUtil.isEmpty(text.toString())) {
			text=new SpannableString("");
		}
		tv_text.setText(text);
		if (StringUtil.isEmpty(img_path)) {
			iv_img.setVisibility(View.GONE);
		} else {
			iv_img.setVisibility(View.VISIBLE);
			// def_img is shown while the image loads, for an empty path and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.def_img)
			.showImageForEmptyUri(R.drawable.def_img).showImageOnFail(R.drawable.def_img)
			.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(img_path, iv_img, options);
		}
		// An empty label hides its button and makes it unclickable; for the second button, its
		// container ll_btn2 is hidden as well.
		if (StringUtil.isEmpty(btn1_text)) {
			btn_btn1.setVisibility(View.GONE);
			btn_btn1.setClickable(false);
		} else {
			btn_btn1.setVisibility(View.VISIBLE);
			btn_btn1.setText(btn1_text);
			btn_btn1.setClickable(true);
		}
		if (StringUtil.isEmpty(btn2_text)) {
			ll_btn2.setVisibility(View.GONE);
			btn_btn2.setVisibility(View.GONE);
			btn_btn2.setClickable(false);
		} else {
			ll_btn2.setVisibility(View.VISIBLE);
			btn_btn2.setVisibility(View.VISIBLE);
			btn_btn2.setText(btn2_text);
			btn_btn2.setClickable(true);
		}
	}

	private void onBtnListener() {
		View.OnClickListener on_click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnListener(v);
			}
		};
		btn_btn1.setOnClickListener(on_click);
		btn_btn2.setOnClickListener(on_click);
	}

	/**
	 * A button with its own handler only calls that handler, so the dialog stays open unless the
	 * handler closes it. A button without one dismisses the dialog, allowing state loss, and then
	 * reports a cancel to l_cancel as if the user had cancelled.
	 */
	void onBtnListener(View v) {
		if (v == btn_btn1) {
			if (l_btn1 != null) {
				l_btn1.onClick(v);
			} else {
				dismissAllowingStateLoss();
				if (l_cancel != null) {
					l_cancel.onCancel(getDialog());
				}
			}
		} else if (v == btn_btn2) {
			if (l_btn2 != null) {
				l_btn2.onClick(v);
			} else {
				dismissAllowingStateLoss();
				if (l_cancel != null) {
					l_cancel.onCancel(getDialog());
				}
			}
		}
	}

	/**
	 * Same as the longer overload, with the text centered.
	 */
	public void show(FragmentManager manager, String title, Spannable text,
			String img_path, String btn1, String btn2, String tag,
			boolean outSideTouch, boolean cancelable,
			View.OnClickListener l_btn1, View.OnClickListener l_btn2,
			DialogInterface.OnCancelListener l_cancel) {
		show(manager, title, text, Gravity.CENTER, img_path, btn1,
				btn2, tag, outSideTouch, cancelable, l_btn1, l_btn2,
				l_cancel);
	}

	public void show(FragmentManager manager, String title, Spannable text,
			int gravity_text, String img_path, String btn1,
			String btn2, String tag, boolean outSideTouch,
			boolean cancelable, View.OnClickListener l_btn1,
			View.OnClickListener l_btn2,
			DialogInterface.OnCancelListener l_cancel) {
		this.outSideTouch = outSideTouch;
		
		this.title = title;
		this.text = text;
		this.img_path = img_path;
		btn1_text = btn1;
		btn2_text = btn2;
		this.l_btn1 = l_btn1;
		this.l_btn2 = l_btn2;
		this.l_cancel = l_cancel;
		this.cancelable = cancelable;
		this.gravity_text = gravity_text;
		
		// With a null manager, the values are stored but nothing is shown.
		if (manager != null) {
			show(manager, tag);
		}
	}
}
