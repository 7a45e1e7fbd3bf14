/*
 * Central constants: base URLs for the server's service groups, method names added to them, page
 * sizes, result keys and local storage paths. A request URL is always a base plus a name, for
 * example SITE plus REGISTER. A few names, such as validateCode, FINDSETNUMBER and saveMessage,
 * start with their own /app/ service path instead of being bare names. DataService pairs
 * validateCode with BASE. Row counts are strings because they go straight into form field maps.
 */
package com.bm.doctor.http;

import android.os.Environment;

/**
 * 描 述:静态常量类
 */
public class StaticField {
    /**
     * Mutable, unlike the other constants, starting at 800 by 480.
     */
    public static int SCREEN_HEIGHT = 800;
    public static int SCREEN_WIDHT = 480;

    /**
     * 数据
     */
    public static final String DATA = "data";
    /**
     * DATA and MSG match the Bundle keys written by NetBase.setHandler.
     */
    public static final String MSG = "msg";
    public static final String CODE = "code";
    /**
     * 服务器根地址
     */
    public final static String BASE = "http://203.0.113.1/xmys/";
    /**
     * Same value as BASE, kept as the root for image URLs.
     */
    public final static String IMAGESPATH = BASE;//图片路径用的
    /**
     * 登录
     */
    public final static String LOGIN = "login";
    /**
     * 提问
     */
    public final static String ASK = "ask";
    /**
     * 偷听
     */
    public final static String LISTEN = "listen";
    /**
     * 注册
     */
    public final static String REGISTER = "register";
    /**
     * 每日资金记录
     */
    public final static String PERDAYMONEYRECORD = "perDayMoneyRecord";
    /**
     * 查看医生
     */
    public final static String DOCTORPAGEINFO = "doctorPageInfo";
    public final static String CUT = "cut";
    /**
     * 结束
     */
    public final static String ENDCHAT = "endChat";
    /**
     * 获取记录
     */
    public final static String GETRECORD = "getRecord";
    public final static String WATCH = "watch";
    /**
     * 反馈
     */
    public final static String FEEDBACK = "feedback";
    /**
     * 推送消息
     */
    public final static String GETMESSAGES = "getPushMessages";
    /**
     * Kept as a string, like TALKROW, so it can go straight into a form field map.
     */
    public final static String EARNROW = "15";
    /**
     * 发送消息
     */
    public final static String SENDMSG = "sendMsg";
    /**
     * 医生问诊数值（每日问诊）
     */
    public final static String PERDAYADVISORY = "perDayAdvisory";
    /**
     * 医生
     */
    public final static String DOCTORSPF = "DOCTOR";
    /**
     * 网络连接的公共部分
     */
    public static final String SITE = "http://203.0.113.1/xmys//app/doctor/";
    /**
     * 聊天请求
     */
    public static final String TALKPATH = "http://203.0.113.1/xmys//app/talk/";
    /**
     * Sent as rows by viewDoctorDynamic and viewDoctorPost, asking for 10 items per page.
     */
    public static final String TALKROW = "10";
    public static final String ADVISORYROW = "10";
    /**
     * 查看动态
     */
    public static final String viewDoctorDynamic = "viewDoctorDynamic";
    /**
     * 发布动态
     */
    public static final String sendDoctorDynamic = "sendDoctorDynamic";
    /**
     * 删除动态
     */
    public static final String deleteDoctorDynamic = "deleteDoctorDynamic";
    /**
     * 获取心得
     */
    public static final String viewDoctorPost = "viewDoctorPost";
    /**
     * 发布心得
     */
    public static final String sendDoctorPost = "sendDoctorPost";
    /**
     * 删除心得
     */
    public static final String deleteDoctorPost = "deleteDoctorPost";
    /**
     * 普通的网络请求
     */
    public static final String COMMONPATH = "http://203.0.113.1/xmys//app/common/";
    /**应用内消息*/
    public static final String MESSAGEPATH = "http://203.0.113.1/xmys//app/message/";
    /**
     * 获取注册的验证码
     */
    public static final String validateCode = "/app/user/validateCode.do";
    /**
     * 上传修改的资料
     */
    public static final String UPDATEDOCTORINFO = "updateDoctorInfo";
    /**
     * 获取粉丝列表
     */
    public static final String GETFANSLIST = "getFansList";
    /**
     * 回复列表
     */
    public static final String GETDOCTORCOMMENT = "getDoctorComment";
    /**
     * 评分列表
     */
    public static final String GETDOCTORGRADE = "getDoctorGrade";
    /**
     * 提现
     */
    public static final String WITHDRAW = "withdraw";
    /**
     * 资金记录
     */
    public static final String MONEYRECORD = "moneyRecord";
    /**
     * 用户资金记录
     */
    public static final String USERMONEYRECORD = "userMoneyRecord";
    /**
     * 咨询
     */
    public static final String GETADVISORYINFO = "getAdvisoryInfo";
    /**
     * 聊天记录
     */
    public static final String MSGRECORD = "msgRecord";
    /**
     * 用户信息
     */
    public static final String GETUSERINFO = "getUserInfo";
    /**
     * 忘记密码
     */
    public static final String FORGETPASSWORD = "forgetPassword";
    /**
     * sd卡路径
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/mhdoctor";
    /**
     * Built from SDCARD_PATH, which is computed once when the class is first loaded, so both keep
     * the external storage root found at that moment.
     */
    public static final String SDCARD_IMG_TEMP = SDCARD_PATH + "/cache";

    /**
     * 检查路径
     **/
    public static final String DOCEXAMINATION = "http://203.0.113.1/xmys//app/docExamination/";

    /**
     * Despite its name, this points at the advisory service. DataService.changeCheckSchedule uses
     * it.
     */
    public static final String EXAMINATION = "http://203.0.113.1/xmys//app/advisory/";

    /**
     * Bare method names for the check calls, added to whichever base the caller passes.
     */
    public static final String CHECKLISTEN = "checkListen";

    public static final String CHECKASK = "checkAsk";
    public static final String CHECKMOBLE = "checkMoble";

    public static final String CHECKWATCH = "checkWatch";
    public static final String CHECKCUT = "checkCut";
    public static final String CHECKRESULT = "checkResult";
    /**
     * Paired with EXAMINATION in DataService.changeCheckSchedule.
     */
    public static final String changeCheckSchedule = "changeCheckSchedule";

    /**
     * Like validateCode, these include their own /app/ service path instead of being bare names.
     */
    public static final String FINDSETNUMBER = "/app/setNumber/findSetNumber";
    public static final String UPDATE = "/app/setNumber/update";

    /**
     * These also carry their own /app/ service path.
     */
    public static final String getCountByType="/app/messageCount/getCountByType";
    public static final String saveMessage="/app/messageCount/saveMessage";


}
