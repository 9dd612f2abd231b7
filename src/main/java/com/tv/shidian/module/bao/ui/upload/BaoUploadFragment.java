/*
 * Screen for composing and submitting a report: either typed text or a recorded voice clip, plus
 * photos or a video handled by AddPhotoView, the located address, and either a chosen category
 * (type 0) or a "nid" argument (type 1). onActivityCreated wires everything, and init must run
 * first because every later step reads the fields it sets. Each panel-switching handler shows one
 * of three panels (text entry, record button, recorded clip) and hides the other two. Recording
 * goes through RecorderService into one temp file, and a one-second countdown tracks its length.
 * The submit button runs upload, which checks the content, sends it through BaoApi and, on
 * success, opens the share screen or closes the activity.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.shidian.SDK.recordaudio.RecorderService;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.bao.ui.BaoBaseFragment;
import com.tv.shidian.module.main.tv2.utils.MainOptions;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.BaiduLocsUitls;
import com.tv.shidian.utils.CacheUtils;
import com.tv.shidian.view.HeadView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class BaoUploadFragment extends BaoBaseFragment {

	/**
	 * Page name used for analytics; type 1 gets a fixed label, and every other type gets the
	 * string resource.
	 */
	protected String getUmengName() {
		if (type == 1) {
			return "微直播_发布新闻";
		}
		return getString(R.string.umeng_fragment_bao_upload);
	}
	
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	private int type;
	private ArrayList<HashMap<String, Object>> list_type;
	private int selected_item;

	private View v_record_auido;
	private View v_text;
	private EditText et_text;
	private Button btn_recod;
	private View v_change_record;
	private View v_change_text;
	private View v_class;
	private TextView tv_class;
	private TextView tv_address;
	private AddPhotoView addPhotoView;
	private HorizontalScrollView hor_img_upload;
	private View v_audio;
	private TextView tv_audio;
	private View v_audio_del;
	private TextView tv_bao_guize;

	private boolean sending;
	private int timing;
	private int sec;

	private String audio_path = CacheUtils.DIR_CACHE + "tmp.amr";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With the TV3 option on, the alternate layout is used; both layouts must contain every
		// view id that init looks up.
		int res = R.layout.bao_upload;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_upload_3;
		}
		return inflater.inflate(res, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		init();
		setGuize();
		headView();
		changeTextAndAudioListener();
		recordListener();
		delAudioListener();
		clasListener();
		startGps();
		deleteVideo();
	}
	
	private void init() {
		// Arguments must be present; type defaults to 0, and for type 0 list_type must hold an
		// entry at selected_item, because clasListener and upload index it directly.
		type = getArguments().getInt("type", 0);
		list_type = (ArrayList<HashMap<String, Object>>) getArguments()
				.getSerializable("list_type");
		selected_item = getArguments().getInt("selected_item");
		v_record_auido = getView().findViewById(R.id.bao_upload_record_audio_L);
		v_text = getView().findViewById(R.id.bao_upload_text_L);
		et_text = (EditText) getView().findViewById(R.id.bao_upload_text_edit);
		btn_recod = (Button) getView().findViewById(
				R.id.bao_upload_record_btn_audio);
		v_change_record = getView().findViewById(R.id.bao_upload_change_audio);
		v_change_text = getView().findViewById(
				R.id.bao_upload_change_keyboard);
		v_class = getView().findViewById(R.id.bao_upload_clas);
		tv_class = (TextView) getView().findViewById(R.id.bao_upload_clas_text);
		tv_address = (TextView) getView().findViewById(
				R.id.bao_upload_address_text);
		hor_img_upload = (HorizontalScrollView) getView().findViewById(
				R.id.bao_add_photo_scroll);
		v_audio = getView().findViewById(R.id.bao_upload_audio_l);
		tv_audio = (TextView) getView().findViewById(R.id.bao_upload_audio_text);
		v_audio_del = getView().findViewById(R.id.bao_upload_audio_del);
		tv_bao_guize = (TextView) getView().findViewById(
				R.id.bao_upload_guize_text);
		addPhotoView = new AddPhotoView(getActivity(), this, hor_img_upload);
		// 3 is the same value the toggle sets when the text panel is shown, and 2 is used for the
		// record panel.
		addPhotoView.setVersion(3);
	}

	private void setGuize() {
		if (type == 0) {
			String guize = getString(R.string.bao_upload_info_text);
			guize = String.format(guize, getString(R.string.tv_name));
			tv_bao_guize.setText(guize);
		} else if (type == 1) {
			tv_bao_guize.setText("");
		}
	}

	private void headView() {
		HeadView hv = getHeadView();
		if (type == 0) {
			hv.getTitleTextView().setText(getString(R.string.bao_upload_head_title));
		} else if (type == 1) {
			hv.getTitleTextView().setText("发布新闻");
		}
		hv.getButtonRight().setText(getString(R.string.submit));
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upload(addPhotoView.isShowVideoImage());
			}
		});
	}

	private void upload(boolean isShowVideoImage) {
		String msg = null;
		File f_audio = null;
		File[] f_img = null;
		// Without a video, the visible panel decides what is sent: the text, which must be
		// non-empty, or the temp audio file, which must exist. If the record panel is showing with
		// no clip yet, the upload is refused. Images are attached only in this branch.
		if (!isShowVideoImage) {
			if (v_text.getVisibility() == View.VISIBLE) {
				msg = et_text.getText().toString();
				if (StringUtil.isEmpty(msg)) {
					showToast(R.string.bao_upload_msg_null);
					return;
				}
			} else if (v_audio.getVisibility() == View.VISIBLE) {
				f_audio = new File(audio_path);
				if (!f_audio.exists()) {
					showToast(R.string.bao_upload_msg_null);
					return;
				}
			} else {
				showToast(R.string.bao_upload_msg_null);
				return;
			}

			f_img = addPhotoView.getImagePaht();
		} else {
			// With a video shown, the text is sent as is, without the empty check, and neither
			// images nor audio are attached.
			msg = et_text.getText().toString();
		}

		// Whatever the address view holds at submit time is sent; if no location fix has arrived
		// yet, that is the layout's initial text.
		String location = tv_address.getText().toString();
		String type_id;
		// Type 0 sends the selected category's "id"; any other type sends the "nid" argument.
		if (type == 0) {
			type_id = list_type.get(selected_item).get("id").toString();
		} else {
			type_id = getArguments().getString("nid");
		}

		BaoApi.getInstance(getActivity()).uploadBao(this, type, type_id, msg,
				location, f_img, f_audio, VIDEO_PATH, VIDEO_IMAGE_PATH, new TVHttpResponseHandler() {
					public void onStart() {
						showLoadding(R.string.upload_loadding, false, false, null);
					}

					public void onFinish() {
						dismissLoaddingDelayed(200);
					}

					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						// Only an error code of 1 counts as success; anything else is routed to
						// onFailure with a generic message.
						if (ParseUtil.parseErrCode(responseString) != 1) {
							onFailure(statusCode, headers, responseString,
									new Throwable("service return err"));
							return;
						}

						if (type == 0) {
							Bundle bundle = new Bundle();
							// The category id is stored as an Object and goes through toString and
							// Integer.valueOf, so a non-numeric id throws here.
							bundle.putInt("id", Integer.valueOf(list_type.get(selected_item).get("id").toString()));
							Intent intent = new Intent(getActivity(), BaoUploadShareActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().finish();
						} else {
							getActivity().finish();
						}
					}

					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.upload_err),
								throwable.getMessage()));
					}
				});
	}

	private void changeTextAndAudioListener() {
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				// While a video is attached, switching between text and voice is blocked.
				if (addPhotoView.isShowVideoImage()) {
					v_change_record.setClickable(false);
					showToast(R.string.bao_upload_select_vidiooraudio);
				} else if (v_text.getVisibility() == View.VISIBLE) {
					v_record_auido.setVisibility(View.VISIBLE);
					v_text.setVisibility(View.INVISIBLE);
					v_audio.setVisibility(View.INVISIBLE);
					// Going to the record panel drops any typed text, so a message is either text
					// or voice, never both.
					et_text.setText("");
					addPhotoView.setVersion(2);
				} else {
					v_record_auido.setVisibility(View.INVISIBLE);
					v_text.setVisibility(View.VISIBLE);
					v_audio.setVisibility(View.INVISIBLE);
					addPhotoView.setVersion(3);
				}
			}
		};

		v_change_record.setOnClickListener(click);

		v_change_text.setOnClickListener(click);
	}

	private void startGps() {
		BaiduLocsUitls.startLocation(getActivity(), true,
				new BDLocationListener() {
					public void onReceiveLocation(BDLocation location) {
						// Each location callback overwrites the address view with the latest
						// address string.
						tv_address.setText(location.getAddrStr());
					}
				});
	}

	private void delAudioListener() {
		v_audio_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v_record_auido.setVisibility(View.INVISIBLE);
				v_text.setVisibility(View.VISIBLE);
				v_audio.setVisibility(View.INVISIBLE);
				File f = new File(audio_path);
				// Removing the file means upload's exists check fails until a new clip is
				// recorded.
				if (f.exists()) f.delete();
			}
		});
	}

	private void clasListener() {
		// Only type 0 has categories; the row shows the current one and opens the picker with
		// request code 10010, which onActivityResult matches.
		if (type == 0) {
			tv_class.setText(list_type.get(selected_item).get("name")
					.toString());
			v_class.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("selected_item", selected_item);
					bundle.putSerializable("list_type", list_type);
					Intent intent = new Intent(getActivity(),
							BaoClasSelectActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10010);
				}
			});
		} else {
			v_class.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void recordListener() {
		btn_recod.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event, so this button keeps receiving the matching
				// UP or CANCEL after DOWN.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int res = R.drawable.bao_record_audio_btn_up;
					if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
						res = R.drawable.bao_play_audio_bg_3;
					}
					v.setBackgroundResource(res);
					btn_recod.setText(R.string.bao_upload_touch_up);
					boolean isHighQuality = false;
                    // isHighQuality is fixed to false, so the format is always AMR_NB (3).
                    int outputFormat = isHighQuality ? MediaRecorder.OutputFormat.AMR_WB : MediaRecorder.OutputFormat.AMR_NB;
                	// Every press records to the same audio_path, replacing the previous clip.
                	RecorderService.startRecording(getActivity(), outputFormat, audio_path, isHighQuality, -1L);
                	sending = false;
                	timing = MAX_AUDIO_TIME;
                	// counts down once per second until released or the time limit is hit; a
                	// countdown still running from the press before is dropped first
                	removeCallbacks(countdown);
                	post(countdown = new Runnable() {

						@Override
						public void run() {
							// The first run comes right away, then once per second. Example:
							// releasing after five decrements leaves timing 55, so sec = 60 − 55 =
							// 5 on the next run. Reaching 0 gives sec = 60.
							if (!sending) {
								if (timing == 0) {
									showToast(R.string.bao_upload_record_time_max);
									sec = MAX_AUDIO_TIME - timing;
									recorderOver();
								} else {
									timing--;
									postDelayed(this, 1000);
								}
							} else {
								sec = MAX_AUDIO_TIME - timing;
								recorderOver();
							}
						}
					});
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Only a flag is set here; the running countdown notices it on its next tick
					// and ends the recording, so the stop can lag a release by up to a second.
					sending = true;
					// Under the TV3 option, the pressed and released states use the same drawable.
					res = R.drawable.bao_record_audio_btn_down;
					if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
						res = R.drawable.bao_play_audio_bg_3;
					}
					btn_recod.setBackgroundResource(res);
					btn_recod.setText(R.string.bao_upload_touch_say);
					break;
				}
				return true;
			}
		});
	}
	
	private void setAudio() {
		// Duration is shown as whole seconds with a trailing double-quote mark.
		tv_audio.setText(sec + "\"");
		v_record_auido.setVisibility(View.INVISIBLE);
		v_text.setVisibility(View.INVISIBLE);
		v_audio.setVisibility(View.VISIBLE);
		
	    // The clip panel is made visible before the recording is stopped.
	    RecorderService.stopRecording(getActivity());
	}

	private void recorderOver() {
		// timing still at its maximum means the countdown ended before any decrement, with sec 0;
		// the stop is then delayed by one second instead of happening at once.
		if (timing == MAX_AUDIO_TIME) {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					setAudio();
				}
			}, 1000);
		} else {
			setAudio();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code other than the category picker's belongs to the photo or video
		// picker.
		if (requestCode != 10010)
			addPhotoView.onActivityResult(requestCode, resultCode, data);
		// A null result keeps the previous category, and a missing extra falls back to item 0.
		if (requestCode == 10010 && null != data) {
			selected_item = data.getIntExtra("selected_item", 0);
			tv_class.setText(list_type.get(selected_item).get("name")
					.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recording limit in seconds; it is both the countdown's start value and the base from which
	 * sec is derived.
	 */
	private final int MAX_AUDIO_TIME = 60;
	private Runnable countdown;
	
	/**
	 * Fixed paths shared with AddPhotoView; both files are always passed to uploadBao, whether or
	 * not a video was picked.
	 */
	private File VIDEO_PATH = new File(AddPhotoView.VIDEO_PATH);
	private File VIDEO_IMAGE_PATH = new File(AddPhotoView.VIDEO_IMAGE_PATH);
	
	/**
	 * 删除视频
	 */
	private void deleteVideo() {
		// Clears any video and thumbnail left at those paths when the screen opens, before a new
		// one can be picked.
		VIDEO_PATH.delete();
		VIDEO_IMAGE_PATH.delete();
	}
}
