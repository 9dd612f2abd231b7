/*
 * Shows live channels in a pull-to-refresh list. A refresh fetches the channels through LiveTVApi,
 * parses the JSON into liveList and hands that same list to the adapter. Tapping a row opens
 * livePlayActivity with the chosen liveListMode, then reports the click. If the report succeeds,
 * the row's local read count goes up by one. The field liveList is shared by the click handler,
 * the click-count callback and the adapter, so each of them indexes whatever list the last
 * successful fetch installed.
 */
package com.tv.shidian.module.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.shidian.SDK.gson.reflect.TypeToken;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.FailReason;
import com.shidian.SDK.imageloader.core.assist.ImageLoadingListener;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.SDK.utils.GsonUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.shidian.SDK.utils.exception.SDException;
import com.shidian.SDK.widget.SdWebView;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.live.bean.liveListMode;
import com.tv.shidian.net.LiveTVApi;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class liveListFragment extends BasicFragment{
	
	private PullToRefreshListView prlv_live_list;
	private ListView lv;
	private lvAdapter adapter;
	private ArrayList<liveListMode> liveList;
	
	private SdWebView wv_detail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate( R.layout.live_list_main, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the header title first, then builds the list and its listeners.
		headView();
		listView();
	}
	
	private void headView(){
		TextView titleTextView = getHeadView().getTitleTextView();
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText("手机电视");
	}
	
	private void listView(){
		prlv_live_list = (PullToRefreshListView) getView().findViewById(R.id.prlv_live_list);
		prlv_live_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv = prlv_live_list.getRefreshableView();
		// Puts the view into its refreshing state. The request itself is made in the
		// OnRefreshListener attached below.
		prlv_live_list.setRefreshing();
		// Starts empty so the adapter and the isEmpty check in the click handler work before the
		// first response arrives.
		liveList = new ArrayList<liveListMode>();
		adapter = new lvAdapter(liveList);
		lv.setAdapter(adapter);
		prlv_live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(!liveList.isEmpty()){
					// the pull-to-refresh header takes list position 0
					Intent intent = new Intent(getActivity(),livePlayActivity.class);
					// The same list index is passed to clickLiveNum. For example, tapping the
					// first channel gives position 1, which reads index 0 here and is used again
					// as index 0 in the count update.
					intent.putExtra("liveModel",liveList.get(position-1));
					startActivity(intent);
					clickLiveNum(liveList.get(position-1).getId(),position-1);
				}
			}
		});
		prlv_live_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LiveTVApi.getInstance(getActivity()).livelist(getChildFragment(), new TVHttpResponseHandler(){
					@Override
					public void onStart() {
					}
					@Override
					public void onFinish() {
						// The refresh indicator is closed 200 ms after the request's finish
						// callback, not at once.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								prlv_live_list.onRefreshComplete();
							}
						}, 200);
					}
					@Override
					public void onSuccessDecrypt(int statusCode,Header[] headers, String responseString) {
						try {
							// Replaces liveList with a new parsed list and hands it to the
							// adapter, so the click handler and the rows read the same object. If
							// parsing throws SDException, the exception is only printed and the
							// previous list stays shown.
							liveList = GsonUtil.fromJson(responseString, new TypeToken<ArrayList<liveListMode>>() {}.getType());
							adapter.notifyDataSetChanged(liveList);
						} catch (SDException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailureDecrypt(int statusCode,Header[] headers, String responseString,
							Throwable throwable) {
						// The toast joins the get_data_err text with the throwable's message.
						showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
					}
				});
				
			}
		});
	}
	
	/**
	 * Sends a view count for channel id. On success, the entry at position is read from whatever
	 * list liveList holds when the response arrives.
	 */
	private void clickLiveNum(String id,final int position){
		LiveTVApi.getInstance(getActivity()).clickLiveVido(id, getChildFragment(), new TVHttpResponseHandler(){
				
				@Override
				public void onSuccessDecrypt(int statusCode,Header[] headers, String responseString) {
					SDLog.i("info","统计上传成功");
					String mReadcount = liveList.get(position).getReadcount();
					// An empty read count is left untouched. A non-empty one must parse as an int:
					// "41" becomes 42 and is stored back as "42", and then the rows are redrawn.
					if(StringUtil.isNotEmpty(mReadcount)){
						int num = Integer.valueOf(liveList.get(position).getReadcount())+1;
						liveList.get(position).setReadcount(num+"");
						adapter.notifyDataSetChanged(liveList);
					}
				}
				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					SDLog.e("info","统计上传失败");
				}
			});
	}
	
	@Override
	protected String getUmengName() {
		// The same title as the header is used as the Umeng page name.
		return "手机电视";
	}
	
	@Override
	protected BasicFragment getChildFragment() {
		// This fragment is the owner passed to every LiveTVApi request made here.
		return this;
	}
	
	/**
	 * Keeps a reference to the caller's list, not a copy. notifyDataSetChanged(list) swaps that
	 * reference and then redraws the rows.
	 */
	class lvAdapter extends BaseAdapter{

		/**
		 * This initial list is replaced at once by the constructor argument.
		 */
		private ArrayList<liveListMode> mLiveList = new ArrayList<liveListMode>();
		public lvAdapter(ArrayList<liveListMode> liveList) {
			mLiveList = liveList;
		}
		public void notifyDataSetChanged(ArrayList<liveListMode> liveList){
			mLiveList = liveList;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mLiveList.size();
		}
		@Override
		public Object getItem(int position) {
			return mLiveList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Each row is inflated only when no recycled view is given. Its three children are cached
		 * in a ViewHolder stored as the view's tag, so later calls skip findViewById.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;  
            if (convertView == null) {  
                viewHolder = new ViewHolder();  
                convertView = LayoutInflater.from(getActivity()).inflate(
                		R.layout.live_list_item, null);  
                viewHolder.iv_tvicon = (ImageView) convertView.findViewById(R.id.iv_tvicon);
                viewHolder.tv_tvname = (TextView) convertView.findViewById(R.id.tv_tvname);
                viewHolder.tv_collect_num = (TextView) convertView.findViewById(R.id.tv_collect_num);
                convertView.setTag(viewHolder);  
            } else {  
                viewHolder = (ViewHolder) convertView.getTag();  
            }  
            // Tags the icon with this row's image URL, so the async callback can tell whether the
            // view still belongs to that URL.
            viewHolder.iv_tvicon.setTag(mLiveList.get(position).getImg());
            if(!mLiveList.isEmpty()){
            	 viewHolder.tv_tvname.setText(mLiveList.get(position).getContent());
                 viewHolder.tv_collect_num.setText(mLiveList.get(position).getReadcount());
    			 // Shows the default picture first, so a recycled row does not keep the previous
    			 // channel's image while the new one loads.
    			 viewHolder.iv_tvicon.setImageDrawable(getResources().getDrawable(R.drawable.def_img));
    			 // The tag was set just above, so this check only fails when the image URL is
    			 // null. In that case the row keeps the default picture and no load starts.
    			 if(viewHolder.iv_tvicon.getTag()!=null){
    				 if(viewHolder.iv_tvicon.getTag().equals(mLiveList.get(position).getImg())){
    					 
    					 ImageLoader.getInstance().displayImage(mLiveList.get(position).getImg(),
    							 viewHolder.iv_tvicon,new ImageLoadingListener(){
    						@Override
    						public void onLoadingCancelled(String imageUri, View view) {
    						}
    						@Override
    						public void onLoadingComplete(String imageUri, View view,
    								Bitmap loadedImage) {
    		                    if (loadedImage != null) {
    		                        ImageView iv = (ImageView) view;
    		                        String imageUrlTag = (String) iv.getTag();
    		                        // skip if the recycled view now shows another item
    		                        if (imageUrlTag != null&& imageUrlTag.equals(
    		                        		mLiveList.get(position).getImg())) {
    		                            // The loaded bitmap is stretched to fill the icon's
    		                            // bounds.
    		                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
    		            				iv.setImageDrawable(null);
    		            				iv.setImageBitmap(loadedImage);
    		                        }
    		                    }
    						}
    						@Override
    						public void onLoadingFailed(String imageUri, View view,
    								FailReason failReason) {
    							ImageView iv = (ImageView) view;
        			  			// A failed load leaves the default picture in place.
        			  			iv.setImageDrawable(getResources().getDrawable(R.drawable.def_img));
    						}
    						@Override
    						public void onLoadingStarted(String imageUri, View view) {
    						}
    			  		 });
    				 }
    			 }
            }
			return convertView;
 
		}
		/**
		 * Holds a row's child views so getView can reuse them through the convert view's tag.
		 */
		class ViewHolder{
			public ImageView iv_tvicon;
            public TextView tv_tvname;
            public TextView tv_collect_num;
		}
	}

}
