/*
 * Tab that shows a web page in an SdWebView. Once the activity exists, it sets the title,
 * configures caching and the page client, and loads the URL built from the url_dog_world resource.
 * The same URL is loaded again on every resume and every time the tab is shown. Any navigation
 * inside the page is opened in a separate WebNewsActivity rather than in this view. Load errors
 * show a toast and, from KITKAT on, a bundled error page.
 */
package com.tv.shidian.module.dog.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shidian.SDK.http.RequestParams;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.widget.SdWebView;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.web.WebNewsActivity;
import com.tv.shidian.module.web.WebNewsFragment;
import com.tv.shidian.net.ApiUtil;

import org.json.JSONObject;

public class OfficialFragment extends BasicFragment {
    @Override
    protected String getUmengName() {
        return "赛狗_世界";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    private SdWebView web;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_dog_head, null);
        web=(SdWebView)view.findViewById(R.id.web_view);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView();
        webView();
        // url must be set here before onResume and onHiddenChanged pass it to loadUrl.
        url= ApiUtil.throughEffectiveHostNet(getActivity(),R.string.url_dog_world);
        loadUrl(url);
    }
    private void webView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // From KITKAT on, a cached copy is used whenever one is present, even if it has
            // expired, and the network is used only otherwise.
            web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        web.setWebViewClient(client);
    }
    private void headView() {
        getHeadView().getTitleTextView().setText("赛狗世界");
    }
    //loadUrl 方法，加载手机/pad 里的资源（静态页面）和网页
    //postUrl 提交待（隐式结构，此处指静态页面）参数的Get 请求或Post 请求
    private String url;
    public void  loadUrl(String url){
        SDLog.i("info", "url_world  " + url);
        web.loadUrl(url);
    }
    public void postUrl(String url){
        SDLog.i("info", "url "+url);
        if(url.contains("http://")||url.contains("https://")){
            JSONObject obj= ApiUtil.addDefaultParams(getActivity(), null);
            // The URL arguments are built from obj before obj is replaced by EncoderData's result.
            // The POST body is then built from that result.
            String urlWithArgs=addGetArgs(url, obj,null);
            obj= ApiUtil.EncoderData(obj);
            SDLog.i("info", "dog_world "+urlWithArgs);
            RequestParams params= ApiUtil.jsonToRequestParams(getActivity(), obj, null);
            web.postUrl(urlWithArgs,params.getParamString().trim().getBytes());
        }else{
            web.loadUrl("file:///android_asset/page_not_foud.html");
        }
    }

    protected String addGetArgs(String url, JSONObject arg, String[] key_not_for_get) {
        return ApiUtil.addArgsForGetUrl(url, arg, null);
    }
    private WebViewClient client=new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // Returning true keeps this WebView on its current page. The target URL opens in
             // WebNewsActivity, with this tab's label as the title argument.
             Bundle bundle = WebNewsFragment.createArguments(getUmengName(), url, false, null,"");
            Intent intent=new Intent(getActivity(), WebNewsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Before KITKAT the error page is not loaded. The toast and the loading dismissal
            // happen on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                view.loadUrl("file:///android_asset/page_not_foud.html");

            }
            showToast("获取数据失败");
            dismissLoaddingDelayed(200);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // This reloads on every resume, even while the tab is hidden, because all tabs resume with
        // the activity.
        loadUrl(url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden)
            loadUrl(url);
    }
}
