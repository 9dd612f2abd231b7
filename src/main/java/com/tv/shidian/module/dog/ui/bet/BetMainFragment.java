/*
 * Shows the dog-race betting menu: four entries that each ask the server for a bet screen, plus
 * two buttons and six rows that open web pages, and a header button that opens a seventh page.
 * When the activity is created, the header is set up and getGames is requested. Its link_list
 * response fills url5 to url7, title5 to title7 and linkList, and only then do the web-opening
 * views get click listeners. Tapping a bet entry calls getData with a flag from "1" to "4", and a
 * result of "0" starts the matching bet fragment with the raw response as its argument.
 */
package com.tv.shidian.module.dog.ui.bet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.ad.utils.AdJump;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.module.web.WebDefFragment;
import com.tv.shidian.net.DogBetApi;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BetMainFragment extends BasicFragment implements View.OnClickListener  {

	
	/**
	 * The four single views start a bet request, while the six betViews open the web pages kept in
	 * linkList, so betViews[i] pairs with linkList entry i, which comes from link_list key 8+i.
	 */
	private View bet1View, bet2View, bet3View, bet4View,
			betViews[] = new View[6];
	private Button amtButton, carPrizeButton;
	/**
	 * Filled from link_list keys 5, 6 and 7; title5 keeps its preset text until a load succeeds,
	 * and the others stay null until then.
	 */
	private String url5, title5 = "玩法说明", url6, title6, url7, title7;
	/**
	 * Holds title and url maps for link_list keys 8 to 13, in that order, appended by each
	 * successful load.
	 */
	private ArrayList<HashMap<String, String>> linkList = new ArrayList<HashMap<String, String>>();

	@Override
	protected String getUmengName() {
		return "赛狗_竞猜_玩法";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.game_dog_bet_game_main, null);
		bet1View = rootView.findViewById(R.id.dog_bet1_one);
		bet2View = rootView.findViewById(R.id.dog_bet2_one);
		bet3View = rootView.findViewById(R.id.dog_bet3_one);
		bet4View = rootView.findViewById(R.id.dog_bet3_one1);
		betViews[0] = rootView.findViewById(R.id.dog_bet1_one1);
		betViews[1] = rootView.findViewById(R.id.dog_bet1_one2);
		betViews[2] = rootView.findViewById(R.id.dog_bet2_one1);
		betViews[3] = rootView.findViewById(R.id.dog_bet2_one2);
		betViews[4] = rootView.findViewById(R.id.dog_bet3_one2);
		betViews[5] = rootView.findViewById(R.id.dog_bet3_one3);
		amtButton = (Button) rootView.findViewById(R.id.dog_bet_game_main_amt_btn);
		carPrizeButton = (Button) rootView.findViewById(R.id.dog_bet_game_main_carprize_btn);
		
		// Only the four bet entries get listeners here; the buttons and betViews wait for the link
		// data, because their taps read url5, url6 and linkList.
		bet1View.setOnClickListener(this);
		bet2View.setOnClickListener(this);
		bet3View.setOnClickListener(this);
		bet4View.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// headView runs before getData, so the header button starts with title7 unset, and its
		// text is replaced when the links arrive.
		headView();
		getData();

	}

	private void headView() {
		getHeadView().getTitleTextView().setText("竞猜及玩法");
		// Clearing the background resource leaves the right button showing plain text.
		getHeadView().getButtonRight().setBackgroundResource(0);
		getHeadView().getButtonRight().setText(title7);
		getHeadView().getButtonRight().setVisibility(View.VISIBLE);
		getHeadView().getButtonRight().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// title7 and url7 are read when the button is tapped, so the page opened
						// comes from the latest successful load; before one, the tap does nothing.
						if (url7 == null) return;
						Bundle data = WebDefFragment.createArguments(title7,
								url7, false, null, null, "");
						AdJump.jumpAdTV2(getActivity(), null,
								WebDefActivity.class, false, data);

					}
				});
	}

	/**
	 * Loads the games and the link list; cancelling the loading dialog finishes the hosting
	 * activity as well as marking the request cancelled.
	 */
	private void getData() {
		DogBetApi.getInstance(getActivity()).getGames(this,
				new TVHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, true,
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										getActivity().finish();
										setIsCancel(true);
									}
								});
					}

					@Override
					public void onFinish() {
						// The dialog is dismissed after a 400 ms delay.
						dismissLoaddingDelayed(400);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {

						try {
							JSONObject json = new JSONObject(responseString);
							// Each link is an object under a string key ("5", "6" and so on);
							// getJSONObject throws when a key is missing, and the catch below
							// routes that to onFailureDecrypt.
							JSONObject link = json.getJSONObject("link_list");
							url5 = link.getJSONObject("" + 5).getString("url");
							title5 = link.getJSONObject("" + 5).getString(
									"title");
							url6 = link.getJSONObject("" + 6).getString("url");
							title6 = link.getJSONObject("" + 6).getString(
									"title");
							url7 = link.getJSONObject("" + 7).getString("url");
							title7 = link.getJSONObject("" + 7).getString(
									"title");

							amtButton.setText(title5);
							carPrizeButton.setText(title6);
							getHeadView().getButtonRight().setText(title7);
							
							// Keys 8 to 13 give six entries, one for each betViews slot; if one is
							// missing, the loop stops with the fields for keys 5 to 7 already set
							// but with no listeners yet attached below.
							for (int i = 8; i <= 13; i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", link.getJSONObject("" + i)
										.getString("title"));
								map.put("url", link.getJSONObject("" + i)
										.getString("url"));
								linkList.add(map);
							}
							// These listeners are attached only after all six entries are added,
							// so a tap cannot reach linkList.get(i) before entries 0 to 5 exist.
							amtButton.setOnClickListener(BetMainFragment.this);
							carPrizeButton.setOnClickListener(BetMainFragment.this);
							for (int i = 0; i < betViews.length; i++) {
								betViews[i].setOnClickListener(BetMainFragment.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response is reported the same way as a network failure,
							// with the get_data_err toast.
							onFailureDecrypt(statusCode, headers,
									responseString, new Throwable(e
											.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(R.string.get_data_err);
					}
				});
	}

	/**
	 * Asks the server whether the bet type given by flag ("1" to "4") is open; unlike the first
	 * load, cancelling here only marks the request cancelled and leaves this screen open.
	 */
	private void getData(final String flag) {
		DogBetApi.getInstance(getActivity()).getBet(this, flag,
				new TVHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, true,
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										setIsCancel(true);
									}
								});
					}

					@Override
					public void onFinish() {
						dismissLoaddingDelayed(400);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							// A result of "0" opens the bet screen and hands it the whole response
							// text under the key "data"; flags "1" and "2" open the single-race
							// pick screens, "3" and "4" the BetTwo screens, and any other flag
							// opens nothing.
							if (json.getString("result").equals("0")) {
								Bundle bundle = new Bundle();
								bundle.putString("data", responseString);
								if (flag.equals("1")) {
									SDActivity.startActivity(getActivity(),
											bundle, BetOneFragment.class.getName());
								}else if(flag.equals("2")){
									SDActivity.startActivity(getActivity(),
											bundle, BetOne1Fragment.class.getName());
								}else if(flag.equals("3")){
									SDActivity.startActivity(getActivity(),
											bundle, BetTwoFragment.class.getName());
								}else if(flag.equals("4")){
									SDActivity.startActivity(getActivity(),
											bundle, BetTwo1Fragment.class.getName());
								}
								
							} else {
								String msg;
								// Shows the server's msg when present, otherwise a fixed text.
								if (json.has("msg")) {
									msg = json.getString("msg");
								} else {
									msg = "竞猜未开始";
								}

								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailureDecrypt(statusCode, headers,
									responseString, new Throwable(e
											.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(getString(R.string.get_data_err));

					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == bet1View) {
			getData("1");
		}else if(v==bet2View){
			getData("2");
		}else if(v==bet3View){
			getData("3");
		}else if(v==bet4View){
			getData("4");
		}else if (v == amtButton) {
			Bundle data = WebDefFragment.createArguments(title5, url5, false,
					null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		} else if (v == carPrizeButton) {
			Bundle data = WebDefFragment.createArguments(title6, url6, false,
					null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		} else if (v == betViews[0]) {
			HashMap<String, String> map = linkList.get(0);
			Bundle data = WebDefFragment.createArguments(map.get("title"),
					map.get("url"), false, null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		} else if (v == betViews[1]) {
			HashMap<String, String> map = linkList.get(1);
			Bundle data = WebDefFragment.createArguments(map.get("title"),
					map.get("url"), false, null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		} else if (v == betViews[2]) {
			HashMap<String, String> map = linkList.get(2);
			Bundle data = WebDefFragment.createArguments(map.get("title"),
					map.get("url"), false, null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		} else if (v == betViews[3]) {
			HashMap<String, String> map = linkList.get(3);
			Bundle data = WebDefFragment.createArguments(map.get("title"),
					map.get("url"), false, null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		} else if (v == betViews[4]) {
			HashMap<String, String> map = linkList.get(4);
			Bundle data = WebDefFragment.createArguments(map.get("title"),
					map.get("url"), false, null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		} else if (v == betViews[5]) {
			HashMap<String, String> map = linkList.get(5);
			Bundle data = WebDefFragment.createArguments(map.get("title"),
					map.get("url"), false, null, null, "");
			AdJump.jumpAdTV2(getActivity(), null, WebDefActivity.class, false,
					data);
		}
	}

}
