/*
 * Drives the login and forgotten-password screens through their views and checks three things
 * after each action: what lands in the default preferences, which activity is started next, and
 * which dialog is shown. AsyncTasks run on the test thread, so after a click only the main looper
 * has to be idled for the reply to be handled. Started intents are read one at a time from the
 * application's queue, so each nextStarted call consumes one and gives null once none are left.
 */
package com.dalravel.traffictech;

import static com.dalravel.traffictech.TestSupport.clickDialogOk;
import static com.dalravel.traffictech.TestSupport.dialogMessage;
import static com.dalravel.traffictech.TestSupport.idle;
import static com.dalravel.traffictech.TestSupport.nextStarted;
import static com.dalravel.traffictech.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Against the stub service: the device id, logging in and a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

	@Before
	public void setUp() {
		// Set before any activity is built, because LogIn already sends a request while it is
		// being set up; the device-id test below relies on that request.
		TestSupport.runTasksInPlace();
	}

	/** LogIn as a new user reaches it: the launcher's redirect from the home screen. */
	private static LogIn openFromStart() {
		HomeTest.launch();
		// Consumes the intent the home screen started for a user with no session, and the login
		// screen is built from that same intent.
		Intent login = nextStarted();
		assertEquals("com.traffictech.bff.LOGIN", login.getAction());
		LogIn logIn = Robolectric.buildActivity(LogIn.class, login).setup().get();
		// Hands the device-id reply, posted to the main looper, to the screen before the caller
		// looks at the screen or the preferences.
		idle();
		return logIn;
	}

	private static void logIn(LogIn screen, String user, String password) {
		((EditText) screen.findViewById(R.id.editUsername)).setText(user);
		((EditText) screen.findViewById(R.id.editPassword)).setText(password);
		// The reply comes back through the looper, so without this idle the asserts after a call
		// would see nothing stored or started yet.
		screen.findViewById(R.id.bLogin).performClick();
		idle();
	}

	@Test
	public void firstStartFetchesAndStoresDeviceId() {
		openFromStart();
		String first = prefs().getString("unique_id", "");
		assertFalse(first.isEmpty());
		// A second LogIn, built while an id is already stored, must leave that value as it is.
		Robolectric.buildActivity(LogIn.class).setup();
		idle();
		assertEquals("a stored id is kept", first, prefs().getString("unique_id", ""));
	}

	@Test
	public void loginStoresTokenAndOpensHome() {
		LogIn screen = openFromStart();
		logIn(screen, "driver1", "Haul2026");
		assertEquals(32, prefs().getString("token_id", "").length());
		assertEquals("com.traffictech.bff.TECHMAIN", nextStarted().getAction());
		assertTrue(screen.isFinishing());
		TrafficTechMain home = Robolectric.buildActivity(TrafficTechMain.class).setup().get();
		// A fresh home screen built with no intent finds the session stored above and stays open.
		assertFalse("the stored session gets past the start", home.isFinishing());
	}

	@Test
	public void wrongPasswordOrEmptyFieldsShowTheServersMessage() {
		LogIn screen = openFromStart();
		// Both a wrong password and two empty fields must get the same message; OK closes the
		// dialog after each attempt so the next one starts from the bare screen.
		String[][] attempts = { { "driver1", "wrong" }, { "", "" } };
		for (String[] attempt : attempts) {
			logIn(screen, attempt[0], attempt[1]);
			assertEquals("Invalid Login information", dialogMessage());
			clickDialogOk();
		}
		assertFalse(prefs().contains("token_id"));
		// Null here means nothing was started after the login intent that openFromStart consumed.
		assertNull(nextStarted());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void forgotPasswordLinkOpensForgotPasswordAndBackReturns() {
		LogIn screen = openFromStart();
		screen.findViewById(R.id.textForgotPassword).performClick();
		// The forgot link starts ForgotPassword by its class, whereas the login screen is matched
		// by its action.
		assertEquals(ForgotPassword.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		forgot.onBackPressed();
		assertEquals("com.traffictech.bff.LOGIN", nextStarted().getAction());
	}

	@Test
	public void passwordResetOfKnownEmailReturnsToLogin() throws Exception {
		ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		((EditText) forgot.findViewById(R.id.editEmail)).setText("lee.forgetful@carrier.example");
		forgot.findViewById(R.id.bGetPassword).performClick();
		idle();
		assertEquals("A new password has been sent to lee.forgetful@carrier.example.", dialogMessage());
		clickDialogOk();
		assertEquals("com.traffictech.bff.LOGIN", nextStarted().getAction());
		assertTrue(forgot.isFinishing());
		String reply = new TrafficTechLogInHelper(forgot).downloadFromServer("driver2", "Forgot2026", "device");
		// indexOf gives -1 only when the text is absent, so this passes once the reply to the old
		// password carries the invalid-login message.
		assertNotEquals("the old password is gone", -1, reply.indexOf("Invalid Login information"));
	}

	@Test
	public void passwordResetOfUnknownEmailShowsTheServersMessage() {
		ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		((EditText) forgot.findViewById(R.id.editEmail)).setText("nobody@nowhere.example");
		forgot.findViewById(R.id.bGetPassword).performClick();
		idle();
		assertEquals("No account uses the e-mail address nobody@nowhere.example.", dialogMessage());
		clickDialogOk();
		assertNull(nextStarted());
		assertFalse(forgot.isFinishing());
	}
}
