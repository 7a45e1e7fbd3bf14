/*
 * Tests the four diagnosis screens of a check against seeded data. Each section shows the
 * patient's answers, asks before it is left unsaved, and saves the doctor's advice. The summary
 * screen then shows every saved advice read-only. The section and save helpers cover the repeated
 * open-and-save steps, and after saving the tests read the schedule value the backend holds for
 * the check.
 */
package com.bm.doctor.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.bm.doctor.R;
import com.bm.doctor.dialog.DialogOfPic;
import com.bm.doctor.personal.ChatActivty;
import com.bm.doctor.personal.ConsultBase;

public class FourDiagnosesTest extends ConsultBase {

	/** Opens a diagnosis from FourAc; leaving it unsaved asks first (好 stays). */
	private static <T extends Activity> T section(Activity four, int icon, Class<T> type, String name) {
		click(four, icon);
		T a = settled(follow(four, type));
		// Back is sent as a key press; an unsaved screen must answer with a confirm dialog instead
		// of finishing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否写下您对此" + name + "的诊断记录并保存", message(ask));
		// The positive button keeps the screen open for input, which the next line checks.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(!a.isFinishing());
		return a;
	}

	/** Saves the advice given; a screen that checks the advice first refuses to save none. */
	private static void save(Activity a, boolean checked, int field, String advice) {
		// When checked is true, an empty save must first be refused with a toast, so the later
		// success toast shows that the typed advice made the difference.
		if (checked) {
			click(a, R.id.tv_save);
			assertEquals("请输入诊断结果", ShadowToast.getTextOfLatestToast());
		}
		type(a, field, advice);
		click(a, R.id.tv_save);
		// The save answers over the network, and the screen finishes only once the server has
		// accepted it.
		waitFor(a::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	private static int drawable(Activity a, int id) {
		// Gives the resource id the drawable was created from, so the test can tell which pulse
		// icon is shown.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachDiagnosisSavesAdviceAndTheSummaryShowsAll() {
		List<DataSource> played = played();
		// Check 302 of patient 205: text watch with face codes "2,10", the second exam's answers and pulse.
		FourAc four = open(FourAc.class, "userId", "205", "checkId", "302", "nickname", "郑浩");

		LookAc look = section(four, R.id.iv_wang, LookAc.class, "望诊");
		assertEquals(View.GONE, look.findViewById(R.id.ll_imgWatch).getVisibility());
		assertEquals("偏黄 偏胖", text(look, R.id.tv_faceColor) + " " + text(look, R.id.tv_faceWeight));
		// The tongue advice is typed here because save only types the face advice, so both fields
		// are saved together.
		type(look, R.id.et_tongueAdvice, "舌淡苔白");
		save(look, false, R.id.et_faceAdvice2, "面色萎黄");

		SmellAc smell = section(four, R.id.iv_smell, SmellAc.class, "闻诊");
		click(smell, R.id.iv_read);
		MediaPlayer reading = ReflectionHelpers.getField(smell, "mediaPlayer");
		click(smell, R.id.tv_cough);
		// The second recording's player takes over: the first is let go.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(reading).getState());
		DataSource voice = DataSource.toDataSource("http://203.0.113.10/xmys/media/voice.mp3");
		// Both recordings play the same media file, so two plays of one source are expected; fetch
		// then checks that the file is served.
		assertEquals(List.of(voice, voice), played);
		assertTrue(fetch("media/voice.mp3").length > 0);
		save(smell, true, R.id.et_advice, "语声低微");

		AskAc ask = section(four, R.id.iv_ask, AskAc.class, "问诊");
		assertEquals("反复咳嗽一周 早醒 食入即饱 怕冷", text(ask, R.id.tv_answer1) + " " + text(ask, R.id.tv_answer4) + " "
				+ text(ask, R.id.tv_answer5) + " " + text(ask, R.id.tv_answer7));
		assertEquals("1)大便：便秘/排便费力(1次/2天)\n2)小便：夜尿频数", text(ask, R.id.tv_answer6));
		save(ask, true, R.id.et_advice, "肺气不宣");

		CutAc cut = section(four, R.id.iv_qie, CutAc.class, "切诊");
		assertEquals(R.drawable.icon_pulse_yang, drawable(cut, R.id.iv_sun));
		assertEquals(R.drawable.icon_pulse_yang, drawable(cut, R.id.iv_right_sun));
		save(cut, true, R.id.et_advice, "脉浮");
		// After the fourth save, the backend holds schedule "8" for the check.
		assertEquals("8", schedule("302"));

		click(four, R.id.btn_sizhen);
		CoverResultAc result = settled(follow(four, CoverResultAc.class));
		assertEquals("望面诊断结果：面色萎黄\n望舌诊断结果：舌淡苔白", text(result, R.id.tv_answerWatch));
		assertEquals("语声低微 肺气不宣 脉浮", text(result, R.id.tv_answerListen) + " " + text(result, R.id.tv_answerAsk) + " "
				+ text(result, R.id.tv_answerCut));
		// Read-only: the saved advice shows, no saving, back leaves without asking.
		click(result, R.id.ll_1);
		LookAc seen = settled(follow(result, LookAc.class));
		assertEquals("面色萎黄", text(seen, R.id.et_faceAdvice2));
		assertEquals(View.GONE, seen.findViewById(R.id.tv_save).getVisibility());
		click(seen, R.id.ibtn_back);
		assertTrue(seen.isFinishing());
	}

	@Test
	public void summaryHidesSectionsWithoutAdviceAndNextOpensTheChat() {
		// Check 305: watch and listen advised, ask not, the patient gave a pulse type.
		CoverResultAc result = settled(open(CoverResultAc.class, "checkId", "305", "userId", "203", "nickname", "周强"));
		String shown = "";
		// Builds one + or - per section row in order, so "++-+" means only the third row is
		// hidden.
		for (int id : new int[] { R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4 })
			shown += result.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
		assertEquals("++-+", shown);
		click(result, R.id.btn_next);
		Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("进入互动与建议", message(ask));
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// The chat intent is only read, not launched, to check its extras.
		Intent chat = shadowOf(result).getNextStartedActivity();
		assertEquals(ChatActivty.class.getName(), chat.getComponent().getClassName());
		assertEquals("305 周强", chat.getStringExtra("checkId") + " " + chat.getStringExtra("nickname"));
		assertTrue(result.isFinishing());
		// The schedule change is awaited because it can finish after the chat starts; it must
		// reach "9".
		waitFor(() -> "9".equals(schedule("305")));
	}

	@Test
	public void otherExamShowsPicturesAndItsAnswers() {
		// Check 303: a picture watch (the face picture opens enlarged); stool 6 with num 3, urine 1.
		LookAc look = settled(open(LookAc.class, "checkId", "303", "type", "1"));
		assertEquals(View.VISIBLE, look.findViewById(R.id.ll_imgWatch).getVisibility());
		click(look, R.id.iv_faceImgK);
		// The enlarged picture must be a DialogOfPic that is already showing right after the
		// click.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogOfPic && ShadowDialog.getLatestDialog().isShowing());

		// AskAc is launched directly with only the check id, without going through FourAc.
		AskAc ask = settled(launch(AskAc.class, new Intent(look, AskAc.class).putExtra("checkId", "303")));
		assertEquals("1)大便：腹泻/糊样便(3次/天)\n2)小便：正常", text(ask, R.id.tv_answer6));
	}
}
