/*
 * Personal-centre tab of the dog module. onCreateView looks up the views and wires four clickable
 * rows. Once the activity exists, the title is set. Every onResume, and every time the tab is
 * shown again, setInfo and getGold refresh the nickname, phone, avatar and coin balance. The
 * avatar is read from a cached file when that file exists. Otherwise it is loaded, rounded,
 * displayed and written to that file, so later refreshes take the file path. The rows open the
 * top-up web page or one of three list screens.
 */
package com.tv.shidian.module.dog.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;
import com.shidian.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.shidian.SDK.utils.BitmapUtils;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.ad.utils.AdJump;
import com.tv.shidian.module.dog.ui.me.GameListFragment;
import com.tv.shidian.module.dog.ui.me.GoldListFragment;
import com.tv.shidian.module.dog.ui.me.ShopListFragment;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.net.ApiUtil;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal centre tab. Shows the stored nickname, phone and avatar, and reloads them and the coin
 * balance each time the tab is resumed or shown again.
 */
public class MeFragment extends BasicFragment implements View.OnClickListener{
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_Phone;
    private TextView tv_gold;
    private View v_gold_get;
    private View v_gold_list;
    private View v_shop_list;
    private View v_game_list;
    /**
     * Options for the avatar loaded from user data: the image is kept in the memory and disk
     * caches, decoded in ARGB_8888, and scaled down by whole-number sample sizes.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    @Override
    protected String getUmengName() {
        return "赛狗_个人中心";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_dog_me, null);
        iv_head=(ImageView)view.findViewById(R.id.game_dog_me_head);
        tv_name=(TextView)view.findViewById(R.id.game_dog_me_name);
        tv_Phone=(TextView)view.findViewById(R.id.game_dog_me_phone);
        tv_gold=(TextView)view.findViewById(R.id.game_dog_me_gold_tv);
        // The balance stays blank until getGold's response arrives.
        tv_gold.setText("");

        v_gold_get=view.findViewById(R.id.game_dog_me_gold_btn);
        v_gold_list=view.findViewById(R.id.game_dog_me_gold_list);
        v_shop_list=view.findViewById(R.id.game_dog_me_shop_list);
        v_game_list=view.findViewById(R.id.game_dog_me_game_list);
        v_gold_get.setOnClickListener(this);
        v_gold_list.setOnClickListener(this);
        v_shop_list.setOnClickListener(this);
        v_game_list.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView();
    }
    private void headView() {
        getHeadView().getTitleTextView().setText("个人中心");
    }
    private void setInfo() {
        // Nickname and phone are read again from the stored user data on each call.
        UserDataUtils ud=new UserDataUtils(getActivity());
        tv_name.setText(ud.getNickName());
        tv_Phone.setText(ud.getPhone());
        setUserHead();
    }
    public void setUserHead() {
        // saveBitmap writes this same path, so this file serves as the cache of the rounded
        // avatar.
        String photofileName = CacheUtils.DIR_CACHE_IMAGE + "user_photo.png";
        File photoFile = new File(photofileName);
        if (photoFile.exists()) {
            // The cached file is shown with the base class's display options, with
            // head_default_img as the fallback image.
            ImageLoader.getInstance().displayImage(ImageLoaderUtil.convertFilePath2URI(photofileName), iv_head, getDisplayImageOptions(true, R.drawable.head_default_img));
        } else {
            UserDataUtils.showHeadImage(getActivity(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try{
                        // The image is rounded by passing 120 and 0x33ffffff to getRoundedBitmap.
                        // An exception here or while saving falls back to a fixed user icon.
                        Bitmap bm= BitmapUtils.getRoundedBitmap(loadedImage, 120,0x33ffffff);
                        iv_head.setImageBitmap(bm);
                        // Saving after display means the next refresh takes the file branch above.
                        saveBitmap(bm,CacheUtils.DIR_CACHE_IMAGE,"user_photo.png");
                    }catch (Exception e){
                        iv_head.setImageResource(com.tv.shidian.res.R.drawable.title_right_btn_user);
                    }
                }
            });
        }
    }

    /**
     * 保存图片
     *
     */
    public  void saveBitmap(Bitmap bm, String path, String picname) {
        // Any existing file is deleted first and then written fresh as PNG. PNG is lossless, so
        // Android ignores the quality value 90.
        File f= new File(path,picname);
        if(f.exists()){
            f.delete();
        }
        try {
            // Failures are only printed to the stack trace, and the caller gets no result telling
            // whether the file was written.
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            SDLog.i("info","已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void getGold(){
        // This fragment is passed to the API call together with the handler. On success, the
        // decrypted body is parsed as JSON and its coin string is shown. A parse error or a failed
        // request leaves the text as it was.
        DogApi.getInstance(getActivity()).getGold(this, new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    tv_gold.setText(new JSONObject(responseString).getString("coin"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==v_gold_get){
            // The top-up page URL comes from the url_dog_chongzhi resource through
            // throughEffectiveHostNet, and the page has a fixed title.
            Bundle bundle = WebDefFragment.createArguments("充值", ApiUtil.throughEffectiveHostNet(getActivity(),R.string.url_dog_chongzhi), false, false, null, null, null, "");
            AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false, bundle);
        }else if(v==v_gold_list){
            // The list screens are started by fragment class name through SDActivity. The
            // ShopListFragment here is the one from the me package, not the shop tab's.
            SDActivity.startActivity(getActivity(), null, GoldListFragment.class.getName());
        }else if(v==v_shop_list){
            SDActivity.startActivity(getActivity(), null, ShopListFragment.class.getName());
        }else if(v==v_game_list){
            SDActivity.startActivity(getActivity(), null, GameListFragment.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, even while the tab is hidden, because every tab resumes with
        // the activity. Hide and show in DogMainFragment never call onResume, which is why
        // onHiddenChanged refreshes as well.
        setInfo();
        getGold();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh happens only when the tab becomes visible, not when it is hidden.
        if(!hidden) {
            setInfo();
            getGold();
        }
    }
}
