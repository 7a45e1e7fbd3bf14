/*
 * Covers the feedback screen on its own. A submission refused because the doctorId in the doctor
 * preferences was swapped for one the server doesn't know must leave the text in place and the
 * screen open. The same tap then succeeds once the id is restored. The call link must ask first
 * and start nothing when refused.
 */
package com.bm.doctor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;

public class FeedbackTest extends AppTestBase {

	@Test
	public void aFailedSubmissionKeepsTheFeedbackToSendAgain() {
		login(MOBILE);
		// The server no longer knows the doctor: the feedback is refused.
		String id = doctor().getString("doctorId", "");
		doctor().edit().putString("doctorId", "999").commit();
		LeaveMsgActivity msg = launch(LeaveMsgActivity.class);
		type(msg, R.id.et_input, "希望增加夜间提醒。");
		click(msg, R.id.btn_commit);
		waitForToast("反馈提交失败");
		// Not finishing, with the text still in the field, means the same feedback can be sent
		// again unchanged.
		assertEquals("false 希望增加夜间提醒。", msg.isFinishing() + " " + text(msg, R.id.et_input));
		doctor().edit().putString("doctorId", id).commit();
		click(msg, R.id.btn_commit);
		waitForToast("反馈提交成功");
		assertTrue(msg.isFinishing());
	}

	@Test
	public void callAsksFirstThenDials() {
		LeaveMsgActivity msg = launch(LeaveMsgActivity.class);
		click(msg, R.id.tv_call);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否拨打客服电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button only closes the question; no dial intent is started.
		assertNull(shadowOf(msg).getNextStartedActivity());
		click(msg, R.id.tv_call);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(msg).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:40012345678", call.getDataString());
	}
}
