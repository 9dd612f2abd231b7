/*
 * Activity that hosts one BasicFragment, chosen by the class name in the "fragment_class_name"
 * extra and falling back to StartPageFragment. On first creation it instantiates the fragment and
 * adds it with the class name as its tag. After recreation it finds the fragment again by that
 * tag. Back presses go to the fragment first. The static helpers write the same extra key.
 */
package com.tv.shidian.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.startpage.StartPageFragment;

/**
 * 承载Fragment的通用Activity，根据传入的Fragment类名显示对应的Fragment。
 */
public class SDActivity extends BasicActivity {

	private BasicFragment fragment;
	
	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_layout);
		String fragmentClassName = null;
		if(getIntent().getExtras()!=null){
			fragmentClassName = getIntent().getExtras().getString("fragment_class_name");
		}
		// An empty or missing name falls back to StartPageFragment.
		if(StringUtil.isEmpty(fragmentClassName)) fragmentClassName = StartPageFragment.class.getName();
		if (savedInstanceState == null) {
			// All intent extras become the fragment's arguments, which is how BasicFragment reads
			// back_tag. The class must extend BasicFragment or this cast fails.
			fragment = (BasicFragment) Fragment.instantiate(this,fragmentClassName,getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root,fragment,fragmentClassName).commitAllowingStateLoss();
		} else {
			// The lookup only works because the fragment was added with fragmentClassName as its
			// tag.
			fragment = (BasicFragment) getSupportFragmentManager().findFragmentByTag(fragmentClassName);
			if(fragment.isAdded()){
				getSupportFragmentManager().beginTransaction()
				.show(fragment)
				.commitAllowingStateLoss();
			}else{
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_layout_root,fragment,fragmentClassName)
				.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The Activity's default back handling runs only when there is no fragment or the fragment
		// returns false.
		if (fragment == null || !fragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	/**创建一个启动本页面所需的Bundle
	 * @param bundle 如果此参数为null,则会新创建一个Bundle
	 * @param open_fragment_name 要启动的Fragment名称。如果为空,则不写入
	 */
	public static Bundle getBundle(Bundle bundle,String open_fragment_name){
		if(bundle==null) bundle = new Bundle();
		// An empty name leaves the bundle without a fragment key, so SDActivity falls back to
		// StartPageFragment.
		if(StringUtil.isNotEmpty(open_fragment_name)) bundle.putString("fragment_class_name",open_fragment_name);
		return bundle;
	}
	
	/**
	 * 用于启动封装的activity
	 * @param context
	 * @param bunble 传递的Bundle对象，如果为null则不传递
	 * @param open_fragment_name 需要启动的fragment类名。如果为空，则启动默认的Fragment
	 */
	public static void startActivity(Context context,Bundle bunble,String open_fragment_name){
		Intent in = new Intent(context,SDActivity.class);
		if(bunble!=null) in.putExtras(bunble);
		// putExtra runs after putExtras, so a non-empty name here replaces any
		// "fragment_class_name" already in the bundle.
		if(StringUtil.isNotEmpty(open_fragment_name)) in.putExtra("fragment_class_name",open_fragment_name);
		context.startActivity(in);
	}
}
