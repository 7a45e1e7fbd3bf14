/*
 * Exercises the login screen through AppTestBase helpers. It covers an empty user name, a wrong
 * password, and an approved account that reaches HomeAc with its profile. It also covers accounts
 * under review, disabled or rejected, which only get a dialog; an account with no profile, which
 * is sent on to UpInfoAc; and the remember-password box. Every submit launches a fresh LoginAc,
 * fills both fields and clicks login, so the tests observe only toasts, dialogs and started
 * intents.
 */
package com.bm.doctor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.home.HomeAc;

public class LoginTest extends AppTestBase {

	/**
	 * Returns without waiting. The answer to a request arrives asynchronously, so callers wait for
	 * it themselves, except for checks refused before any request.
	 */
	private LoginAc submit(String mobile, String password) {
		LoginAc login = launch(LoginAc.class);
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void emptyUserNameIsRefusedWithoutARequest() {
		LoginAc login = submit("", PASSWORD);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// No dialog and no started activity show that the empty name is refused locally, before
		// any request is made.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginAc login = submit(MOBILE, "wrong1");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void approvedDoctorLandsOnHomeWithTheSavedProfile() {
		LoginAc login = login(MOBILE);
		HomeAc home = follow(login, HomeAc.class);
		assertTrue(login.isFinishing());
		assertEquals("明德诊室", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("李明德", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("主任医师", ((TextView) home.findViewById(R.id.tv_pos)).getText().toString());
	}

	@Test
	public void reviewDisabledAndRejectedAccountsShowTheirDialogs() {
		// Each pair is a mobile and a word its dialog message must contain; all cases use the
		// shared PASSWORD.
		String[][] cases = { { "13800138002", "审核中" }, { "13800138003", "禁用" }, { "13800138004", "没有通过" } };
		for (String[] c : cases) {
			LoginAc login = submit(c[0], PASSWORD);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(c[1]));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNull(shadowOf(login).getNextStartedActivity());
			dialog.dismiss();
			// Resetting makes the next case wait for its own dialog instead of matching the
			// previous one.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void unsubmittedAccountOpensTheProfileFormWithItsLogin() {
		LoginAc login = submit("13800138005", PASSWORD);
		waitForStart(login);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UpInfoAc.class.getName(), next.getComponent().getClassName());
		assertEquals("13800138005", next.getStringExtra("mobile"));
		assertEquals(PASSWORD, next.getStringExtra("password"));
		// The extras carry the credentials just typed and the account's id, so the profile form
		// can submit without asking for them again.
		assertEquals("105", next.getStringExtra("doctorId"));
	}

	@Test
	public void rememberedPasswordIsFilledAgainOnlyWhenChecked() {
		for (boolean remember : new boolean[] { true, false }) {
			// A kept controller is used instead of launch so the same instance can be paused and
			// resumed, which reruns the fields' fill-in on resume.
			ActivityController<LoginAc> c = Robolectric.buildActivity(LoginAc.class).setup();
			LoginAc login = c.get();
			type(login, R.id.et_username, MOBILE);
			type(login, R.id.et_password, PASSWORD);
			((CheckBox) login.findViewById(R.id.cb_check)).setChecked(remember);
			click(login, R.id.btn_login);
			waitForStart(login);
			// Consuming the started HomeAc intent keeps it from being seen as the next started
			// activity in the following loop pass.
			shadowOf(login).getNextStartedActivity();
			// Pause then resume reloads the fields. The user name always comes back, but the
			// password and the box come back only when the box was checked.
			c.pause().resume();
			assertEquals(MOBILE, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
			assertEquals(remember ? PASSWORD : "", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
			assertEquals(remember, ((CheckBox) login.findViewById(R.id.cb_check)).isChecked());
		}
	}
}
