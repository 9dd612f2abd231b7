/*
 * Searches news by a typed keyword and shows the results in a pull-to-refresh list that can be
 * pulled both ways. Before any search, the list is filled from the same cached response string
 * that the channel list fragment reads and writes, so it may show either screen's last page. Both
 * the search button and a pull-down take the current text from the box and start again at page
 * "0". A pull-up reuses the stored keyword and the "p" marker from the last response and appends
 * the results. Every successful search overwrites that shared cache with its "news_plate" part.
 */
package com.tv.shidian.module.main.tv3NewsEdition.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.ScreenTools;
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

public class NewsSearchFragment extends BasicFragment implements View.OnClickListener {
    private PullToRefreshListView prlv_recommend;
    private ListView mLv;
    private EditText et_search;
    private Button btn_search;
    /**
     * Keyword of the latest button press or pull-down; a pull-up reuses it even if the text box
     * has changed since.
     */
    private String key;

    /**
     * "0" for a new search, otherwise the "p" value from the latest response; it stays unchanged
     * when a response lacks "p".
     */
    private String nextPage;
    private ArrayList<InformationInFo> mPaserInformationList;
    private NewsinformationLVAdapter lvAdapter;

    public static NewsSearchFragment newInstance() {

        NewsSearchFragment fragment = new NewsSearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_search, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init, headView and initListView must run here, once getView() exists, because each one
        // looks up views inside it.
        init();
        headView();
        initListView();
        clearList();
    }

    private void init() {
        et_search = (EditText) getView().findViewById(R.id.news_search_et);
        btn_search = (Button) getView().findViewById(R.id.news_search_btn);
        // onClick compares the clicked view with btn_search, so this must be the field set on the
        // line above.
        btn_search.setOnClickListener(this);
    }

    private void headView() {
        getHeadView().getTitleTextView().setText(R.string.tabhost_newsinformation_title);
    }

    /**
     * Empties the shown items in place, and only when the cache step in initListView built a list.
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
        try {
            // Reads the string saved by either this fragment or the channel list fragment,
            // whichever succeeded last.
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
                // Only a pull-down re-reads the text box; the pull-up below sends the stored
                // keyword.
                key = et_search.getText().toString();
                getData(false,key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(true,key);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Same path as a pull-down: the keyword is read again and paging restarts at "0".
        if(v == btn_search){
            key = et_search.getText().toString();
            getData(false,key);
        }
    }

    /**
     * The key parameter hides the field of the same name, so this method uses the value passed in
     * and never writes the field.
     */
    private void getData(final boolean loadMore, String key) {
        if (loadMore == false) {
            nextPage = "0";
        }
        if (StringUtil.isEmpty(key)) {
            // No request is sent, so none of the handler callbacks run; a pull ends here.
            showToast("请输入搜索内容");
            prlv_recommend.onRefreshComplete();
        } else {
            // The keyboard is hidden only when a request is really going to be sent.
            ScreenTools.hideSoftKeybord(getActivity());
            HomeNewsEditionApi.getInstance(getActivity())
                    .searchNews(getChildFragment(), key, nextPage, new TVHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // Unlike onFinish, this sets the refreshing state at once, without a
                            // delay.
                            prlv_recommend.setRefreshing();
                        }

                        @Override
                        public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                            try {
                                String newsPlate = new JSONObject(responseString).getString("news_plate");
                                // This overwrites the shared cache, so the channel list fragment
                                // may later start from these search results.
                                new ShareData(getActivity()).saveInformationResponseStr(newsPlate);
                                ArrayList<InformationInFo> tempList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(newsPlate);
                                // With {"p":"3"} the next pull-up for the same keyword sends "3";
                                // without "p" it requests the previous marker again.
                                if (new JSONObject(responseString).has("p")) {
                                    nextPage = new JSONObject(responseString).getString("p");
                                }

                                // If there is no list yet, results from a pull-up replace the list
                                // instead of being appended.
                                if (loadMore && mPaserInformationList != null) {
                                    for (int i = 0; i < tempList.size(); i++) {
                                        mPaserInformationList.add(tempList.get(i));
                                    }

                                } else {
                                    mPaserInformationList = tempList;
                                }

                                lvAdapter.update(mPaserInformationList);

                            } catch (SDException e) { // 证明json解析数据有错误
                                onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                            }
                        }

                        @Override
                        public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Skips the toast if the fragment has been detached, since getString
                            // would fail then.
                            if (getActivity() != null) {
                                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Hides the refreshing state 200 ms after the request ends, whether it
                            // succeeded or failed.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    prlv_recommend.onRefreshComplete();
                                }
                            }, 200);
                        }
                    });
        }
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
