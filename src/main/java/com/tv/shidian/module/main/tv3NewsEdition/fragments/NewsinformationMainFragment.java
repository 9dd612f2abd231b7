/*
 * Shows a tabbed pager of news categories. The tabs are built first from a category list cached in
 * ShareData, and then the list is fetched from the network in both onActivityCreated and onResume,
 * so a first display requests it twice. init must run before getData because the success callback
 * uses the mAdapter and mIndicator that init creates. The adapter keeps its own reference to the
 * parsed category list. Each page is a child informationFragments built from the category tid, the
 * shared mPage and type fields, which are read when the page is created.
 */
package com.tv.shidian.module.main.tv3NewsEdition.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.SDK.viewpagerindicator.TabPageIndicator;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationTitleTopInFo;
import com.tv.shidian.module.main.tv3NewsEdition.fragments.informationChildFragments.informationFragments;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.ShareData;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsinformationMainFragment extends BasicFragment {
    private NewsInformationAdapter mAdapter;
    private TabPageIndicator mIndicator;
    /**
     * Parsed category list, replaced on every successful parse of the cache or a response.
     */
    private ArrayList<InformationTitleTopInFo> paserTitleTop;
    /**
     * Value of "p" from the latest successful response; it stays null until then, so pages built
     * from the cache alone get a null "p".
     */
    private String mPage;
    /**
     * Sent with the request and copied into every page; stays 0 when no "type" argument is given.
     */
    private int type=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the activity in this style makes the inflated tab indicator use it instead of
        // the activity's own theme.
        Context context = new ContextThemeWrapper(getActivity(), R.style.NewsInfromationTabPageIndicator);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View view = localInflater.inflate(R.layout.main_news_information_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        HomeNewsEditionApi.getInstance(getActivity()).getInformation(getChildFragment(),new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    // Parse errors here raise SDException, which is routed into onFailure below.
                    paserTitleTop = HomeNewsEditionApi.getInstance(getActivity()).paserTitleTop(responseString);
                    JSONObject object=new JSONObject(responseString);
                    // A missing "p" throws JSONException here, which skips both the cache write
                    // and the indicator refresh and shows the error toast.
                    mPage=object.getString("p");
                    SDLog.e("info", "p:"+mPage);

                    // The tabs are only refreshed from the network when no cached types exist yet
                    ShareData shareData = new ShareData(getActivity());
                    if (StringUtil.isEmpty(shareData.getNewsInfromationTypes())){
                        mAdapter.notifyDataSetChanged(paserTitleTop);
                    }
                    // The raw response is cached after every success, so the next init builds tabs
                    // from it even when this response did not update the adapter.
                    new ShareData(getActivity()).saveNewsInfromationTypes(responseString);
                    mIndicator.notifyDataSetChanged();
                } catch (SDException e) {
                    // Parse failures go through the same failure callback as network errors, so
                    // the user sees the same error toast.
                    onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, java.lang.Throwable throwable) {
                // The toast is skipped once the fragment is detached, since getString needs an
                // attached fragment.
                if(getActivity()!=null)
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }
        }, "", "2",type);
    }

    private void init() {
        if (getArguments()!=null){
            // Read before getData runs so that the request and all pages use it.
            type=getArguments().getInt("type",0);
        }
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.information_viewpager);
        mAdapter = new NewsInformationAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        mIndicator = (TabPageIndicator) getView().findViewById(R.id.information_indicator);
        // 6dp converted to pixels for the current density, for example 12 at density 2.0, and
        // passed as both arguments below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mIndicator.setItemLayoutParams(padding, padding);
        mIndicator.setViewPager(viewPager);

        String newsInfromationTypes = new ShareData(getActivity()).getNewsInfromationTypes();
        try {
            // With an empty cache the adapter keeps its empty list, so no tabs show until the
            // network call succeeds.
            if (StringUtil.isNotEmpty(newsInfromationTypes)){
                paserTitleTop = HomeNewsEditionApi.getInstance(getActivity()).paserTitleTop(newsInfromationTypes);
                mAdapter.notifyDataSetChanged(paserTitleTop);
                mIndicator.notifyDataSetChanged();
            }
        } catch (SDException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    class NewsInformationAdapter extends FragmentPagerAdapter {
        /**
         * Starts empty so getCount returns 0 before any data arrives.
         */
        private ArrayList<InformationTitleTopInFo> mPaserTitleTop = new ArrayList<InformationTitleTopInFo>();

        public NewsInformationAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Stores the given list reference instead of a copy, then tells the pager that its count
         * and titles changed.
         */
        public void notifyDataSetChanged(ArrayList<InformationTitleTopInFo> paserTitleTop) {
            mPaserTitleTop = paserTitleTop;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that position, so pages already created keep the tid, "p" and type they were
            // first given.
            informationFragments informationFragments = com.tv.shidian.module.main.tv3NewsEdition.fragments.informationChildFragments.informationFragments.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("tid", mPaserTitleTop.get(position).getTid());
            bundle.putString("p",mPage);
            bundle.putInt("type",type);
            informationFragments.setArguments(bundle);
            // Called before the fragment is attached, on a fresh instance.
            informationFragments.clearList();
            return informationFragments;
        }

        @Override
        public int getCount() {
            return mPaserTitleTop.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPaserTitleTop.get(position).getName();
        }
    }

    @Override
    protected String getUmengName() {
        return getString(R.string.tabhost_newsinformation_title);
    }

    @Override
    protected BasicFragment getChildFragment(){
        // Returns this fragment so the network request is tied to it.
        return this;
    }

}
