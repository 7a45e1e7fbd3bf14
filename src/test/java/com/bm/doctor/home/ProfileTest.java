/*
 * Edits a doctor's profile end to end and checks it against the server. The edits cover title,
 * department, city, speciality and introduction, an avatar taken from the gallery and cropped, and
 * a certificate from the camera. After the save, the doctor preferences are cleared and the doctor
 * logs in again to read back what the server kept. answer() plays the camera, crop or gallery app
 * by writing a picture of known size, so that width() can tell which picture a view shows: 300 for
 * the crop, 640 for the camera. aSecondLater() runs the delayed work that follows each picture.
 * Separate tests cover uploading a missing certificate, the speciality editor's counter and limit,
 * and renaming the clinic from home.
 */
package com.bm.doctor.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.action.CitySelectActivity;
import com.bm.doctor.bean.CityBean;
import com.bm.doctor.newfunction.InfoSetAc;
import com.bm.doctor.newfunction.SendZhuanChang;

public class ProfileTest extends AppTestBase {


	/** The text a CollapsibleTextView shows. */
	private static String desc(Activity a, int id) {
		// The CollapsibleTextView keeps its text in the inner desc_tv view.
		return ((TextView) a.findViewById(id).findViewById(R.id.desc_tv)).getText().toString();
	}

	private static int width(Activity a, int id) {
		// Throws ClassCastException if the view's drawable is not a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}


	private static byte[] media(String path) throws IOException {
		// The stream is closed by try-with-resources even when reading fails.
		try (InputStream in = new URL("http://203.0.113.10/xmys/" + path).openStream()) {
			return in.readAllBytes();
		}
	}


	/** Answers the picture intent the activity started: the camera or crop output written, or a gallery pick. */
	private static File answer(Activity a, String action, int w, int h) throws IOException {
		// Takes the next start for a result and checks its action. A gallery pick returns the
		// file's uri as data; the camera or crop writes to EXTRA_OUTPUT and returns null data.
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(action, req.intent.getAction());
		if (action.equals(Intent.ACTION_PICK)) {
			File f = image(new File(a.getCacheDir(), "gallery.png"), w, h);
			shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			return f;
		}
		File f = image(new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
		return f;
	}

	/** Taps the picture dialog's button. */
	private static void chooseIn(int button) {
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The picture dialog must be the latest one shown when this runs.
		assertTrue(chooser.findViewById(button).performClick());
	}

	/** Runs what is due now, then what falls due within the next second. */
	private static void aSecondLater() {
		shadowOf(Looper.getMainLooper()).idle();
		// After the due work, work posted up to 1000 ms ahead also runs, such as a handler
		// postDelayed of one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}


	/** The profile once the doctor's data and certificates have loaded. */
	private static UserInfoAC profile(UserInfoAC info) {
		// A clickable certificate view means the certificates have loaded as well as the name.
		waitFor(() -> text(info, R.id.tv_doctorName).length() > 0 && info.findViewById(R.id.registeredDoctor).hasOnClickListeners());
		return info;
	}

	@Test
	public void editedProfileIsSavedAndThereAfterTheNextLogin() throws IOException {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		click(home, R.id.ibtn_info_set);
		InfoSetAc set = follow(home, InfoSetAc.class);
		click(set, R.id.ibtn_person_info);
		UserInfoAC info = profile(follow(set, UserInfoAC.class));
		assertEquals("李明德 男 主任医师 中医内科 北京 京华中医院", text(info, R.id.tv_doctorName) + " " + text(info, R.id.tv_sex) + " "
				+ text(info, R.id.et_title) + " " + text(info, R.id.et_keshi) + " " + text(info, R.id.et_area) + " "
				+ text(info, R.id.et_hospital));
		assertEquals("脾胃病、失眠的中医调理", desc(info, R.id.et_expertise));

		choose(info, R.id.rl_title, "副主任医师");
		choose(info, R.id.ll_keshi, "针灸科");
		click(info, R.id.ll_selectcity);
		IntentForResult city = shadowOf(info).getNextStartedActivityForResult();
		CitySelectActivity picker = launch(CitySelectActivity.class, city.intent);
		ListView cities = picker.findViewById(R.id.lv_country);
		// Every row named 杭州市 gets clicked, with a null view and its position used as the id.
		for (int i = 0; i < cities.getCount(); i++)
			if ("杭州市".equals(((CityBean) cities.getItemAtPosition(i)).getCityName()))
				cities.performItemClick(null, i, i);
		// The picker was launched separately, so its result is handed to the profile by hand.
		shadowOf(info).receiveResult(city.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("杭州市", text(info, R.id.et_area));

		// Speciality through 专长.
		click(info, R.id.ll_zhuangchang);
		IntentForResult speciality = shadowOf(info).getNextStartedActivityForResult();
		SendZhuanChang send = launch(SendZhuanChang.class, speciality.intent);
		type(send, R.id.et_data, "针灸治疗颈肩腰腿痛");
		click(send, R.id.btn_submit);
		shadowOf(info).receiveResult(speciality.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		assertEquals("针灸治疗颈肩腰腿痛", desc(info, R.id.et_expertise));
		// The speciality submit ends in this toast; the reset lets later toast checks see only new
		// ones.
		waitForToast("提交成功");
		ShadowToast.reset();

		// The avatar: from the gallery, cropped, uploaded.
		click(info, R.id.img_userIcon);
		chooseIn(R.id.btn_graphic);
		// A 400 by 300 gallery picture goes to the crop, which answers 300 by 300; that cropped
		// file must be what is uploaded.
		answer(info, Intent.ACTION_PICK, 400, 300);
		File cut = answer(info, "com.android.camera.action.CROP", 300, 300);
		aSecondLater();
		// The icon preference changes to an upload/ path once the upload has gone through.
		waitFor(() -> doctor().getString("icon", "").startsWith("upload/"));
		String icon = doctor().getString("icon", "");
		assertArrayEquals(Files.readAllBytes(cut.toPath()), media(icon));
		assertEquals(300, width(info, R.id.img_userIcon));
		// A certificate: by camera.
		click(info, R.id.registeredDoctor);
		chooseIn(R.id.btn_camera);
		answer(info, MediaStore.ACTION_IMAGE_CAPTURE, 640, 480);
		aSecondLater();
		waitFor(() -> doctor().getString("regiDoctors", "").startsWith("upload/"));
		String regi = doctor().getString("regiDoctors", "");
		// A width of 640 shows the camera picture now stands in registeredDoctor.
		assertEquals(640, width(info, R.id.registeredDoctor));

		// Introduction through 编辑, right after the certificate: the avatar stays.
		click(info, R.id.tv_edinfo);
		// The editor opens with the speciality already saved above.
		UpdateUserResumAC resum = follow(info, UpdateUserResumAC.class);
		assertEquals("针灸治疗颈肩腰腿痛", text(resum, R.id.et_expertise));
		type(resum, R.id.et_introduction, "针灸科医师，善用温针灸。");
		click(resum, R.id.btn_submmit);
		waitFor(resum::isFinishing);

		// Back asks, yes saves the edited fields and closes.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Yes saves the edited fields; the save finishes after delayed work, hence the second's
		// wait.
		assertTrue(ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		aSecondLater();
		waitFor(info::isFinishing);

		// Each call removes one started intent; the loop stops at null.
		while (shadowOf(info).getNextStartedActivity() != null) // the pickers started: not what the login waits for
			;
		// Clearing the doctor preferences makes every value after the next login come from the
		// server.
		doctor().edit().clear().commit();
		login(MOBILE);
		UserInfoAC again = profile(launch(UserInfoAC.class));
		assertEquals("副主任医师 针灸科 杭州市 京华中医院", text(again, R.id.et_title) + " " + text(again, R.id.et_keshi) + " "
				+ text(again, R.id.et_area) + " " + text(again, R.id.et_hospital));
		assertEquals("针灸治疗颈肩腰腿痛", desc(again, R.id.et_expertise));
		assertEquals("针灸科医师，善用温针灸。", desc(again, R.id.et_introduction));
		// The avatar is still the cropped picture; only the one certificate changed.
		assertEquals(icon, doctor().getString("icon", ""));
		assertEquals(regi, doctor().getString("regiDoctors", ""));
		// The uploaded certificate decodes to the camera picture's 640 width. media is fetched
		// twice, once for bytes and once for length.
		assertEquals(640, BitmapFactory.decodeByteArray(media(regi), 0, media(regi).length).getWidth());
		// The other two certificates keep their seeded paths.
		assertEquals("media/photo.png media/cert3.png", doctor().getString("practitioners", "") + " " + doctor().getString("title", ""));
	}

	@Test
	public void aCertificateNotYetUploadedCanBePickedAndUploads() throws IOException {
		// This doctor has no title certificate, so titleProve opens the picture dialog for a first
		// upload.
		login("13800138006");
		UserInfoAC info = launch(UserInfoAC.class);
		waitFor(() -> info.findViewById(R.id.titleProve).hasOnClickListeners());
		click(info, R.id.titleProve);
		chooseIn(R.id.btn_camera);
		answer(info, MediaStore.ACTION_IMAGE_CAPTURE, 640, 480);
		aSecondLater();
		waitFor(() -> doctor().getString("title", "").startsWith("upload/"));
	}

	@Test
	public void specialityCountsDownAndStopsAtItsLimit() {
		login(MOBILE);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendZhuanChang.class).putExtra("title", "修改专长")
				.putExtra("content1", "脾胃病").putExtra("content2", "");
		SendZhuanChang send = launch(SendZhuanChang.class, i);
		assertEquals("脾胃病", text(send, R.id.et_data));
		// Three characters are prefilled, so 140 - 3 = 137 remain.
		assertEquals("137/140", text(send, R.id.txt_num));
		EditText et = send.findViewById(R.id.et_data);
		String full = "针".repeat(140);
		et.setText(full);
		et.setSelection(140);
		assertEquals("0/140", text(send, R.id.txt_num));
		// Inserting past the 140 limit is refused, and the text stays unchanged.
		et.getText().insert(140, "灸");
		assertEquals(full, et.getText().toString());

		Intent j = new Intent(RuntimeEnvironment.getApplication(), SendZhuanChang.class).putExtra("title", "修改简介")
				.putExtra("content1", "").putExtra("content2", "");
		SendZhuanChang intro = launch(SendZhuanChang.class, j);
		// Only the title and an empty content differ from the first launch, and the limit goes
		// from 140 to 1000.
		assertEquals("1000/1000", text(intro, R.id.txt_num));
		// Nothing typed: closes without a result.
		click(intro, R.id.btn_submit);
		assertTrue(intro.isFinishing());
		// An empty submit finishes with RESULT_CANCELED, so the profile receives no new text.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(intro).getResultCode());
	}

	@Test
	public void clinicIsRenamedFromHome() {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		click(home, R.id.btn_right);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		EditText name = d.findViewById(R.id.et_name);
		assertEquals("明德诊室", name.getText().toString());
		name.setText("");
		// With an empty name, confirm shows the prompt toast and keeps the dialog open.
		assertTrue(d.findViewById(R.id.btn_confirm).performClick());
		assertEquals("请输入新的诊室名称", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		name.setText("明德中医馆");
		assertTrue(d.findViewById(R.id.btn_confirm).performClick());
		waitForToast("修改成功");
		assertFalse(d.isShowing());
		assertEquals("明德中医馆", text(home, R.id.tv_title));

		// After clearing preferences and logging in again, the new name must come back from the
		// server.
		doctor().edit().clear().commit();
		HomeAc next = follow(login(MOBILE), HomeAc.class);
		assertEquals("明德中医馆", text(next, R.id.tv_title));
	}
}
