/*
 * Base class for Robolectric tests of the app: it resets the backend server before each test and
 * offers helpers that launch activities, follow started intents, type, click and replay finger
 * gestures. Most waiting goes through waitFor, which runs the main looper until a condition holds.
 * login and refusedPullDown also change the DOCTOR shared preferences that the app reads. follow
 * must come after the action that starts the next activity.
 */
package com.bm.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.google.gson.JsonParser;

/** Runs the app in Robolectric against the backend stand-in, which starts once per JVM and is reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String MOBILE = "13800138001";
	protected static final String PASSWORD = "123456";

	/** The stand-in of this JVM, started by the first test. */
	protected static BackendServer backend() {
		// The port and the seed file can be overridden through the backend.port and backend.seed
		// system properties.
		return BackendServer.start(Integer.getInteger("backend.port", 18089), System.getProperty("backend.seed", "stubs/seed.json"));
	}

	@Before
	public void resetBackend() {
		try {
			backend().reset();
		} catch (java.io.UncheckedIOException e) {
			// The port is taken by a stand-in started on its own (the README's start): the app runs against that one.
		}
	}

	/** Runs the main looper until the condition holds; the app's requests answer on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for at most 8 s and idles the main looper before each check, so posted
		// callbacks and UI updates run; after the deadline the assertion fails the test.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible before
		// returning it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity the given one started next, launched in turn; its intent goes through a Parcel as on a device. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// If nothing was started, the null intent throws here; if a different activity was
		// started, the assertion fails.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Extras are rebuilt from the parcel, so the new activity gets copies rather than the
		// objects the sender put in.
		Parcel p = Parcel.obtain();
		next.writeToParcel(p, 0);
		p.setDataPosition(0);
		return launch(expected, Intent.CREATOR.createFromParcel(p));
	}

	protected static void waitForStart(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through LoginAc, which saves the doctor's data; returns it once it has started its next screen. */
	protected static com.bm.doctor.login.LoginAc login(String mobile) {
		// Started activities are queued app-wide: forget earlier ones so the wait below sees this login's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		com.bm.doctor.login.LoginAc login = launch(com.bm.doctor.login.LoginAc.class);
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		// Waits for the next started screen rather than a toast, so a failed login ends as a
		// timeout in waitFor.
		waitForStart(login);
		return login;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static SharedPreferences doctor() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DOCTOR", Context.MODE_PRIVATE);
	}

	/** A finger drag on the view: dy > 0 pulls down, dy < 0 pulls up. */
	protected static void drag(View v, int dy) {
		// Downward drags start at y 10 and upward ones at y 400, so a 390 px drag runs between 10
		// and 400 in either direction.
		int from = dy > 0 ? 10 : 400;
		// Sends three events: down at the start, one move halfway, and up at the full distance,
		// all with time 0.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 }, { MotionEvent.ACTION_UP, dy } })
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, from + e[1], 0));
	}

	/** Drags the list down from its top or up from its bottom, as a finger would. */
	protected static void pull(ListView lv, boolean down) {
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		// Idling lets the selection take effect before the drag, so the list is really at its top
		// or bottom when the drag begins.
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, down ? 390 : -390);
	}

	/** Pulls the list and waits for its next answer. */
	protected static void reload(ListView lv, boolean down) {
		ListAdapter before = lv.getAdapter();
		pull(lv, down);
		// The list counts as answered only when its adapter is replaced, so a reload that keeps
		// the same adapter times out here.
		waitFor(() -> lv.getAdapter() != before);
	}

	/** Pulls the pull-down scroll view down from its top, as a finger would. */
	protected static void pullDown(View sv) {
		long t = SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves run from y 60 to 760 in 100 px steps, well past the touch slop; at the scroll
		// view's 2:1 ratio this reveals up to 350 px of header before the finger lifts at 800.
		for (int y = 60; y <= 800; y += 100)
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/** Pulls the scroll view down while the server no longer knows the doctor: the reload is refused. */
	protected static void refusedPullDown(View sv) {
		// Keeps the saved id so it can be restored afterwards; commit writes at once, so the app
		// reads the changed value during the pull.
		String id = doctor().getString("doctorId", "");
		doctor().edit().putString("doctorId", "999").commit();
		// Clearing toasts first means the wait below only sees a toast raised by this pull.
		ShadowToast.reset();
		pullDown(sv);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		doctor().edit().putString("doctorId", id).commit();
	}

	/** Gives the stand-in n more records of the list, each the one given in the seed's form (JSON). */
	protected static void more(String list, int n, String json) {
		// The JSON is parsed again for each record, so every added record is a separate object.
		for (int i = 0; i < n; i++)
			backend().add(list, JsonParser.parseString(json).getAsJsonObject());
	}

	/** Writes a w x h PNG picture to f, as a camera or gallery would leave one. */
	protected static File image(File f, int w, int h) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Opens the popup list of the anchor view and picks the item. */
	protected static void choose(Activity a, int anchorId, String item) {
		click(a, anchorId);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = pop.getContentView().findViewById(R.id.listView);
		// Every item equal to the text is clicked; a missing item leaves the popup open, and the
		// final assertion then fails.
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i)))
				assertTrue(list.performItemClick(null, i, i));
		assertFalse(pop.isShowing());
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when the view has no click listener, and that fails the test.
		assertTrue(v.performClick());
	}
}
