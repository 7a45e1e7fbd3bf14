/*
 * Lets the doctor edit their speciality and introduction, which are filled in from stored
 * preferences. Submitting sends both fields to updateDoctorInfo, together with the area, hospital
 * and path extras from the Intent that opened the page. A successful reply replaces the whole
 * "DOCTOR" preferences file with the returned fields and closes the page.
 */
package com.bm.doctor.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.UpdateDoctorInfoRequest;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.FrontButton;
import com.google.gson.internal.LinkedTreeMap;

/**
 *
 * 修改个人简历页面
 *
 */
@InjectLayer(R.layout.ac_update_resum)
public class UpdateUserResumAC extends DoctorBaseActivity {

    @InjectView
    EditText et_expertise;//擅长治疗的
    @InjectView
    EditText et_introduction;//个人简介

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    FrontButton btn_submmit;//提交

    String expertise;
    String introduction;

    String path;
    String area;
    String hospital;

    @InjectInit
    private void init(){
        setHeaderTitle("医生个人资料");
        expertise = getValueBySPF("speciality","");
        introduction = getValueBySPF("introduce","");

        // A field is filled in only when its stored value is not empty.
        if(!introduction.equals("")){
            et_introduction.setText(introduction);
        }
        if(!expertise.equals("")){
            et_expertise.setText(expertise);
        }
    }

    public void onClick(View v){
        switch (v.getId()){
         case R.id.btn_submmit:

            showPD();

            Intent intent = getIntent();
            // Extras are read when the button is pressed, not in init, and are passed on unchanged
            // even if they are missing.
            path = intent.getStringExtra("path");
            area = intent.getStringExtra("area");
            hospital = intent.getStringExtra("hospital");
            expertise = ViewUtils.getStr(et_expertise);
            introduction = ViewUtils.getStr(et_introduction);


            UpdateDoctorInfoRequest bean = new UpdateDoctorInfoRequest();

            bean.setArea(area);
            bean.setHospital(hospital);
            bean.setSpeciality(expertise);
            bean.setIntroduce(introduction);
             bean.setDoctorId(getValueBySPF("doctorId", ""));

            // path is passed to updateDoctorInfo under the "file0" key, along with the bean
            // fields.
            DataService.getInstance().updateDoctorInfo("file0",handler_request,path,bean);


            break;
        }
    }

    @Override
    protected void requestSuccess(String sign,Bundle bundle){
        cancelPD();

        LinkedTreeMap<String, Object> map =  getDataMap(bundle);

        // If the response has no data map, the page stays open and nothing is stored, although the
        // progress dialog has already been cancelled.
        if(map ==null)
            return;
        SharedPreferences spf = getSharedPreferences("DOCTOR",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();// 获取编辑器
        // clear() removes every stored key first, so any key missing from the response, or holding
        // null, is gone after the commit.
        editor.clear();
        for (String temp : map.keySet()) {
            if (map.get(temp) != null){
                // Every value is stored as its toString() text, whatever type it was parsed as.
                editor.putString(temp, map.get(temp).toString());
            }
        }
        editor.commit();// 提交修改
        showToast("提交成功");
        finishCurrentAc();
    }

    @Override
    protected void requestFail(String sign,Bundle bundle){
        // The page stays open, so the doctor can submit again.
        showToast("链接失败！");
    }


}
