/*
 * Plays the patient's reading and cough recordings for one check and saves the doctor's listening
 * advice. init fetches the AudioManager and sends a "listen" request, and requestSuccess stores
 * the relative paths of the two recordings. The two text buttons stream those paths through
 * playVoice, which keeps at most one MediaPlayer in the mediaPlayer field and starts playback only
 * once buffering is complete. Save checks that the advice is not empty, posts "checkListen", and
 * closes on success. A "map" extra fills in saved advice and hides save, and a "type" extra of "1"
 * makes leaving ask for confirmation.
 */
package com.bm.doctor.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.CheckListen;
import com.bm.doctor.netbean.request.DiagnoseRequest;
import com.bm.doctor.utils.ViewUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.HashMap;

/**
 * 闻诊
 */
@InjectLayer(R.layout.ac_smell)
public class SmellAc extends BaseActivity {

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageView iv_1, iv_2;

    /**
     * Tapping iv_read plays readRecording and tapping tv_cough plays coughRecording.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView iv_read, tv_cough;

    @InjectView
    private EditText et_advice;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView tv_save;

    /**
     * These are relative server paths and stay null until the "listen" response. playVoice returns
     * early on null, so taps before then, or for a recording that is absent, do nothing.
     */
    private String readRecording, coughRecording;

    String checkId;

    /**
     * The player is replaced on every playVoice call and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    @InjectInit
    private void init() {
        // The AudioManager must be fetched here before any playVoice call, because playVoice sets
        // the audio mode on it without a null check.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        checkId = getIntent().getStringExtra("checkId");
        showPD();
        DiagnoseRequest bean = new DiagnoseRequest();
        bean.setCheckId(checkId);
        DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/docExamination/", handler_request, "listen", bean);
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back: // 返回

                // A "type" extra of "1" routes leaving through showDialog, and onKeyDown repeats
                // this rule for the hardware back key.
                if (getIntent().getStringExtra("type").equals("1")) {
                    showDialog();
                } else {
                    finishCurrentAc();
                }
                break;
            case R.id.tv_save: // 保存
                // The request is sent only when ViewUtils.checkInput accepts et_advice; it is
                // given the prompt "请输入诊断结果" ("please enter the diagnosis result").
                if (ViewUtils.checkInput(et_advice, "请输入诊断结果")) {
                    String str = ViewUtils.getStr(et_advice);
                    CheckListen bean = new CheckListen();
                    bean.setCheckId(checkId);
                    bean.setDoctorId(getValueBySPF("doctorId", ""));
                    bean.setDoctorAdvice(str);
                    DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/docExamination/", handler_request, "checkListen", bean);
                }
                break;
            case R.id.iv_read:
                playVoice(readRecording);
                break;
            case R.id.tv_cough:
                playVoice(coughRecording);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if ("listen".equals(sign)) {
            LinkedTreeMap<String, Object> map = getDataMap(bundle);
            if (map != null) {

                // A value is stored only when the key is present, so a missing recording keeps its
                // field null.
                if (map.get("coughRecording") != null)
                    coughRecording = "" + map.get("coughRecording");
                if (map.get("readRecording") != null)
                    readRecording = "" + map.get("readRecording");
            }
            // This block sits outside the map != null check, so the saved listenAdvice is filled
            // in and save is hidden even when the response carried no data.
            if (getIntent().hasExtra("map")) {
                Bundle bundle1 = getIntent().getBundleExtra("map");
                HashMap<String, Object> map1 = (HashMap<String, Object>) bundle1.get("data");
                if (map1 != null) {
                    et_advice.setText(map1.get("listenAdvice").toString());
                }
                tv_save.setVisibility(View.GONE);
            }
        }
        if ("checkListen".equals(sign)) {
            Toast.makeText(SmellAc.this, "保存成功", Toast.LENGTH_LONG).show();
            finishCurrentAc();
        }
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        showError(bundle);
    }

    public void playVoice(String path) {
        // 录音还没有加载或没有录音时不播放
        if (path == null) {
            return;
        }
        // The previous player is released first, so repeated taps never leave two players
        // streaming.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // On completion, the player is stopped and released and the progress dialog shown at the
        // start of playback is dismissed.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Log.i("JJY", "完成播放");
                // 播放完毕后，要做一些清扫工作
                mp.stop();
                mp.release();
                cancelPD();
            }
        });

        // Returning false from an error listener makes MediaPlayer call the completion listener,
        // so the cleanup above also runs after an error.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.i("JJY", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK" + extra);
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

        // Playback starts here, not in onPrepared, and only when buffering reports 100 percent. A
        // partially buffered stream therefore keeps the progress dialog up and stays silent.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (percent == 100) {
                    cancelPD();
                    mp.start();
                }
                Log.i("JJY", percent + "");
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("JJY", "onPrepared");
            }
        });

        try {
            // The progress dialog is dismissed only on completion, on full buffering, or in the
            // IOException branch below.
            showPD();
            mediaPlayer.reset();
            // The relative path from the response is appended to the server base address.
            mediaPlayer.setDataSource("http://203.0.113.10/xmys/" + path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("JJY", e.getMessage());
            cancelPD();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here frees the last player when the screen closes; after super.onDestroy the
        // field is the only reference kept to it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super for the back key leaves the dialog or finishCurrentAc as the only
        // outcome.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getIntent().getStringExtra("type").equals("1")) {
                showDialog();
            } else {
                finishCurrentAc();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * "好" only dismisses the dialog, so the doctor stays to write and save the advice; "否" closes
     * with finish().
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("提示:").setMessage("是否写下您对此闻诊的诊断记录并保存")
                .setPositiveButton("好", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
}
