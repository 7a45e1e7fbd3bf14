/*
 * Helpers shared by the consultation tests: they sign in, launch screens with string extras, wait
 * on lists and dialogs, and call the server over HTTP to check what the app changed there. Signing
 * in empties the queue of started activities, so later getNextStartedActivity checks see only what
 * the tested screen starts. fetch POSTs a form when pairs are given and otherwise GETs; server
 * parses fetch's UTF-8 body as a JSON object.
 */
package com.bm.doctor.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.bm.doctor.AppTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Helpers for the consultation, four-diagnosis and chat tests (doctor 101 of the seed). */
public abstract class ConsultBase extends AppTestBase {

	/** Logs in as doctor 101 (the app keeps its doctorId); forgets the screens login started. */
	protected static void signIn() {
		login(MOBILE);
		// Each call pops one started intent, and the empty loop runs until none is left, so
		// intents that login started never look like the tested screen's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** Signs in and opens the screen with the string extras given as key, value. */
	protected static <T extends Activity> T open(Class<T> type, String... extras) {
		signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras are read two at a time as key, value; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return launch(type, i);
	}


	/** Waits until the screen's request has answered (its progress dialog closed). */
	protected static <T extends Activity> T settled(T a) {
		// Also true when no dialog was ever shown, so a screen without a progress dialog passes at
		// once.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** Posts key, value pairs to the server's /app/path as the app does, or GETs a media path; returns the body. */
	protected static byte[] fetch(String path, String... kv) {
		try {
			URLConnection c = new URL("http://203.0.113.10/xmys/" + path).openConnection();
			String form = "";
			// Values are URL-encoded as UTF-8 and keys are not, so keys must need no escaping.
			for (int k = 0; k < kv.length; k += 2)
				form += "&" + kv[k] + "=" + URLEncoder.encode(kv[k + 1], "UTF-8");
			if (kv.length > 0) {
				// Turning on output makes the connection send the form as a POST; with no pairs it
				// stays a GET, which is how media paths are read.
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes("UTF-8"));
			}
			return c.getInputStream().readAllBytes();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static JsonObject server(String path, String... kv) {
		return JsonParser.parseString(new String(fetch("/app/" + path, kv), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
	}

	protected static String schedule(String checkId) {
		return server("advisory/getAdvisoryInfo", "checkId", checkId).getAsJsonObject("data").get("checkSchedule").getAsString();
	}

	/** The sources media players are given from now on. */
	protected static List<DataSource> played() {
		List<DataSource> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			// Every source reports 1000 ms duration and no preparation delay; the returned list
			// grows for as long as this provider stays installed.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		return played;
	}



	/** Scrolls the list to the row, as a finger would before pulling. */
	protected static void scrollTo(ListView lv, int position) {
		lv.setSelection(position);
		waitFor(() -> lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition());
	}

	/** Presses a button of the dialog; its listener runs from the main looper. */
	protected static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// The click only posts the listener, and idling the main looper runs it before the caller
		// checks its effects; a dialog that is not an AlertDialog fails the cast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}
}
