/*
 * Hosts the dog-race screen. On first creation it puts a DogMainFragment into the root container,
 * passing the launch intent's extras as its arguments. On recreation it looks up the restored
 * fragment instead. Back presses go to that fragment first.
 */
package com.tv.shidian.module.dog;

import android.content.Context;
import android.os.Bundle;

import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicActivity;

public class DogActivity extends BasicActivity {
    DogMainFragment fragment;
    @Override
    protected Context getUmengContext() {
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        if (savedInstanceState == null) {
            fragment=new DogMainFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
        } else {
            // On recreation the FragmentManager has already restored the fragment and its tabs.
            fragment=(DogMainFragment) getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has consumed the press, and only otherwise does the
        // activity close. Both branches of onCreate set the fragment field, so it is not null
        // here.
        if(!fragment.onBackPressed())
            super.onBackPressed();
    }
}
