/*
 * Shows one guess-word fragment full screen. onCreate passes it the intent extras and places it in
 * the root container; onDestroy removes it.
 */
package com.tv.shidian.module.yaojinbi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicActivity;

/**
 * @Description:大庆猜字接口
 */
public class DQGuessWordActivity extends BasicActivity {

    private DQGuessWordFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        fragment = new DQGuessWordFragment();
        // Whatever the caller put in the launching intent reaches the fragment as its arguments;
        // with no extras, getExtras returns null and the fragment gets none.
        fragment.setArguments(getIntent().getExtras());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_layout_root,
                fragment);
        // The commit is allowed even after state is saved, but the change may then be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected Context getUmengContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Removes the fragment this activity created, before the base class finishes destroying.
        getSupportFragmentManager().beginTransaction().remove(fragment)
                .commitAllowingStateLoss();
        super.onDestroy();
    }
}
