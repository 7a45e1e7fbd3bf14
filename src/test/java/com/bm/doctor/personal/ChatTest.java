/*
 * Tests the chat screen of a consultation: history loads in pages of 10, and dragging down from
 * the top pulls in older pages. It also covers sending text, pictures and voice, replies arriving
 * by polling, and ending the consultation. openChat signs in, builds ChatActivty through a kept
 * controller, and waits until both the adapter and the ListView report the expected rows. leave()
 * tears the screen down after each test so its polling stops. rows(), count() and last() read the
 * adapter's ChatBean items, and patientSays posts a patient message through the base's server
 * helper.
 */
package com.bm.doctor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

import com.bm.doctor.R;
import com.bm.doctor.action.CoverResultAc;
import com.bm.doctor.bean.ChatBean;
import com.bm.doctor.dialog.DialogOfVoice;
import com.bm.doctor.home.HomeAc;
import com.bm.doctor.home.SeeBigImgAc;
import com.bm.doctor.http.StaticField;

public class ChatTest extends ConsultBase {

	private ActivityController<ChatActivty> shown;
	private ChatActivty chat;

	/** Opens the chat of check 307 with patient 201 (12 messages): the first page shows the newest 10. */
	private void openChat(int rows) {
		openChat("307", "201", rows);
	}

	/**
	 * Waits on both the adapter's item count and the ListView's count, so the rows on screen match
	 * the data before any assertion.
	 */
	private void openChat(String checkId, String userId, int rows) {
		signIn();
		shown = Robolectric.buildActivity(ChatActivty.class, new Intent().putExtra("userId", userId).putExtra("nickname", "陈晓")
				.putExtra("checkId", checkId)).setup();
		chat = shown.get();
		// The list is told of the first page: it shows as many rows as its adapter holds.
		waitFor(() -> rows().size() == rows && ((ListView) chat.findViewById(R.id.lv)).getCount() == rows);
	}

	/** Leaving ends the polling: no request of this test reaches the next. */
	@After
	public void leave() {
		// The guard covers tests that fail before openChat assigned the controller.
		if (shown != null)
			shown.pause().stop().destroy();
	}

	private List<ChatBean> rows() {
		List<ChatBean> l = new ArrayList<>();
		ListAdapter a = ((ListView) chat.findViewById(R.id.lv)).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			l.add((ChatBean) a.getItem(i));
		return l;
	}

	private long count(String content) {
		return rows().stream().filter(b -> content.equals(b.getContent())).count();
	}

	private ChatBean last() {
		List<ChatBean> l = rows();
		// An empty list yields a blank ChatBean, so waitFor conditions see empty fields instead of
		// throwing.
		return l.isEmpty() ? new ChatBean() : l.get(l.size() - 1);
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock so the screen's scheduled polling and timers run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private View row(int position, int id) {
		ListView lv = chat.findViewById(R.id.lv);
		// Builds a fresh row view from the adapter for that position, so visibility and clicks can
		// be checked without scrolling.
		return lv.getAdapter().getView(position, null, lv).findViewById(id);
	}

	private static void patientSays(String text) {
		server("talk/sendMsg", "talkId", "307", "userId", "201", "doctorId", "101", "senderType", "1", "contentType", "1", "content", text);
	}

	@Test
	public void historyShowsAndOlderPagesLoadAbove() {
		List<DataSource> played = played();
		// These 9 messages plus the chat's 12 make 21.
		for (int n = 1; n <= 9; n++) // 21 messages: pages of 10, 10 and 1
			patientSays("第" + n + "条");
		openChat(10);
		assertEquals("陈晓", text(chat, R.id.tv_title));
		assertEquals("需要吃药吗？ 第9条", rows().get(0).getContent() + " " + last().getContent());
		ListView lv = chat.findViewById(R.id.lv);
		// Each pull from the top adds one older page: first 10 to 20, then the last 1 to 21.
		for (int size : new int[] { 20, 21 }) {
			scrollTo(lv, 0);
			drag(lv, 300);
			waitFor(() -> rows().size() == size);
		}
		assertEquals("医生您好，我最近胃口不好。 您好，请问有多久了？ 第9条", rows().get(0).getContent() + " " + rows().get(1).getContent() + " " + last().getContent());

		// The patient's rows on the left, the doctor's on the right; text, picture and voice each in their view.
		assertEquals("01", "" + lv.getAdapter().getItemViewType(0) + lv.getAdapter().getItemViewType(1));
		assertEquals(View.VISIBLE, row(0, R.id.tv_conText).getVisibility());
		View picture = row(3, R.id.img_conImg);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertTrue(picture.performClick());
		Intent big = shadowOf(chat).getNextStartedActivity();
		assertEquals(SeeBigImgAc.class.getName() + " http://203.0.113.10/xmys/" + rows().get(3).getContent(),
				big.getComponent().getClassName() + " " + big.getStringExtra("url"));
		View voice = row(8, R.id.img_conVoice);
		assertEquals(View.VISIBLE, voice.getVisibility());
		voice.performClick();
		assertEquals(List.of(DataSource.toDataSource("http://203.0.113.10/xmys/media/voice.mp3")), played);
	}

	@Test
	public void aShortChatThatSendsTakePastOnePagePullsItsOlderMessagesBackIn() {
		// These 3 messages plus the chat's 2 make 5, all on one page.
		for (int n = 1; n <= 3; n++) // check 308: 5 messages
			server("talk/sendMsg", "talkId", "308", "userId", "202", "doctorId", "101", "senderType", "1", "contentType", "1", "content", "问" + n);
		openChat("308", "202", 5);
		String oldest = rows().get(0).getContent();
		// Ten sends bring the chat to 15 messages. The list keeps the newest 10, and count(sent)
		// == 1 shows each send appears once.
		for (int n = 1; n <= 10; n++) {
			type(chat, R.id.et_input, "答" + n);
			click(chat, R.id.btn_send);
			String sent = "答" + n;
			waitFor(() -> sent.equals(last().getContent()) && count(sent) == 1);
		}
		assertEquals(10, rows().size());
		ListView lv = chat.findViewById(R.id.lv);
		scrollTo(lv, 0);
		drag(lv, 300);
		// Pulling down brings back the 5 older messages, so the oldest is first and the last send
		// is last.
		waitFor(() -> rows().size() == 15);
		assertEquals(oldest + " 答10", rows().get(0).getContent() + " " + last().getContent());
	}

	@Test
	public void aTextGoesOutOnceAndThePatientsReplyArrivesByPolling() {
		openChat(10);
		type(chat, R.id.et_input, "请按时服药");
		click(chat, R.id.btn_send);
		waitForToast("信息发送成功");
		// Still 10 rows: the list keeps one page of the newest messages.
		waitFor(() -> count("请按时服药") == 1 && rows().size() == 10);
		// Sender type 2 marks the doctor's message; patientSays sends type 1.
		assertEquals("2", last().getSenderType());

		patientSays("好的，我记住了");
		// Each pass of waitFor advances five seconds so the screen's polling gets a chance to
		// fetch.
		waitFor(() -> {
			idle(5);
			return count("好的，我记住了") == 1;
		});
		// Ten more seconds of polling must not duplicate either message; 11 rows are the page of
		// 10 plus the reply.
		idle(10);
		assertEquals("11 1 1", rows().size() + " " + count("好的，我记住了") + " " + count("请按时服药"));
	}

	@Test
	public void aPictureAndAVoiceNoteUpload() throws Exception {
		openChat(10);
		click(chat, R.id.tv_choosePic);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_graphic).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		File photo = new File(chat.getCacheDir(), "photo.png");
		Files.copy(Paths.get("stubs/media/photo.png"), photo.toPath());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Content type 2 is a picture and 3 is voice; the content is a path, fetched to check the
		// upload reached the server.
		waitFor(() -> "2".equals(last().getContentType()));
		assertTrue(fetch(last().getContent()).length > 0);

		// StaticField fixed the recording path when it loaded, maybe in an earlier test; a device's storage stays put.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(StaticField.SDCARD_PATH).getParent());
		click(chat, R.id.tv_voice);
		View hold = chat.findViewById(R.id.btn_voice);
		// Holds the button for three seconds: press, idle through the dialog check, then release
		// with event time 3000.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(1);
		// The voice dialog is showing while the button is held.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogOfVoice && ShadowDialog.getLatestDialog().isShowing());
		idle(2);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(1);
		waitFor(() -> "3".equals(last().getContentType()));
		assertTrue(fetch(last().getContent()).length > 0);
	}

	@Test
	public void endingTheChatClosesItAndLaterSendsAreRefused() {
		openChat(10);
		click(chat, R.id.tv_right);
		// tv_right opens CoverResultAc for this check, before the chat is ended.
		Intent result = shadowOf(chat).getNextStartedActivity();
		assertEquals(CoverResultAc.class.getName(), result.getComponent().getClassName());
		assertEquals("307", result.getStringExtra("checkId"));

		click(chat, R.id.tv_endtalk);
		Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认结束此次咨询吗？", message(ask));
		// Confirming sends the end request; the wait passes once a new alert replaces the
		// question.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		Dialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已结束成功", message(done));
		press(done, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(HomeAc.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chat.isFinishing());
		// Ending changes check 307's schedule, read back through the base helper.
		assertEquals("10", schedule("307"));

		// Even after finishing, a send is refused with the ended dialog.
		type(chat, R.id.et_input, "还在吗");
		click(chat, R.id.btn_send);
		assertEquals("本次咨询已结束", message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
