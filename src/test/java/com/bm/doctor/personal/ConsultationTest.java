/*
 * Exercises the doctor's consultation lists, today's and the history, against the seeded server.
 * The tests cover paging by upward pulls, reloading from page one on a downward pull or on resume,
 * routing a tapped row by its schedule, and the BMI band on the patient screen. loaded waits until
 * the adapter holds an exact row count, which is how a test knows a request has been answered. row
 * renders a fresh row view and reads one text, giving a dash for a hidden one. unread asks the
 * server directly for doctor 101's consultation flag.
 */
package com.bm.doctor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bm.doctor.R;
import com.bm.doctor.action.FourAc;
import com.bm.doctor.home.CustomerInfoAC;

public class ConsultationTest extends ConsultBase {

	private static ListView loaded(Activity a, int rows) {
		ListView lv = a.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private static String row(ListView lv, int position, int id) {
		TextView v = lv.getAdapter().getView(position, null, lv).findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
	}

	private static String unread() {
		return server("messageCount/getCountByType", "id", "101").get("firstCount").getAsString();
	}

	@Test
	public void listsPageAndRefreshAndTodayClearsItsDot() {
		// The flag starts set; the wait below shows that opening today's list is enough to clear
		// it.
		assertEquals("1", unread());
		signIn();
		ActivityController<TodayCustomerRecordActivity> shown = Robolectric.buildActivity(TodayCustomerRecordActivity.class).setup();
		TodayCustomerRecordActivity today = shown.get();
		ListView lv = loaded(today, 10);
		// Newest first: 311, 310 (the patient spoke last), 309 ended, 308 (the doctor spoke last).
		assertEquals("吴敏 待回复 已结束 已回复", row(lv, 0, R.id.tv_nickName) + " " + row(lv, 1, R.id.tv_status) + " "
				+ row(lv, 2, R.id.tv_status) + " " + row(lv, 3, R.id.tv_status));
		waitFor(() -> "0".equals(unread()));
		scrollTo(lv, 9);
		// With the last row in view an upward drag loads page 2, bringing today's 10 rows to all
		// 11.
		drag(lv, -300);
		loaded(today, 11);
		// Back from a patient, the rows reload from the first page: all 11, newest first; a pull-up loads nothing more.
		ListAdapter before = lv.getAdapter();
		// Pausing and resuming acts out a return from a patient screen; a new adapter instance
		// shows that the list was loaded again.
		shown.pause().resume();
		waitFor(() -> lv.getAdapter() != before);
		assertEquals("11 吴敏", lv.getCount() + " " + row(lv, 0, R.id.tv_nickName));
		scrollTo(lv, 10);
		drag(lv, -300);
		// The list is at its end, so this drag sends no request and the progress dialog shown last
		// stays closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		scrollTo(lv, 0);
		drag(lv, 300);
		// A downward drag from the top loads page 1 alone, back to 10 rows.
		loaded(today, 10);

		CustomerRecordActivity history = launch(CustomerRecordActivity.class);
		scrollTo(loaded(history, 10), 9);
		drag(history.findViewById(R.id.lv), -300);
		// The history holds 12 past consultations: 10 at first, then 2 more after one upward drag.
		loaded(history, 12);
	}

	@Test
	public void eachPullEndsItsLoadSoTheNextPullLoadsAgain() {
		// 10 more consultations today and 10 more past ones: today's pages hold 10, 10 and 1, the history's 10, 10 and 2.
		more("checks", 10, "{\"checkId\":\"390\",\"doctorId\":\"101\",\"userId\":\"201\",\"day\":0,\"time\":\"00:01:00\",\"schedule\":\"3\"}");
		more("checks", 10, "{\"checkId\":\"391\",\"doctorId\":\"101\",\"userId\":\"201\",\"day\":-99,\"time\":\"00:01:00\",\"schedule\":\"10\"}");
		ListView today = loaded(open(TodayCustomerRecordActivity.class), 10);
		reload(today, false);
		reload(today, false);
		// 11 seeded plus 10 added: two upward pulls reach all 21 only if each pull's load ends
		// before the next one starts.
		assertEquals(21, today.getCount());
		ListView history = loaded(launch(CustomerRecordActivity.class), 10);
		reload(history, false);
		reload(history, false);
		// 12 seeded past consultations plus the 10 added make 22.
		assertEquals(22, history.getCount());
		// A doctor with no consultations today: a pull down that gets every row ends, and the next loads again.
		login("13800138006");
		ListView none = loaded(launch(TodayCustomerRecordActivity.class), 0);
		reload(none, true);
		reload(none, true);
	}

	private static boolean asking() {
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it is excluded; otherwise a load still running
		// would count as a question.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog);
	}

	/** Taps rows 0..n-1 (agreeing when asked): each gives "screen checkId" (+ " end") or the toast when nothing opens. */
	private static String routes(Activity list, int n) {
		ListView lv = list.findViewById(R.id.lv);
		String got = "";
		for (int p = 0; p < n; p++) {
			// Reset so that a toast from an earlier row cannot satisfy this row's wait.
			ShadowToast.reset();
			lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
			// Waits for any of the three outcomes: a started screen, a toast or a question.
			waitFor(() -> shadowOf(list).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null || asking());
			if (asking()) {
				assertEquals("您已诊断该患者，将进入聊天咨询界面", message(ShadowAlertDialog.getLatestAlertDialog()));
				press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			}
			Intent i = shadowOf(list).getNextStartedActivity();
			// The class name is cut after its last dot, so com.bm.doctor.home.CustomerInfoAC gives
			// CustomerInfoAC; when no screen started, the toast text takes the entry's place.
			got += i == null ? ShadowToast.getTextOfLatestToast() + "," : i.getComponent().getClassName().replaceAll(".*\\.", "")
					+ " " + i.getStringExtra("checkId") + (i.getBooleanExtra("isEnd", false) ? " end," : ",");
			// Only row 307 has its patient extras checked.
			if (i != null && "307".equals(i.getStringExtra("checkId")))
				assertEquals("201 陈晓", i.getStringExtra("userId") + " " + i.getStringExtra("nickname"));
		}
		return got;
	}

	@Test
	public void rowsRouteByTheirSchedule() {
		// Together the expectations map schedules below 5 to the toast, 5 to 8 to the patient
		// screen, 9 and 99 to the chat, and 10 to the chat with isEnd set.
		TodayCustomerRecordActivity today = open(TodayCustomerRecordActivity.class);
		loaded(today, 10);
		// Today's rows are checks 311..302: schedules 1, 99, 10, 9, 9, 8, 7, 6, 5, 5.
		assertEquals("请等待用户做完望闻问切,ChatActivty 310,ChatActivty 309 end,ChatActivty 308,ChatActivty 307,CustomerInfoAC 306,"
				+ "CustomerInfoAC 305,CustomerInfoAC 304,CustomerInfoAC 303,CustomerInfoAC 302,", routes(today, 10));
		// The history's rows 313, 312, 314, 315, 316, 317: schedules 5, 3, 7, 9 (asks first), 99, 10.
		CustomerRecordActivity history = launch(CustomerRecordActivity.class);
		loaded(history, 10);
		assertEquals("CustomerInfoAC 313,请等待用户做完望闻问切,CustomerInfoAC 314,ChatActivty 315,ChatActivty 316,ChatActivty 317 end,", routes(history, 6));
	}

	@Test
	public void patientInfoShowsBmiBandBySexAndOpensTheFourDiagnoses() {
		// 202: a woman of 63 kg and 160 cm, BMI 24.6: 过重 for a woman (适中 for a man).
		CustomerInfoAC info = open(CustomerInfoAC.class, "userId", "202", "checkId", "304");
		waitFor(() -> text(info, R.id.tv_index).length() > 0);
		int[] ids = { R.id.tv_nickname, R.id.tv_sex, R.id.tv_weight, R.id.tv_height, R.id.tv_index, R.id.tv_profession, R.id.tv_age };
		String shown = "";
		for (int id : ids)
			shown += text(info, id) + " ";
		assertEquals("林秀 女 63KG 160CM 过重 会计 28 ", shown);
		click(info, R.id.btn_seeFour);
		Intent four = shadowOf(info).getNextStartedActivity();
		assertEquals(FourAc.class.getName(), four.getComponent().getClassName());
		assertEquals("202 304 林秀", four.getStringExtra("userId") + " " + four.getStringExtra("checkId") + " " + four.getStringExtra("nickname"));

		// At 175 cm 60 kg is BMI 19.6, 75: 24.5, 90: 29.4, 105: 34.3: a man's bands (gender 1) start 1 higher.
		for (String c : "60=偏瘦,适中 75=适中,过重 90=过重,肥胖 105=肥胖,非常肥胖 x=未知,未知".split(" ")) {
			String w = c.split("=")[0];
			// c doubles as the failure message; each case expects the man's band, a comma, then
			// the woman's. For 60 kg, 60 / 1.75² = 19.6 gives 偏瘦 for a man and 适中 for a woman.
			assertEquals(c, c.split("=")[1], info.getWeightIndex(w, "175", "1") + "," + info.getWeightIndex(w, "175", "2"));
		}
		// A missing height gives 未知, just as a weight that is not a number does.
		assertEquals("未知", info.getWeightIndex("60", null, "2"));
		// A patient who gave no sex: the bands other than a man's.
		more("patients", 1, "{\"userId\":\"299\",\"nickname\":\"无名\",\"weight\":\"60\",\"height\":\"175\"}");
		CustomerInfoAC none = launch(CustomerInfoAC.class, new Intent(info, CustomerInfoAC.class).putExtra("userId", "299"));
		waitFor(() -> text(none, R.id.tv_index).length() > 0);
		// 60 kg at 175 cm gets 适中, the band gender 2 gets above, not a man's 偏瘦.
		assertEquals("60KG 175CM 适中", text(none, R.id.tv_weight) + " " + text(none, R.id.tv_height) + " " + text(none, R.id.tv_index));
		// With nothing given at all the band is empty rather than 未知.
		assertEquals("", info.getWeightIndex(null, null, null));
	}
}
