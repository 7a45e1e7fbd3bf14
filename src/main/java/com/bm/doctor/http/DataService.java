/*
 * Builds the form fields for each doctor-app server call and sends them, either as a plain form
 * request through the inherited getData or as a multipart form with files through
 * NetFile.sendFileNew. Every method fills an ordered map of fields and picks a Gson Type that
 * describes the expected BaseBean reply. It then passes a base path and a method name, which are
 * joined to form the request URL. Nothing is returned to the caller: the result arrives later as a
 * Message on the given Handler, built by NetBase.setHandler, whose obj is the method name, so one
 * Handler can tell apart several calls.
 */
package com.bm.doctor.http;

import android.os.Handler;

import com.bm.doctor.bean.BaseBean;
import com.bm.doctor.bean.DoctorWordBean;
import com.bm.doctor.bean.RowsBaseBean;
import com.bm.doctor.bean.TidingBean;
import com.bm.doctor.netbean.RequesBaseBean;
import com.bm.doctor.netbean.request.SendMsgRequest;
import com.bm.doctor.netbean.request.UpdateDoctorInfoRequest;
import com.bm.doctor.utils.ClassUtils;
import com.bm.doctor.utils.Tools;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 描述:网络请求
 */
public class DataService extends NetWebservice {

    /**
     * Shared instance, created on the first getInstance call; DataService has no other fields.
     */
    private static DataService instance;

    public static DataService getInstance() {
        if (instance == null) {
            instance = new DataService();
        }
        return instance;
    }


    /**
     * Pairs BASE with validateCode, which carries its own service path, and always sends appType
     * as the fixed value "2". The reply's data is parsed as a String.
     */
    public void validateCode(Handler handler, String mobile, String type) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobile", mobile);
        map.put("appType", "2");
        map.put("type", type);
        // The anonymous TypeToken subclass captures the full generic type, so Gson can build
        // BaseBean with a String in data instead of an untyped value.
        Type type2 = new TypeToken<BaseBean<String>>() {
        }.getType();
        getData(StaticField.BASE, handler, StaticField.validateCode, map, type2);
    }

    /**
     * 对某医生的动态
     *
     * @param doctorId 用户ID
     * @param page     第几页
     */
    public void viewDoctorDynamic(Handler handler, String doctorId, String page) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The page size is always TALKROW. The page number is passed through as given, with no
        // check.
        map.put("rows", StaticField.TALKROW);
        map.put("doctorId", doctorId);
        map.put("page", page);
        Type type = new TypeToken<BaseBean<RowsBaseBean<TidingBean>>>() {
        }.getType();
        getData(StaticField.SITE, handler, StaticField.viewDoctorDynamic, map, type);
    }

    /**
     * 发表对某医生的动态
     *
     * @param doctorId 用户ID
     * @param content  内容
     */
    public void sendDoctorDynamic(Handler handler, String doctorId, String content) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("doctorId", doctorId);
        map.put("content", content);
        // With the wildcard, Gson treats data as Object, so any data comes back in its generic
        // map, list or primitive form; callers here only need the status and msg.
        Type type = new TypeToken<BaseBean<?>>() {
        }.getType();
        getData(StaticField.SITE, handler, StaticField.sendDoctorDynamic, map, type);
    }

    /**
     * 删除
     *
     * @param recordId 记录ID
     */
    public void deleteDoctorDynamic(Handler handler, String recordId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("recordId", recordId);
        Type type = new TypeToken<BaseBean<?>>() {
        }.getType();
        getData(StaticField.SITE, handler, StaticField.deleteDoctorDynamic, map, type);
    }

    /**
     * 对某医生的心得
     *
     * @param doctorId
     * @param page
     */
    public void viewDoctorPost(Handler handler, String doctorId, String page) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("rows", StaticField.TALKROW);
        map.put("doctorId", doctorId);
        map.put("page", page);
        Type type = new TypeToken<BaseBean<RowsBaseBean<DoctorWordBean>>>() {
        }.getType();
        getData(StaticField.SITE, handler, StaticField.viewDoctorPost, map, type);
    }

    /**
     * 发布心得，有图片时以表单上传
     *
     * @param doctorId
     * @param content
     * @param list
     */
    public void sendDoctorPost(Handler handler, String doctorId, String content, ArrayList<String> list) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("doctorId", doctorId);
        paramMap.put("content", content);
        Type type = new TypeToken<BaseBean<?>>() {
        }.getType();
        // A null or empty list goes as a plain form post. Any other list goes as multipart, even
        // if every entry is blank and the file map ends up empty.
        if (list != null && !list.isEmpty()) {
            HashMap<String, File> fileMap = new HashMap<>();
            // Blank entries are skipped but the index still advances, so keys can have gaps: the
            // list [a, "", c] gives file0 and file2.
            for (int i = 0; i < list.size(); i++) {
                if (!Tools.isNull(list.get(i)))
                    fileMap.put("file" + i, new File(list.get(i)));
            }
            NetFile.getInstance().sendFileNew(StaticField.SITE, StaticField.sendDoctorPost, handler, paramMap, fileMap, type);
        } else {
            getData(StaticField.SITE, handler, StaticField.sendDoctorPost, paramMap, type);
        }
    }

    /**
     * 删除心得
     *
     * @param recordId
     */
    public void deleteDoctorPost(Handler handler, String recordId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("recordId", recordId);
        Type type = new TypeToken<BaseBean<?>>() {
        }.getType();
        getData(StaticField.SITE, handler, StaticField.deleteDoctorPost, map, type);
    }

    /**
     * 发送医生请求
     *
     * @param handler
     * @param method
     * @param requesBaseBean
     */
    public void doctorNet(Handler handler, String method, RequesBaseBean requesBaseBean) {
        // The fields come from the request bean through ClassUtils.getNetParam. The caller picks
        // method, which also becomes the Message obj the Handler sees.
        LinkedHashMap<String, String> map = ClassUtils.getNetParam(requesBaseBean);
        Type tp = new TypeToken<BaseBean<?>>() {
        }.getType();
        getData(StaticField.SITE, handler, method, map, tp);
    }

    /**
     * 普通service用的
     *
     * @param handler
     * @param method
     * @param requesBaseBean
     */
    public void commonNet(Handler handler, String method, RequesBaseBean requesBaseBean) {
        LinkedHashMap<String, String> map = ClassUtils.getNetParam(requesBaseBean);
        Type tp = new TypeToken<BaseBean<?>>() {
        }.getType();
        // Same as doctorNet but against the common service path instead of SITE.
        getData(StaticField.COMMONPATH, handler, method, map, tp);
    }

    /**
     * 普通service用的
     *
     * @param handler
     * @param method
     * @param requesBaseBean
     */
    public void commonNet(String url, Handler handler, String method, RequesBaseBean requesBaseBean) {
        // Overload for services with no fixed base here: the caller supplies the base URL, and url
        // plus method forms the full address.
        LinkedHashMap<String, String> map = ClassUtils.getNetParam(requesBaseBean);
        Type tp = new TypeToken<BaseBean<?>>() {
        }.getType();
        getData(url, handler, method, map, tp);
    }

    /**
     * 注册；新注册时带上发到该手机的验证码，由服务器校验
     */
    public void register(Handler handler, String phone, String name, String password, String city, String hospital,
                         String section, File file1, File file2, File file3, File file4, String sex,
                         String major, String doctorId, String code) {
        Type tp = new TypeToken<BaseBean<?>>() {
        }.getType();

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobile", phone);
        map.put("password", password);
        map.put("name", name);
        map.put("gender", sex);
        map.put("position", major);
        map.put("area", city);
        map.put("departments", section);
        // doctorId and code are added only when Tools.isNull reports them non-empty, so a
        // first-time registration without a doctorId still passes its verification code.
        if (!Tools.isNull(doctorId))
            map.put("doctorId", doctorId);
        if (!Tools.isNull(code))
            map.put("code", code);
        map.put("hospital", hospital);

        // The keys are one lower than the parameter names: file1 goes under file0 and file4 under
        // file3. All four are always put in the map, and registration always goes as multipart.
        HashMap<String, File> fileMap = new HashMap<>();
        fileMap.put("file0", file1);
        fileMap.put("file1", file2);
        fileMap.put("file2", file3);
        fileMap.put("file3", file4);
        NetFile.getInstance().sendFileNew(StaticField.SITE, StaticField.REGISTER, handler, map, fileMap, tp);
    }

    /**
     * /app/doctor/updateDoctorInfo
     *
     * @param clinicName
     * @param doctorId
     */
    public void updateDoctorInfo(Handler handler, String clinicName, String doctorId) {
        // Sends only clinicName and doctorId to the same endpoint that the bean-based overload and
        // setMoney use.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("clinicName", clinicName);
        map.put("doctorId", doctorId);
        Type tp = new TypeToken<BaseBean<?>>() {
        }.getType();
        getData(StaticField.SITE, handler, StaticField.UPDATEDOCTORINFO, map, tp);
    }

    public void updateDoctorInfo(String fileName, Handler handler, String path, UpdateDoctorInfoRequest bean) {
        Type tp = new TypeToken<BaseBean<?>>() {
        }.getType();
        LinkedHashMap<String, String> map = ClassUtils.getNetParam(bean);
        // A null or empty path means no photo, so the plain form request is sent and the file
        // branch is skipped.
        if (path == null || "".equals(path)) {
            getData(StaticField.SITE, handler, StaticField.UPDATEDOCTORINFO, map, tp);
            return;
        }
        HashMap<String, File> fileMap = new HashMap<>();
        // The form key comes from the caller's fileName rather than a fixed fileN key.
        fileMap.put(fileName, new File(path));
        NetFile.getInstance().sendFileNew(StaticField.SITE, StaticField.UPDATEDOCTORINFO, handler, map, fileMap, tp);
    }

    public void sendMsg(Handler handler, String imagePath, SendMsgRequest bean) {
        Type tp = new TypeToken<BaseBean<?>>() {
        }.getType();
        LinkedHashMap<String, String> map = ClassUtils.getNetParam(bean);
        // Only null picks the plain form post. Any non-null imagePath is sent as file0 to the talk
        // service.
        if (imagePath != null) {
            HashMap<String, File> fileMap = new HashMap<>();
            fileMap.put("file0", new File(imagePath));
            NetFile.getInstance().sendFileNew(StaticField.TALKPATH, StaticField.SENDMSG, handler, map, fileMap, tp);
        } else {
            getData(StaticField.TALKPATH, handler, StaticField.SENDMSG, map, tp);
        }
    }
/**
 * 设置金额 提问金额 偷听金额
 */
    public void setMoney(Handler handler, String privilege, String cost, String doctorId) {
        Type type = new TypeToken<BaseBean<?>>() {
        }.getType();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("cost", cost);
        map.put("privilege", privilege);
        map.put("doctorId", doctorId);
        // Price settings go through the updateDoctorInfo endpoint, sending only cost, privilege
        // and doctorId.
        getData( StaticField.SITE, handler, StaticField.UPDATEDOCTORINFO, map, type);
    }
    /**
     * 改变检查状态
     */
    public void changeCheckSchedule(Handler handler,String checkId) {
        Type type = new TypeToken<BaseBean<?>>() {}.getType();
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("checkId",checkId);
        // Uses the EXAMINATION base, which points at the advisory service, not at DOCEXAMINATION.
        getData(StaticField.EXAMINATION,handler,StaticField.changeCheckSchedule,map,type);
    }
}
