/*
 * Covers sign-up, the profile form, resubmission after rejection, password reset and the agreement
 * page. Pictures are fed in by answering the activity-for-result intents the screens start. pick()
 * writes an image of a chosen size, either where a camera intent asked or into the cache for a
 * gallery pick; crop() answers the avatar's crop request; cancelPick() backs out. sentCode() reads
 * the screen's stored code after the send toast, and codeHoldsOnlyForItsNumber() checks a code is
 * bound to its number. Saved profiles are read back from the DOCTOR preferences after logging in,
 * and picture widths show which slot each file went to.
 */
package com.bm.doctor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.action.CitySelectActivity;
import com.bm.doctor.utils.Constant;

public class RegisterTest extends AppTestBase {

	/**
	 * A mobile not yet registered, so sending codes and registering succeed for it, while MOBILE
	 * is refused as already registered.
	 */
	private static final String NEW_MOBILE = "13900139000";



	/** Clicks a picture slot, chooses camera or gallery in the picture dialog, answers with a w x h picture. */
	private static void pick(Activity a, int slot, boolean camera, int w, int h) throws IOException {
		// The chooser is looked up as the latest dialog, so the slot click must open it first. The
		// performClick result asserts the chosen button had a listener.
		click(a, slot);
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.findViewById(camera ? R.id.btn_camera : R.id.btn_graphic).performClick());
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
			// The camera case writes the image to the path named in EXTRA_OUTPUT and returns no
			// data, since the screen reads the file it named. The gallery case returns the file's
			// Uri as the result data instead.
			image(new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
			shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, req.intent.getAction());
			// Putting the slot id in the file name gives each gallery pick its own file, so a
			// later pick never overwrites an earlier slot's picture.
			File f = image(new File(a.getCacheDir(), "gallery" + slot + ".png"), w, h);
			shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
	}

	/** Clicks a picture slot, chooses the gallery and backs out of it. */
	private static void cancelPick(Activity a, int slot) {
		click(a, slot);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_graphic).performClick();
		// A RESULT_CANCELED with no data must leave the slot's current picture in place, which the
		// callers check.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
	}

	/** Answers the crop the avatar pick started with a square picture written where the app asked. */
	private static void crop(Activity a, int size) throws IOException {
		// Must follow a pick on the avatar slot, because the crop request is the next
		// activity-for-result the screen started after that pick.
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", req.intent.getAction());
		// Writes a size x size square; with 300, the avatar is 300 wide when served back at the
		// end of the first test.
		image(new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), size, size);
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
	}


	private static int width(ImageView v) {
		// Valid only once a picture was set, since the cast needs the slot to hold a
		// BitmapDrawable.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/** Waits for an alert dialog with the given message and returns it. */
	private static AlertDialog alert(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The stand-in answers the code it would text; the screen keeps it to check what is typed. */
	private static String sentCode(Activity a) {
		waitForToast("发送验证码成功");
		// Reads the screen's private code field by reflection; the six-digit match confirms a code
		// was actually stored.
		String code = ReflectionHelpers.getField(a, "code");
		assertTrue(code.matches("\\d{6}"));
		return code;
	}

	/**
	 * A wrong code is refused, and so is the sent code with another number; the sent number is typed
	 * back for the next step.
	 */
	private static void codeHoldsOnlyForItsNumber(Activity a, String code, String wrongCode, String otherMobile,
			String mobile) {
		// The wrong code is tried first, with the right number still in place.
		type(a, R.id.et_code, wrongCode);
		click(a, R.id.btn_next);
		waitForToast("短信验证失败");
		type(a, R.id.et_username, otherMobile);
		type(a, R.id.et_code, code);
		// Clearing the toast keeps the second wait from being satisfied by the first failure's
		// toast.
		ShadowToast.reset();
		click(a, R.id.btn_next);
		waitForToast("短信验证失败");
		// Typing the right number back leaves the right code and number in place for the caller's
		// next click.
		type(a, R.id.et_username, mobile);
	}

	@Test
	public void newDoctorRegistersWithPicturesAndCityAndIsThenUnderReview() throws IOException {
		LoginAc login = launch(LoginAc.class);
		click(login, R.id.tv_gotoregist);
		RegisterAc reg = follow(login, RegisterAc.class);
		type(reg, R.id.et_username, NEW_MOBILE);
		click(reg, R.id.btn_getcode);
		// sentCode waits for the send toast, so the code field is filled only after the request
		// has returned.
		type(reg, R.id.et_code, sentCode(reg));
		// 获取验证码 counts down and can't be pressed meanwhile.
		assertTrue(text(reg, R.id.btn_getcode).endsWith("秒") && !reg.findViewById(R.id.btn_getcode).isClickable());
		((CheckBox) reg.findViewById(R.id.ck_agreement)).setChecked(true);
		click(reg, R.id.btn_next);
		// Passing the code step reveals the ll_2 password section on the same screen; no new
		// activity starts.
		waitFor(() -> reg.findViewById(R.id.ll_2).isShown());
		type(reg, R.id.et_password1, "abc123");
		type(reg, R.id.et_password2, "abc123");
		click(reg, R.id.btn_sure);
		UnPassedAc unpassed = follow(reg, UnPassedAc.class);
		click(unpassed, R.id.btn_go);
		UpInfoFirstAc up = follow(unpassed, UpInfoFirstAc.class);

		type(up, R.id.et_input, "周新");
		choose(up, R.id.rl_title, "主治医师");
		choose(up, R.id.ll_keshi, "针灸科");
		up.findViewById(R.id.radio2).performClick();
		type(up, R.id.et_hospital, "城南中医馆");
		// The avatar comes from the camera at 640 x 480 and is then cropped to 300. The three
		// certificates come from the gallery and the camera at mixed sizes, and the last is wider
		// than 1024.
		pick(up, R.id.ll_up_touxiang, true, 640, 480);
		crop(up, 300);
		pick(up, R.id.practicingDoctor, false, 800, 600);
		pick(up, R.id.registeredDoctor, true, 700, 500);
		pick(up, R.id.titleProve, false, 2400, 1600);
		// Backing out of the city picker or of a picture picker keeps the pictures already picked.
		click(up, R.id.ll_upseletcity);
		IntentForResult city = shadowOf(up).getNextStartedActivityForResult();
		assertEquals(CitySelectActivity.class.getName(), city.intent.getComponent().getClassName());
		shadowOf(up).receiveResult(city.intent, Activity.RESULT_CANCELED, null);
		cancelPick(up, R.id.titleProve);
		// The title slot still shows the picture picked before the cancel; 600 is the width that
		// slot holds after the 2400 x 1600 pick.
		assertEquals(600, width(up.findViewById(R.id.titleProve)));
		// A new avatar from the gallery whose crop is cancelled keeps the cropped one.
		pick(up, R.id.ll_up_touxiang, false, 400, 400);
		// Cancels the crop that follows this gallery avatar pick; the slot check at the end still
		// expects the earlier 300-wide crop.
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The area comes from the city picker.
		click(up, R.id.et_area);
		CitySelectActivity picker = launch(CitySelectActivity.class, shadowOf(up).getNextStartedActivityForResult().intent);
		ListView cities = picker.findViewById(R.id.lv_country);
		int row = 0;
		// Scans rows until the city name matches; getItemAtPosition fails past the end if the city
		// is absent.
		while (!"杭州市".equals(((com.bm.doctor.bean.CityBean) cities.getItemAtPosition(row)).getCityName()))
			row++;
		cities.performItemClick(null, row, row);
		assertEquals(Constant.RESULT_CITYLIST, shadowOf(picker).getResultCode());
		// The picker was launched on its own, so its result code and data are handed to the form
		// by hand, as if returning from it.
		shadowOf(up).receiveResult(shadowOf(picker).getResultIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals("杭州市", text(up, R.id.et_area));

		click(up, R.id.btn_commit);
		AlertDialog done = alert("注册资料已提交，等待审核");
		assertTrue(done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		// Idling the main looper lets the dialog button's handler start the login screen before
		// follow looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		LoginAc again = follow(up, LoginAc.class);

		type(again, R.id.et_username, NEW_MOBILE);
		type(again, R.id.et_password, "abc123");
		click(again, R.id.btn_login);
		alert("您的帐号正在审核中");
		SharedPreferences p = again.getSharedPreferences("DOCTOR", Activity.MODE_PRIVATE);
		// Gender 2 comes from radio2; joining all six saved fields checks them in one assertion.
		assertEquals("周新 主治医师 针灸科 2 杭州市 城南中医馆", String.join(" ", p.getString("name", ""), p.getString("position", ""),
				p.getString("departments", ""), p.getString("gender", ""), p.getString("area", ""), p.getString("hospital", "")));
		// Each picture went to its own slot and is served back: avatar cropped, the others shrunk to 1024 at most.
		String[][] slots = { { "icon", "300" }, { "practitioners", "800" }, { "regiDoctors", "700" }, { "title", "600" } };
		for (String[] s : slots)
			try (InputStream in = new URL("http://203.0.113.10/xmys/" + p.getString(s[0], "")).openStream()) {
				assertEquals(s[0], Integer.parseInt(s[1]), BitmapFactory.decodeStream(in).getWidth());
			}
	}

	@Test
	public void registrationStepsRefuseBadInput() {
		RegisterAc reg = launch(RegisterAc.class);
		// A ten-digit number and an eleven-digit one not starting with 1; both fail the format
		// check locally.
		for (String bad : new String[] { "1380013800", "23800138000" }) {
			type(reg, R.id.et_username, bad);
			// Resetting before each click makes the equality check see this click's toast, not an
			// earlier one.
			ShadowToast.reset();
			click(reg, R.id.btn_getcode);
			assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		}
		// A registered mobile gets no code.
		type(reg, R.id.et_username, MOBILE);
		click(reg, R.id.btn_getcode);
		waitForToast("该手机号已注册");
		type(reg, R.id.et_code, "123456");
		((CheckBox) reg.findViewById(R.id.ck_agreement)).setChecked(true);
		click(reg, R.id.btn_next);
		assertEquals("请先校验短信验证码", ShadowToast.getTextOfLatestToast());
		// No code was stored for the registered number, so any typed code is refused before a
		// request.
		assertNull(ReflectionHelpers.getField(reg, "code"));

		type(reg, R.id.et_username, NEW_MOBILE);
		click(reg, R.id.btn_getcode);
		String code = sentCode(reg);
		// Chooses a wrong code that can never equal the sent one.
		codeHoldsOnlyForItsNumber(reg, code, code.equals("000000") ? "111111" : "000000", "13900139001", NEW_MOBILE);
		((CheckBox) reg.findViewById(R.id.ck_agreement)).setChecked(false);
		click(reg, R.id.btn_next);
		assertEquals("请先勾选《我同意注册协议》", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.ck_agreement)).setChecked(true);
		click(reg, R.id.btn_next);
		waitFor(() -> reg.findViewById(R.id.ll_2).isShown());

		type(reg, R.id.et_password1, "abc12");
		type(reg, R.id.et_password2, "abc12");
		click(reg, R.id.btn_sure);
		assertEquals("密码最少6位数", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_password1, "abc123");
		type(reg, R.id.et_password2, "abc124");
		click(reg, R.id.btn_sure);
		assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// A mismatch clears the second field so it must be retyped, and no activity starts.
		assertEquals("", text(reg, R.id.et_password2));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void profileFormRefusesMissingFieldsAndTakesACustomDepartment() throws IOException {
		// The registration carries the code texted to the number, for the server to check.
		RegisterAc reg = launch(RegisterAc.class);
		type(reg, R.id.et_username, NEW_MOBILE);
		click(reg, R.id.btn_getcode);
		UpInfoFirstAc up = launch(UpInfoFirstAc.class, new Intent(RuntimeEnvironment.getApplication(), UpInfoFirstAc.class)
				.putExtra("mobile", NEW_MOBILE).putExtra("password", PASSWORD).putExtra("code", sentCode(reg)));
		type(up, R.id.et_input, "周新");
		choose(up, R.id.rl_title, "教授");
		click(up, R.id.btn_commit);
		assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
		// Choosing 自定义 reveals et_keshi, whose text becomes the department, as the saved
		// departments value shows at the end.
		choose(up, R.id.ll_keshi, "自定义");
		assertTrue(up.findViewById(R.id.et_keshi).isShown());
		click(up, R.id.btn_commit);
		assertEquals("请输入科室", ShadowToast.getTextOfLatestToast());
		type(up, R.id.et_keshi, "中医骨伤科");
		type(up, R.id.et_area, "杭州市");
		type(up, R.id.et_hospital, "城南中医馆");
		click(up, R.id.btn_commit);
		// Fields are checked in order: department, then avatar, then title certificate. Each click
		// reports only the first one missing.
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		pick(up, R.id.ll_up_touxiang, false, 400, 400);
		crop(up, 300);
		pick(up, R.id.practicingDoctor, true, 300, 200);
		pick(up, R.id.registeredDoctor, true, 300, 200);
		click(up, R.id.btn_commit);
		assertEquals("请上传职称证书", ShadowToast.getTextOfLatestToast());
		pick(up, R.id.titleProve, true, 300, 200);
		click(up, R.id.btn_commit);
		alert("注册资料已提交，等待审核");
		LoginAc login = launch(LoginAc.class);
		type(login, R.id.et_username, NEW_MOBILE);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		alert("您的帐号正在审核中");
		assertEquals("中医骨伤科", login.getSharedPreferences("DOCTOR", Activity.MODE_PRIVATE).getString("departments", ""));
	}

	@Test
	public void rejectedDoctorResubmitsWithTheSavedPictures() throws IOException {
		// This account's saved profile lacks the title certificate, so the form opens prefilled
		// and alerts about it.
		UpInfoAc up = follow(login("13800138005"), UpInfoAc.class);
		alert("请补充上传职称证书");
		assertEquals("杨帆 主治医师 针灸科 杭州 西湖中医诊所", String.join(" ", text(up, R.id.et_input), text(up, R.id.et_title),
				text(up, R.id.tv_keshi), text(up, R.id.et_area), text(up, R.id.et_hospital)));
		assertTrue(((android.widget.RadioButton) up.findViewById(R.id.radio2)).isChecked());
		// The saved pictures are loaded from the server into their slots.
		for (int slot : new int[] { R.id.practicingDoctor, R.id.registeredDoctor })
			waitFor(() -> ((ImageView) up.findViewById(slot)).getDrawable() instanceof BitmapDrawable);
		// The saved avatar and two certificates count as given; only the title certificate is missing.
		click(up, R.id.btn_commit);
		assertEquals("请上传职称证书", ShadowToast.getTextOfLatestToast());
		pick(up, R.id.titleProve, false, 500, 300);
		// Cancelling after a pick keeps the picked picture, so the title is uploaded new while the
		// other slots reuse their saved paths.
		cancelPick(up, R.id.titleProve);
		type(up, R.id.et_hospital, "西湖中医院");
		click(up, R.id.btn_commit);
		alert("注册资料已提交，等待审核");

		LoginAc login = launch(LoginAc.class);
		type(login, R.id.et_username, "13800138005");
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		alert("您的帐号正在审核中");
		SharedPreferences p = login.getSharedPreferences("DOCTOR", Activity.MODE_PRIVATE);
		// Reused pictures keep their saved paths, while the newly picked title file gets an
		// upload/ path.
		assertEquals("105 西湖中医院 media/photo.png media/photo.png", String.join(" ", p.getString("doctorId", ""),
				p.getString("hospital", ""), p.getString("icon", ""), p.getString("practitioners", "")));
		assertTrue(p.getString("title", "").startsWith("upload/"));
	}

	@Test
	public void forgottenPasswordIsResetWithACode() {
		LoginAc login = launch(LoginAc.class);
		type(login, R.id.et_username, MOBILE);
		click(login, R.id.tv_forgetpsw);
		ForgetPswAc forget = follow(login, ForgetPswAc.class);
		// The typed mobile is carried over to the reset screen.
		assertEquals(MOBILE, text(forget, R.id.et_username));
		click(forget, R.id.btn_getcode);
		String code = sentCode(forget);
		// Another doctor's password stays.
		codeHoldsOnlyForItsNumber(forget, code, "x" + code, "13800138005", MOBILE);
		click(forget, R.id.btn_next);
		waitFor(() -> forget.findViewById(R.id.ll_forget_psw2).isShown());
		type(forget, R.id.et_password1, "newpw1");
		type(forget, R.id.et_password2, "newpw1");
		click(forget, R.id.btn_sure);
		waitForToast("密码修改成功！");
		assertTrue(forget.isFinishing());

		LoginAc old = launch(LoginAc.class);
		type(old, R.id.et_username, MOBILE);
		type(old, R.id.et_password, PASSWORD);
		click(old, R.id.btn_login);
		// The old password now fails and the new one reaches HomeAc, which shows the reset took
		// effect.
		waitForToast("密码错误");
		assertNull(shadowOf(old).getNextStartedActivity());
		type(old, R.id.et_password, "newpw1");
		click(old, R.id.btn_login);
		waitForStart(old);
		assertEquals(com.bm.doctor.home.HomeAc.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownMobileGetsNoResetCode() {
		ForgetPswAc forget = launch(ForgetPswAc.class, new Intent(RuntimeEnvironment.getApplication(), ForgetPswAc.class)
				.putExtra("mobile", NEW_MOBILE));
		click(forget, R.id.btn_getcode);
		// No code is stored after the failed send, so next is refused locally.
		waitForToast("发送验证码失败");
		click(forget, R.id.btn_next);
		assertEquals("请先校验短信验证码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreementPageOpensFromRegistration() {
		RegisterAc reg = launch(RegisterAc.class);
		click(reg, R.id.tv_agree);
		ServiceRuleAc rule = follow(reg, ServiceRuleAc.class);
		ShadowWebView web = shadowOf((android.webkit.WebView) rule.findViewById(R.id.webview));
		// The agreement is a bundled asset page loaded into the WebView.
		assertEquals("file:///android_asset/register.html", web.getLastLoadedUrl());
		click(rule, R.id.ibtn_back);
		assertTrue(rule.isFinishing());
	}
}
