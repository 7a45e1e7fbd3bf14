/*
 * Runs a doctor's consultation chat with one user: it pages through the message history, appends
 * records from live polling, sends text, image and voice messages, and can end the consultation.
 * Every network reply comes back through requestSuccess or requestFail, which branch on a sign
 * string ("msgRecord", "getRecord", "sendMsg", "endChat"). The data list backs the adapter and is
 * changed in place before each notifyDataSetChanged. currentPage and totalSize drive paging,
 * isFirst separates the first history load from later ones, and isEnd blocks every sending action
 * once the consultation is over.
 */
package com.bm.doctor.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.action.CoverResultAc;
import com.bm.doctor.adapter.ChatAdapter;
import com.bm.doctor.adapter.OnPlayVoiceListener;
import com.bm.doctor.bean.ChatBean;
import com.bm.doctor.dialog.DialogOfVoice;
import com.bm.doctor.home.HomeAc;
import com.bm.doctor.http.DataService;
import com.bm.doctor.http.GetChatList;
import com.bm.doctor.http.StaticField;
import com.bm.doctor.netbean.request.EndChatRequest;
import com.bm.doctor.netbean.request.MsgRecordRequest;
import com.bm.doctor.netbean.request.SendMsgRequest;
import com.bm.doctor.utils.DialogUtil;
import com.bm.doctor.utils.GetImg;
import com.bm.doctor.utils.GetImgUtil;
import com.bm.doctor.utils.StrUtils;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;
import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天界面 提供：聊天功能、咨询结束功能
 */
@InjectLayer(R.layout.ac_chat)
public class ChatActivty extends BaseActivity implements View.OnTouchListener
{
	/**
	 * The injection library sends clicks on views bound with OnClick to the private onClick(View)
	 * method below, which dispatches on the view id.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_send, btn_voice;
	/**
	 * Pull-refresh events from this list reach listCallBack; only type 2 is handled there, to load
	 * earlier records.
	 */
	@InjectView(down = true, pull = false)
	private ListView lv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private LinearLayout ll_bottomimg;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private EditText et_input;
	@InjectView
	private RelativeLayout rl_chatParent;
	@InjectView
	private TextView tv_title;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_right;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_endtalk;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_choosePic;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_voice;
	private ChatAdapter adapter;
	private List<ChatBean> data;
	private String userId;// 咨询用户的id
	private String doctorId;// 自己的id
	/**
	 * Sent with every message and with the end request, so it must be set before any send.
	 */
	private String talkId = null;// 咨询id
	GetImgUtil getImgUtil;
	private AlertDialog.Builder builder;
	/**
	 * Stays true until the first "msgRecord" reply is handled; that first reply scrolls to the
	 * bottom and starts live polling, and later replies take the paging branch.
	 */
	private boolean isFirst = true;
	/**
	 * Holds the text being sent; success clears it, and a failure puts it back into the input box.
	 */
	private String lastText = "";
	private String nickname = "";
	/**
	 * Comes from the "isEnd" extra and becomes true after a successful end; while true, the image,
	 * voice, end, send and input clicks only show a dialog.
	 */
	boolean	isEnd;
	private final int START_RECORD = 0;
	private final int STOP_RECORD = 1;
	/**
	 * One-based page index with 10 rows per page; a pull raises it, and a successful send resets
	 * it to 1.
	 */
	private int currentPage = 1;
	private Mp3Recorder mp3recorder;
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	/**
	 * The server's "total" count, or 0 when it does not parse; more pages exist only while
	 * data.size() is below it.
	 */
	private int totalSize = 0;
	DialogOfVoice dialog; 

	@InjectPullRefresh
	private void listCallBack(int type)
	{
		// With 10 rows loaded and a total of 25, page 2 is requested; with 25 of 25 loaded, the
		// refresh animation is just ended.
		switch (type)
		{
			case 2:// 还有未加载的记录时翻页
				if (data.size() < totalSize)
				{
					currentPage++;
					msgRecord();
				} else
					PullToRefreshManager.getInstance().onHeaderRefreshComplete();
				break;
		}
	}

	@InjectInit
	private void init()
	{
		// 软键盘不会自动弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getImgUtil = new GetImgUtil(this);
		data = new ArrayList<ChatBean>();
		adapter = new ChatAdapter(this, data, listener);
		lv.setAdapter(adapter);
		mGetChatList = new GetChatList();
		userId = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		isEnd = getIntent().getBooleanExtra("isEnd", false);
		talkId = getIntent().getStringExtra("checkId");
		// Falls back to the "talkId" extra when "checkId" is empty.
		if (Tools.judgeStringEquals(talkId, ""))
			talkId = getIntent().getStringExtra("talkId");
		doctorId = getValueBySPF("doctorId", "");
		// Touches on the hold-to-talk button go to onTouch, which drives recording.
		btn_voice.setOnTouchListener(this);
		mp3recorder = new Mp3Recorder();
		tv_title.setText(nickname);
		// The STOP_RECORD branch uploads StaticField.SDCARD_PATH + "/chat_voice.mp3", so this name
		// and that path must stay in step.
		mp3recorder.setFileName("chat_voice.mp3");
		// 获取音频管理器
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				closeInput();
			}
		});
		// The first page is requested with isFirst still true, so its reply takes the first-load
		// branch.
		msgRecord();
		// An ended chat makes the input box unfocusable and hides the keyboard.
		if(isEnd){
			et_input.setFocusable(false);
			hideSoftInputMethod(et_input);
		}else{
			et_input.setFocusable(true);
			showSoftInputMethod(et_input);
		}
	}

	private GetChatList mGetChatList;

	/**
	 * Asks for page currentPage of 10 rows for this user and doctor; the reply is handled under
	 * "msgRecord".
	 */
	private void msgRecord()
	{
		MsgRecordRequest bean = new MsgRecordRequest();
		bean.setUserId(userId);
		bean.setDoctorId(doctorId);
		bean.setRows("10");
		bean.setPage(currentPage + "");
		bean.setType("2");
		DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/talk/", handler_request, "msgRecord", bean);
	}

	/**
	 * Sends whatever is in lastText, so callers set lastText first; requestSuccess and requestFail
	 * handle the "sendMsg" sign.
	 */
	public void sendTextMsg()
	{
		SendMsgRequest bean = new SendMsgRequest();
		bean.setUserId(userId);
		bean.setDoctorId(doctorId);
		bean.setSenderType("2");
		bean.setContent(lastText);
		bean.setTalkId(talkId);
		bean.setContentType("1");
		DataService.getInstance().sendMsg(handler_request, null, bean);
	}

	/**
	 * Shows a progress dialog and uploads the file at path with no text content; images are sent
	 * as type "2" and voice as "3". requestFail cancels the dialog on failure.
	 */
	public void sendFileMsg(String path, String type)
	{
		showPD();
		SendMsgRequest bean = new SendMsgRequest();
		bean.setUserId(userId);
		bean.setDoctorId(doctorId);
		bean.setSenderType("2");
		bean.setContentType(type);
		bean.setTalkId(talkId);
		DataService.getInstance().sendMsg(handler_request, path, bean);
	}

	/**
	 * 结束咨询
	 */
	private void endTalk()
	{
		// Only talkId is sent; on success the "endChat" branch sets isEnd and shows a popup that
		// returns to HomeAc.
		EndChatRequest bean = new EndChatRequest();
		bean.setTalkId(talkId);
		DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/talk/", handler_request, "endChat", bean);
	}

	/**
	 * Streams the clip at path, relative to the server base, with a fresh player, and keeps a
	 * progress dialog up until buffering finishes or an error occurs.
	 */
	public void playVoice(String path, ImageView v, final AnimationDrawable anim)
	{
		// Releases any earlier player, so only one clip plays at a time.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{

					@Override
					public void onCompletion(MediaPlayer mp)
					{
						Log.i("JJY", "完成播放");
						// Stops and releases the player and ends the speaker animation.
						mp.stop();
						mp.release();
						anim.stop();
					}
				});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Returning false lets MediaPlayer go on to call the completion listener, which
				// releases the player and stops the animation.
				cancelPD();

				switch (what)
				{
					case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
						Log.i("JJY", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK"
										+ extra);
						break;
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						Log.i("JJY", "MEDIA_ERROR_SERVER_DIED" + extra);
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Log.i("JJY", "MEDIA_ERROR_UNKNOWN" + extra);
						break;

				}

				return false;
			}
		});

		mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
				{

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent)
					{
						// Playback starts only here, once buffering reports 100 percent;
						// onPrepared only logs.
						if (percent == 100)
						{
							cancelPD();
							mp.start();
						}

						Log.i("JJY", percent + "");

					}
				});

		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{

					@Override
					public void onPrepared(MediaPlayer mp)
					{
						Log.i("JJY", "onPrepared");

					}
				});

		try
		{
			// The dialog shown here is cancelled on full buffering, on an error callback, or on an
			// IOException from setDataSource.
			showPD();
			mediaPlayer.reset();
			mediaPlayer.setDataSource("http://203.0.113.10/xmys/" + path);
			mediaPlayer.prepareAsync();
		} catch (IOException e)
		{
			Log.e("JJY", e.getMessage());
			cancelPD();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(String sign, Bundle bundle)
	{
		if (sign.equals("msgRecord"))
		{
			LinkedTreeMap<String, Object> map = getDataMap(bundle);
			if (map != null)
			{
				try
				{
					// A missing or non-numeric total becomes 0, so no further pages are requested.
					totalSize = Integer.parseInt(StrUtils.getValue(map,"total"));
				} catch (NumberFormatException e)
				{
					totalSize = 0;
				}
				// Rows arrive in reversed server order (see parseToChatBean).
				List<ChatBean> temp = parseToChatBean(map);
				if (isFirst)
				{
					data.addAll(temp);
					adapter.notifyDataSetChanged();
					// Page 1 scrolls to the last row; any other page selects the second-to-last
					// row.
					int selection = data.size() - 1;
					if (currentPage == 1)
						lv.setSelection(selection);
					else
						lv.setSelection(selection - 1);
					// With a total of 7 and 7 rows loaded, the pull header is disabled because
					// nothing earlier is left.
					if (totalSize <= data.size())
					{
						PullToRefreshManager.getInstance().headerUnable();
					}
					PullToRefreshManager.getInstance().onHeaderRefreshComplete();
					isFirst = false;
					// Starts live polling; its results arrive as "getRecord", and onDestroy stops
					// it with setContinue(false).
					mGetChatList.getRecord(handler_request, userId,doctorId, "2");
				} else
				{
					// 翻页得到的较早记录放在最前面
					data.addAll(currentPage > 1 ? 0 : data.size(), temp);
					// 发送后记录超过一页时，下拉可以再加载较早的记录
					if (data.size() < totalSize)
						PullToRefreshManager.getInstance().headerEnable();
					adapter.notifyDataSetChanged();
					// When 10 earlier rows are inserted at index 0, row 10 is selected, which is
					// the row that was at the top before, so the view does not jump; page 1
					// scrolls to the end.
					lv.setSelection(currentPage > 1 ? temp.size() : adapter.getCount() - 1);
					PullToRefreshManager.getInstance().onHeaderRefreshComplete();
				}
			}
		} else if (Tools.judgeStringEquals(sign, "getRecord"))
		{
			// Polled records are appended at the end, and the list scrolls to the newest row.
			ArrayList<ChatBean> list = (ArrayList<ChatBean>) bundle.getSerializable("data");
			if (list != null && list.size() > 0)
			{
				data.addAll(list);
				adapter.notifyDataSetChanged();

				lv.setSelection(adapter.getCount() - 1);
			}
		} else if (Tools.judgeStringEquals(sign, "sendMsg"))
		{
			lastText = "";
			showToast("信息发送成功");
			// 重新加载最新一页，已发送的信息只显示一次
			data.clear();
			// The reload starts from the newest page; because isFirst is now false, page 1 is
			// appended at the end and the list scrolls to the bottom.
			currentPage = 1;
			adapter.notifyDataSetChanged();
			lv.setSelection(adapter.getCount() - 1);
			msgRecord();
		} else if (Tools.judgeStringEquals(sign, "endChat"))
		{
			// Marks the chat as ended before the popup, so sending stays blocked while the popup
			// is open.
			isFirst=true;
			isEnd=true;
			setPopup("已结束成功");
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle)
	{
		// Any failure cancels the progress dialog, including the one shown by sendFileMsg.
		cancelPD();
		if (sign.equals("getRecord"))
			showToast("初始化信息失败");
		else if (sign.equals("msgRecord"))
		{
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			showToast("获取聊天信息失败");
		} else if (sign.equals("sendMsg"))
		{
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			// Puts unsent text back into the input box so it can be sent again.
			if (!lastText.equals(""))
			{
				showToast("发送信息：“" + lastText + "”失败");
				et_input.setText(lastText);
			} else
				showToast("发送信息失败");
		} else if (Tools.judgeStringEquals(sign, "endChat"))
		{
			showToast("结束咨询失败！");
			DialogUtil.showStringDialgo(ChatActivty.this, "结束咨询失败！", "确定");
		}
	}

	/**
	 * Copies the fields of each entry under "rows" into a ChatBean; a missing "rows" gives an
	 * empty list. The result is reversed, so rows r1, r2, r3 become r3, r2, r1, and callers show
	 * index 0 at the top.
	 */
	private List<ChatBean> parseToChatBean(LinkedTreeMap<String, Object> map)
	{
		List<ChatBean> beans = new ArrayList<ChatBean>();
		if (map.get("rows") != null)
		{
			List<LinkedTreeMap<String, String>> rows = (List<LinkedTreeMap<String, String>>) map.get("rows");
			for (LinkedTreeMap<String, String> item : rows)
			{
				ChatBean bean = new ChatBean();
				bean.setContent(item.get("content"));
				bean.setCreateTime(item.get("createTime"));
				bean.setNickname(item.get("nickname"));
				bean.setUserIcon(item.get("userIcon"));
				bean.setDoctorIcon(item.get("doctorIcon"));
				bean.setContentType(item.get("contentType"));
				bean.setSenderType(item.get("senderType"));
				beans.add(bean);
			}
		}
		Collections.reverse(beans);
		return beans;
	}

	private void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ibtn_back:
				finishCurrentAc();
				break;
			// Opens CoverResultAc for this consultation, passing talkId as "checkId" together with
			// userId and nickname.
			case R.id.tv_right:
				Intent intent = new Intent();
				intent.setClass(this, CoverResultAc.class);
				intent.putExtra("checkId", talkId);
				intent.putExtra("userId", userId);
				intent.putExtra("nickname", nickname);
				startAc(intent);
				break;
			case R.id.ll_bottomimg:// 收起键盘
				closeInput();
				break;
			case R.id.tv_choosePic:// 发图片
				if(isEnd){
					DialogUtil.showStringDialgo(ChatActivty.this, "本次咨询已结束", "确定");
					return;
				}
				closeInput();
				// Created once and reused; onActivityResult reads its file_camera for a camera
				// result, so it must exist before that result arrives.
				if (getImg == null)
					getImg = new GetImg(this);
				DialogUtil.showChoosePictureDialog(getImg);
				break;
			case R.id.tv_voice:
				
				if(isEnd){
					DialogUtil.showStringDialgo(ChatActivty.this, "本次咨询已结束", "确定");
					return;
				}
				// The mode is read from the label text: "录音" switches to the hold-to-talk button
				// and hides the text box, and any other label switches back.
				if (tv_voice.getText().toString().equals("录音"))
				{
					tv_voice.setText("文字");
					btn_voice.setVisibility(View.VISIBLE);
					et_input.setVisibility(View.GONE);
				} else
				{
					tv_voice.setText("录音");
					btn_voice.setVisibility(View.GONE);
					et_input.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_endtalk:
				if(isEnd){
					DialogUtil.showStringDialgo(ChatActivty.this, "本次咨询已结束", "确定");
					return;
				}
				// The yes and no buttons both go to dialogListener; only yes calls endTalk.
				builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确认结束此次咨询吗？");
				builder.setPositiveButton("是", dialogListener);
				builder.setNegativeButton("否", dialogListener);
				builder.show();
				break;
			case R.id.et_input:
				if(isEnd){
					DialogUtil.showStringDialgo(ChatActivty.this, "本次咨询已结束", "好");
					return;
				}
				break;
			case R.id.btn_send:// 发送
				if(isEnd){
					DialogUtil.showStringDialgo(ChatActivty.this, "本次咨询已结束", "确定");
					return;
				}
				// Blank input is ignored; the text is moved into lastText before the field is
				// cleared.
				if (!ViewUtils.getStr(et_input).equals(""))
				{
					lastText = ViewUtils.getStr(et_input);
					et_input.setText("");
					sendTextMsg();
				}
				break;
		}
	}

	@Override
	protected void sysBackKeyOnClick()
	{
	}

	private GetImg getImg;
	private String imgPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// imgPath is cleared first, so a cancelled result leaves it null.
		imgPath = null;
		if (resultCode == RESULT_OK)
		{
			Uri uri = null;
			switch (requestCode)
			{
				// Gallery, camera and crop results are all sent with content type "2".
				case 777:// 相册
					uri = data.getData();
					imgPath = getImgUtil.savaBitmap2SDCard(uri);
					sendFileMsg(imgPath, "2");
					break;

				case 888:// 拍照
					uri = Uri.fromFile(getImg.file_camera);
					imgPath = getImgUtil.savaBitmap2SDCard(uri);
					sendFileMsg(imgPath, "2");
					break;
				case 999:// 裁剪
					imgPath = GetImg.file_cut.getAbsolutePath();
					sendFileMsg(imgPath, "2");
					break;
			}
		}
	}

	private boolean isShowVoiceDia = false;
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// A press schedules START_RECORD after 1000 ms; releasing after 600 ms clears
		// isShowVoiceDia first, so the handler skips recording.
		if (event.getAction() == MotionEvent.ACTION_DOWN)// 长按录音
		{
			isShowVoiceDia=true;
			handler.sendEmptyMessageDelayed(START_RECORD, 1000);
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			Log.i("JJY", "结束录音-------");
			if(dialog!=null)
			dialog.dismiss();
			isShowVoiceDia=false;
			try
			{
				// Called on every release, even when recording never started.
				mp3recorder.stopRecording();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			// isSendVoice is true only if recording actually started; the upload then runs 1000 ms
			// later through STOP_RECORD.
			if (isSendVoice)
			{
				handler.sendEmptyMessageDelayed(STOP_RECORD, 1000);
			}
			isSendVoice = false;
		}
		return true;
	}
	private boolean isSendVoice = false;

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the live polling started after the first history load.
		mGetChatList.setContinue(false);
		if (mediaPlayer != null)
			mediaPlayer.release();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * The adapter's play callback; the tapped view's tag holds the clip path.
	 */
	OnPlayVoiceListener listener = new OnPlayVoiceListener()
	{

		@Override
		public void onPlayListener(ImageView v, AnimationDrawable anim)
		{
			String path = (String) v.getTag();
			Log.i("JJY", path);
			playVoice(path, v, anim);
		}
	};
	/**
	 * Created in a field initializer, so it runs on the activity's main thread and can update the
	 * UI.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == START_RECORD)
			{
				// Checks isShowVoiceDia so that a release before the delay ran out does not start
				// recording.
				if(isShowVoiceDia){
					if(dialog==null)
					{
					 dialog=new DialogOfVoice(ChatActivty.this);	
					}
				try
				{	
					mp3recorder.startRecording();
				} catch (IOException e)
				{
					e.printStackTrace();
					// If starting fails, isSendVoice stays false, so the release does not upload
					// anything.
					return;
				}
				Log.i("JJY", "开始录音-------");
				isSendVoice = true;
				dialog.show();
				}
			} else if (msg.what == STOP_RECORD)
			{
				// Uploads the recorded clip as content type "3".
				sendFileMsg(StaticField.SDCARD_PATH+"/chat_voice.mp3","3");
			}
		};
	};

	/**
	 * 寻找焦点隐藏键盘
	 */
	private void closeInput()
	{
		// Uses the decor view's window token, so the keyboard hides whichever view has focus.
		View view = getWindow().peekDecorView();
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Yes ends the consultation; both buttons dismiss the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				endTalk();
				dialog.dismiss();
			}
			if (which == DialogInterface.BUTTON_NEGATIVE)
			{
				dialog.dismiss();
			}
		}
	};

	/**
	 * Its only button opens HomeAc and finishes this chat screen.
	 */
	private void setPopup(String msg)
	{
		AlertDialog.Builder popup = new AlertDialog.Builder(ChatActivty.this);
		popup.setTitle("提示");
		popup.setMessage(msg);
		popup.setNeutralButton("好的", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
				Intent intent = new Intent(ChatActivty.this, HomeAc.class);
				startAc(intent);
				finishCurrentAc();
			}
		});
		popup.show();
	}

}
