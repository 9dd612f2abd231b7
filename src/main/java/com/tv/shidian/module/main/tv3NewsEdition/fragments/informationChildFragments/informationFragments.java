/*
 * Shows one information channel as a pull-to-refresh list that can be pulled both ways, first
 * filled from a cached response string and then from network pages. Pulling down calls
 * getData(false), which resets the page marker to "0" and replaces the list. Pulling up calls
 * getData(true), which sends the marker "p" taken from the last response and appends the new
 * items. Every successful response overwrites the shared cache with its "news_plate" part, parses
 * it, and hands the merged list to the adapter. The "tid" and "type" arguments are sent with every
 * request.
 */
package com.tv.shidian.module.main.tv3NewsEdition.fragments.informationChildFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
import com.tv.shidian.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.shidian.net.HomeNewsEditionApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.ShareData;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class informationFragments extends BasicFragment {

    private PullToRefreshListView prlv_recommend;
    private ListView mLv;

    /**
     * Read again from the "tid" argument on each request, so it always matches the current
     * arguments bundle.
     */
    private String mtID;
    /**
     * Page marker sent to the server: "0" after a pull-down, otherwise the "p" value from the
     * latest response; it stays null until the first getData call.
     */
    private String nextPage;
    /**
     * Items currently shown; null until the cache or a response produces a list, and in that case
     * a pull-up replaces the list instead of appending.
     */
    private ArrayList<InformationInFo> mPaserInformationList;
    private NewsinformationLVAdapter lvAdapter;
    /**
     * Channel type from the arguments, defaulting to 0, sent with every getInformation call.
     */
    private int type = 0;

    public static informationFragments newInstance() {

        informationFragments fragment = new informationFragments();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_news_recommend_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must return a bundle here and in getData, so whoever creates the fragment
        // has to set arguments after newInstance.
        type = getArguments().getInt("type", 0);
        initListView();
        // Runs after initListView, so it only has a list to empty when the cache step there parsed
        // one.
        clearList();
    }

    /**
     * Empties the shown items in place and refreshes the adapter; it does nothing if no list has
     * been built yet.
     */
    public void clearList() {
        if (mPaserInformationList != null) {
            mPaserInformationList.clear();
            if (lvAdapter != null) {
                lvAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initListView() {

        prlv_recommend = (PullToRefreshListView) getView().findViewById(R.id.prlv_recommend);
        mLv = prlv_recommend.getRefreshableView();
        lvAdapter = new NewsinformationLVAdapter(getActivity(), new ArrayList<InformationInFo>());
        mLv.setAdapter(lvAdapter);


        prlv_recommend.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_recommend.setRefreshingCanTouch(false);
        // Puts the view into its refreshing state before the cache is read and before the listener
        // below is attached.
        prlv_recommend.setRefreshing();
        try {
            // The cache holds the "news_plate" string saved by the last successful response, so a
            // cold start shows the last page that was fetched rather than nothing.
            String cachedResponse = new ShareData(getActivity()).getInformationResponseStr();
            if (StringUtil.isNotEmpty(cachedResponse)) {
                mPaserInformationList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(cachedResponse);
                lvAdapter.update(mPaserInformationList);
            }
        } catch (SDException e) {
            e.printStackTrace();
        }

        prlv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }
        });


    }

    private void getData(final boolean loadMore) {
        // Pull-down passes loadMore false, so the marker resets to "0"; pull-up keeps the stored
        // marker, which is null if no page was loaded yet.
        mtID = getArguments().getString("tid");
        if (loadMore == false) {
            nextPage = "0";
        }
        HomeNewsEditionApi.getInstance(getActivity())
                .getInformation(getChildFragment(), new TVHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Waits 200 ms before showing the refreshing state; onFinish waits the
                        // same time before hiding it.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prlv_recommend.setRefreshing();
                            }
                        }, 200);
                    }

                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                        try {
                            String newsPlate = new JSONObject(responseString).getString("news_plate");
                            // Saved before parsing, so a page that later fails to parse still
                            // replaces the cache.
                            new ShareData(getActivity()).saveInformationResponseStr(newsPlate);
                            ArrayList<InformationInFo> tempList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(newsPlate);
                            // Without "p" the marker keeps its old value, so another pull-up asks
                            // for the same page again; with {"p":"2"} the next pull-up sends "2".
                            if (new JSONObject(responseString).has("p")) {
                                nextPage = new JSONObject(responseString).getString("p");
                            }

                            // For example, a cached list of 10 items plus a pull-up page of 10
                            // gives 20; on a pull-down the 10 new items replace everything.
                            if (loadMore && mPaserInformationList != null) {
                                for (int i = 0; i < tempList.size(); i++) {
                                    mPaserInformationList.add(tempList.get(i));
                                }

                            } else {
                                mPaserInformationList = tempList;
                            }

                            lvAdapter.update(mPaserInformationList);

                        } catch (SDException e) { // 证明json解析数据有错误
                            // Parse errors are passed to the handler's failure path, carrying only
                            // the original message.
                            onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // getString needs the fragment to be attached, and the response can arrive
                        // after it has been detached.
                        if (getActivity() != null) {
                            showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prlv_recommend.onRefreshComplete();
                            }
                        }, 200);
                    }
                }, mtID, nextPage,type);
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
