/*
 * Shows the inspection record for one check and saves the doctor's face and tongue advice for it.
 * init sends a "watch" request keyed by the checkId intent extra. requestSuccess then shows either
 * the text layout, with face colour and build decoded by getFaceInfo, or the image layout,
 * depending on watchType, and loads the tongue image in both cases. Save posts a "checkWatch"
 * request, and its success closes the screen. A "map" extra fills in saved advice and hides save,
 * and a "type" extra of "1" makes leaving go through a confirmation dialog.
 */
package com.bm.doctor.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.dialog.DialogOfPic;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.CheckWatchRequest;
import com.bm.doctor.netbean.request.DiagnoseRequest;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 望诊
 */
@InjectLayer(R.layout.ac_look)
public class LookAc extends BaseActivity {

    /**
     * The binders attribute routes clicks on this view to the private onClick method below, as it
     * does for every view declared with it.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back;

    // 图片
    @InjectView
    LinearLayout ll_imgWatch,
            ll_textWatch;
    // 面色
    @InjectView
    TextView tv_faceColor,
            tv_faceWeight;
    // 面色、舌象建议
    @InjectView
    EditText et_faceAdvice,
            et_faceAdvice2,
            et_tongueAdvice;

    /**
     * The plain and "K" views of each picture share onClick cases, so tapping either one opens the
     * same enlarged picture.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    ImageView iv_faceImg,
            iv_faceImgK,
            iv_tongueImg,
            iv_tongueImgK;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView tv_save;

    /**
     * Read once in init and reused in both the "watch" and "checkWatch" requests.
     */
    String checkId;
    /**
     * These stay empty until the "watch" response sets them, and onClick tests them with
     * Tools.isNull before opening a picture dialog.
     */
    String urlTongue = "", urlFace = "";

    @InjectInit
    private void init() {
        showPD();
        checkId = getIntent().getStringExtra("checkId");
        DiagnoseRequest bean = new DiagnoseRequest();
        bean.setCheckId(checkId);
        // The sign "watch" is what requestSuccess matches to recognise this response.
        DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/docExamination/", handler_request, "watch", bean);
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back: // 返回
                // A "type" extra of "1" sends leaving through showDialog, and any other value
                // closes at once; onKeyDown applies the same rule to the hardware back key.
                if (getIntent().getStringExtra("type").equals("1")) {
                    showDialog();
                } else {
                    finishCurrentAc();
                }
                break;
            case R.id.tv_save: // 保存
                String doctorId = getValueBySPF("doctorId", "");
                CheckWatchRequest bean = new CheckWatchRequest();
                bean.setCheckId(checkId);
                bean.setDoctorId(doctorId);
                // The advice box that is sent depends on the layout requestSuccess made visible:
                // the image layout uses et_faceAdvice, otherwise et_faceAdvice2 is used (the text
                // layout, or no response yet).
                if (ll_imgWatch.getVisibility() == View.VISIBLE) {
                    bean.setFaceAdvice(ViewUtils.getStr(et_faceAdvice));
                } else {
                    bean.setFaceAdvice(ViewUtils.getStr(et_faceAdvice2));
                }
                // Neither advice is checked for emptiness before sending, so blank strings can be
                // saved.
                bean.setTongueAdvice(ViewUtils.getStr(et_tongueAdvice));
                DataService.getInstance().commonNet("http://203.0.113.10/xmys//app/docExamination/", handler_request, "checkWatch", bean);
                break;
            case R.id.iv_faceImg:
            case R.id.iv_faceImgK:
                // Nothing opens until the "watch" response has built urlFace from faceImage, which
                // only happens for watchType "2".
                if (!Tools.isNull(urlFace)) {
                    DialogOfPic dialogFace = new DialogOfPic(LookAc.this, urlFace);
                    dialogFace.show();
                }
                break;
            case R.id.iv_tongueImg:
            case R.id.iv_tongueImgK:
                // urlTongue is set from tongueImage whatever the watch type, so this works for
                // both layouts once the response arrives.
                if (!Tools.isNull(urlTongue)) {
                    DialogOfPic dialogTongue = new DialogOfPic(LookAc.this, urlTongue);
                    dialogTongue.show();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if ("watch".equals(sign)) {
            LinkedTreeMap<String, Object> map = getDataMap(bundle);
            if (map != null) {
                // 望诊类型（1文字，2图片）
                String watchType = "";
                // Concatenating with "" turns whatever object the map holds into a String. Only an
                // exact "1" or "2" then picks a layout; any other value leaves both layouts as the
                // XML declares them.
                if (map.get("watchType") != null)
                    watchType = "" + map.get("watchType");

                // 舌象图片
                if (map.get("tongueImage") != null)
                    urlTongue = "http://203.0.113.10/xmys/" + map.get("tongueImage");

                // 文字
                if ("1".equals(watchType)) {
                    ll_imgWatch.setVisibility(View.GONE);
                    ll_textWatch.setVisibility(View.VISIBLE);

                    // These blanks are kept when faceInfo is absent, so both text views are
                    // cleared instead of showing stale text.
                    String[] value = { "", "" };
                    // For example, a faceInfo of "2,10" is decoded by getFaceInfo into {"偏黄",
                    // "偏胖"}, which is a yellowish complexion and a heavier build.
                    if (map.get("faceInfo") != null)
                        value = getFaceInfo("" + map.get("faceInfo"));

                    tv_faceColor.setText(value[0]);
                    tv_faceWeight.setText(value[1]);
                }
                // 图片
                else if ("2".equals(watchType)) {
                    ll_imgWatch.setVisibility(View.VISIBLE);
                    ll_textWatch.setVisibility(View.GONE);
                    // The server returns a relative path, so the base address is prefixed here, as
                    // is done for the tongue image.
                    urlFace = "http://203.0.113.10/xmys/" + map.get("faceImage").toString();
                    ImageLoader.getInstance().displayImage(urlFace, iv_faceImg,
                            MyApplication.getInstance().getOptions());
                }
                // This runs for every watch type, and with urlTongue still empty if the response
                // had no tongueImage.
                ImageLoader.getInstance().displayImage(urlTongue, iv_tongueImg,
                        MyApplication.getInstance().getOptions());

                // The prefill runs only after the "watch" response, so saved advice appears
                // together with the images. The same faceAdvice goes into both face boxes, so
                // whichever layout is visible shows it, and hiding save keeps this view from
                // posting again.
                if (getIntent().hasExtra("map")) {
                    Bundle bundle1 = getIntent().getBundleExtra("map");
                    System.out.println("bundle=========" + bundle1.get("data"));
                    HashMap<String, Object> map1 = (HashMap<String, Object>) bundle1.get("data");
                    if (map1 != null) {
                        et_faceAdvice.setText(map1.get("faceAdvice").toString());
                        et_faceAdvice2.setText(map1.get("faceAdvice").toString());
                        et_tongueAdvice.setText(map1.get("tongueAdvice").toString());
                    }
                    tv_save.setVisibility(View.GONE);
                }
            }
        }
        // The save result is reported by the sign "checkWatch", which onClick passed when it sent
        // the request.
        if ("checkWatch".equals(sign)) {
            Toast.makeText(LookAc.this, "保存成功", Toast.LENGTH_LONG).show();
            finishCurrentAc();
        }
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        showError(bundle);
    }

    /**
     * <pre>
     * 面色和体形 Code，以逗号分隔
     *  面色：1 正常，2 偏黄，3 偏红，4 偏青，5 偏白，6 偏黑
     *  体形：9 正常，10 偏胖，11 偏瘦
     * </pre>
     */
    private String[] getFaceInfo(String faceCode) {
        // These defaults mean an unknown or missing code yields empty text, never null.
        String[] value = { "", "" };

        // For example, "3" splits into one element, so only the colour is set ("偏红") and the build
        // stays "".
        String code[] = faceCode.split(",");

        // Colour codes run from 1 to 6; code 1 means normal.
        if (code.length >= 1) {
            if ("1".equals(code[0])) {
                value[0] = "正常";
            } else if ("2".equals(code[0])) {
                value[0] = "偏黄";
            } else if ("3".equals(code[0])) {
                value[0] = "偏红";
            } else if ("4".equals(code[0])) {
                value[0] = "偏青";
            } else if ("5".equals(code[0])) {
                value[0] = "偏白";
            } else if ("6".equals(code[0])) {
                value[0] = "偏黑";
            } else
                value[0] = "";
        }
        // Build codes are 9, 10 and 11 and are read only from the second element, so "9" placed
        // first would be read as an unknown colour.
        if (code.length >= 2) {
            if ("9".equals(code[1])) {
                value[1] = "正常";
            } else if ("10".equals(code[1])) {
                value[1] = "偏胖";
            } else if ("11".equals(code[1])) {
                value[1] = "偏瘦";
            } else
                value[1] = "";
        }
        return value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is not called, so this branch alone decides whether to
        // confirm or close.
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
     * Tapping "好" only dismisses the dialog, leaving the doctor on the screen to write and save
     * the advice. Tapping "否" closes with finish() rather than finishCurrentAc.
     */
    private void showDialog() {
        new AlertDialog.Builder(this).setTitle("提示:").setMessage("是否写下您对此望诊的诊断记录并保存")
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
