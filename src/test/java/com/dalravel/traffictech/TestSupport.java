package com.dalravel.traffictech;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared steps of the tests: the app's preferences, a session from the stub service, the main
 * looper, dialogs and started intents.
 */
final class TestSupport {
	static final String EXPIRED = "Your session has expired. Please log in again.";
	static final String CONNECTION_PROBLEM = "Problem connecting to server, check internet connection or try again later.";

	private TestSupport() {
	}

	/** Runs the app's AsyncTasks on the calling thread; their results still go through the looper. */
	static void runTasksInPlace() {
		// Called in each test's @Before, before any activity starts a task; idle() is still needed
		// to deliver results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Logs in through the app's helper and stores the session as LogIn does. */
	static String storeSession(String user, String password) throws Exception {
		// Goes through the app's own helper, so the token is a live session of the stub service.
		String reply = new TrafficTechLogInHelper(RuntimeEnvironment.getApplication())
				.downloadFromServer(user, password, "test-device");
		String token = new JSONObject(reply).getString("SessionTokenId");
		// Stores the same device id that was sent with the login.
		prefs().edit().putString("unique_id", "test-device").putString("token_id", token).commit();
		return token;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		// Each call removes the intent it returns, so consecutive calls walk through the started
		// activities; null when none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog was shown; the message is turned into a String so assertEquals can
		// compare it with text.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void clickDialogOk() {
		// Throws if no dialog was shown; idle() runs whatever the button's handler posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
