/*
 * Checks that each screen which calls the service shows the connection toast and keeps its state
 * when no reply can be had. The setup stores a device id and a token, so screens that need a
 * session get past that check and reach the failing request. The login test clears both again, and
 * the toast is read from Robolectric's record of the latest one.
 */
package com.dalravel.traffictech;

import static com.dalravel.traffictech.TestSupport.CONNECTION_PROBLEM;
import static com.dalravel.traffictech.TestSupport.idle;
import static com.dalravel.traffictech.TestSupport.nextStarted;
import static com.dalravel.traffictech.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The connection toast when the service can't be reached: surefire runs this class alone with a
 * hosts file in which the service's names resolve nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@Before
	public void setUp() {
		TestSupport.runTasksInPlace();
		// commit writes at once, so activities built right after this read both values.
		prefs().edit().putString("unique_id", "device").putString("token_id", "token").commit();
	}

	@Test
	public void logInShowsConnectionToast() {
		// With no stored device id, LogIn asks the service for one during setup; that request
		// fails with the toast and stores nothing.
		prefs().edit().clear().commit();
		LogIn screen = Robolectric.buildActivity(LogIn.class).setup().get();
		idle();
		assertEquals(CONNECTION_PROBLEM, ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("unique_id"));
		// Cleared so that the next assertion sees a toast from the login click and not the one
		// shown at setup.
		ShadowToast.reset();
		screen.findViewById(R.id.bLogin).performClick();
		idle();
		assertEquals(CONNECTION_PROBLEM, ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("token_id"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void searchResultShowsConnectionToastAndCloses() {
		SearchResult result = LoadSearchTest.results(LoadSearchTest.searchIntent("TX", "USA", "", "", "token"));
		assertEquals(CONNECTION_PROBLEM, ShadowToast.getTextOfLatestToast());
		// Besides the toast, a failed search closes the result screen.
		assertTrue(result.isFinishing());
	}

	@Test
	public void profileButtonAndProfileSaveShowConnectionToast() {
		Robolectric.buildActivity(TrafficTechMain.class).setup().get().findViewById(R.id.bProfile).performClick();
		idle();
		assertEquals(CONNECTION_PROBLEM, ShadowToast.getTextOfLatestToast());
		// When its fetch fails, the profile button starts no editor.
		assertNull(nextStarted());
		ShadowToast.reset();
		Activity editor = Robolectric.buildActivity(EditProfile.class).setup().get();
		editor.findViewById(R.id.bSaveProfile).performClick();
		idle();
		assertEquals(CONNECTION_PROBLEM, ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}
