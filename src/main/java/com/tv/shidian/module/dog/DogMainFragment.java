/*
 * Five-tab container for the dog-race module. All five child fragments are added once into one
 * frame and are then only shown or hidden, so each keeps its view and state while another tab is
 * on screen. The radio group's checked id decides which one is visible. On first start and after
 * recreation the interactive tab is the visible one, which matches the initial last_checked_id.
 * Choosing the personal tab first passes a login check, and the back key is always handed to the
 * interactive tab.
 */
package com.tv.shidian.module.dog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.dog.ui.InteractiveFragment;
import com.tv.shidian.module.dog.ui.MeFragment;
import com.tv.shidian.module.dog.ui.OfficialFragment;
import com.tv.shidian.module.dog.ui.PastFragment;
import com.tv.shidian.module.dog.ui.shop.ShopListFragment;
import com.tv.shidian.module.main.tv2.menu.MenuItem;
import com.tv.shidian.view.LoginDialog;

import java.util.ArrayList;

public class DogMainFragment extends BasicFragment implements RadioGroup.OnCheckedChangeListener {
    private OfficialFragment officialFragment;
    private PastFragment pastFragment;
    private InteractiveFragment interactiveFragment;
    private ShopListFragment shopListFragment;
    private MeFragment meFragment;

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private FrameLayout frameLayout;

    /**
     * This is the tab to return to when the login check refuses the personal tab. It starts at the
     * interactive tab, because that is the tab left visible after setup.
     */
    private int last_checked_id = R.id.game_dog_rb3;

    @Override
    protected String getUmengName() {
        return "赛狗";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_dog, null);
        frameLayout = (FrameLayout) view.findViewById(R.id.game_dog_frame);
        radioGroup = (RadioGroup) view.findViewById(R.id.game_dog_rg);
        radioButton = (RadioButton) view.findViewById(R.id.game_dog_rb1);
        radioButton1 = (RadioButton) view.findViewById(R.id.game_dog_rb1);
        radioButton2 = (RadioButton) view.findViewById(R.id.game_dog_rb1);
        radioButton3 = (RadioButton) view.findViewById(R.id.game_dog_rb1);
        radioButton4 = (RadioButton) view.findViewById(R.id.game_dog_rb1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState==null){
            officialFragment = new OfficialFragment();
            pastFragment = new PastFragment();
            interactiveFragment = new InteractiveFragment();
            shopListFragment = new ShopListFragment();
            meFragment = new MeFragment();
            // ShopListFragment receives an empty ad list under the key list_ad as its only
            // argument.
            ArrayList<MenuItem.AdMenuItem> list_ad=new ArrayList<MenuItem.AdMenuItem>();
            Bundle bundle=new Bundle();
            bundle.putSerializable("list_ad",list_ad);
            shopListFragment.setArguments(bundle);
            // The tags given here are the ones the else branch uses to find the fragments after
            // recreation, so the two sets must stay identical. Only interactiveFragment is added
            // without a matching hide.
            getFragmentManager().beginTransaction().
                    add(R.id.game_dog_frame, officialFragment,"officialFragment").hide(officialFragment).
                    add(R.id.game_dog_frame, pastFragment,"pastFragment").hide(pastFragment).
                    add(R.id.game_dog_frame, interactiveFragment,"interactiveFragment").
                    add(R.id.game_dog_frame, shopListFragment,"shopListFragment").hide(shopListFragment).
                    add(R.id.game_dog_frame, meFragment,"meFragment").hide(meFragment).commitAllowingStateLoss();
        }else{
            FragmentManager fm=getFragmentManager();
            officialFragment=(OfficialFragment) fm.findFragmentByTag("officialFragment");
            pastFragment=(PastFragment) fm.findFragmentByTag("pastFragment");
            interactiveFragment=(InteractiveFragment) fm.findFragmentByTag("interactiveFragment");
            shopListFragment=(ShopListFragment) fm.findFragmentByTag("shopListFragment");
            meFragment=(MeFragment) fm.findFragmentByTag("meFragment");
            // Restored fragments are set to the same visibility as on a fresh start, with only the
            // interactive tab shown, whatever tab was checked before.
            fm.beginTransaction().hide(officialFragment).hide(pastFragment).show(interactiveFragment).hide(shopListFragment).hide(meFragment).commitAllowingStateLoss();
        }
        // The listener is attached only after all five fragment fields are assigned, because
        // onCheckedChanged hides every one of them.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group,int checkedId) {
        // When rb5 is chosen and checkNoLoginShow returns true, no transaction runs and the
        // previous tab, kept in last_checked_id, is checked again.
        if(checkedId==R.id.game_dog_rb5&&new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(),new SpannableString(getString(R.string.dialog_login_text_no_login)),null,null)){
            // check() fires this listener again with the old id, which takes the else branch and
            // rebuilds the same visibility as before. For example, going from rb3 to a refused rb5
            // ends with rb3 checked and the interactive tab shown.
            radioGroup.check(last_checked_id);
        }else {
            last_checked_id=checkedId;
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Hiding all five and then showing one leaves exactly one tab visible after commit,
            // whatever was shown before. An id outside the switch leaves all five hidden.
            fragmentTransaction.hide(officialFragment).hide(pastFragment).hide(interactiveFragment).hide(shopListFragment).hide(meFragment);
            switch (checkedId) {
                case R.id.game_dog_rb1:
                    fragmentTransaction.show(officialFragment);
                    break;
                case R.id.game_dog_rb2:
                    fragmentTransaction.show(pastFragment);
                    break;
                case R.id.game_dog_rb3:
                    fragmentTransaction.show(interactiveFragment);
                    break;
                case R.id.game_dog_rb4:
                    fragmentTransaction.show(shopListFragment);
                    break;
                case R.id.game_dog_rb5:
                    fragmentTransaction.show(meFragment);
                    break;
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This reads the current resources configuration rather than newConfig. Landscape hides
        // the tab bar, and any other orientation shows it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radioGroup.setVisibility(View.GONE);
        }else{
            radioGroup.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onBackPressed() {
        // The interactive tab is asked whichever tab is visible. Its result tells DogActivity
        // whether the press was consumed.
        return interactiveFragment.onBackPressed();
    }
}
