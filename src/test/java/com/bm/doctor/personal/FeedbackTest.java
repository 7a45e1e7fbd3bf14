package com.bm.doctor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
	public void callAsksFirstThenDials() {
		LeaveMsgActivity msg = launch(LeaveMsgActivity.class);
		click(msg, R.id.tv_call);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否拨打客服电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(msg).getNextStartedActivity());
		click(msg, R.id.tv_call);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(msg).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:40012345678", call.getDataString());
	}
}
