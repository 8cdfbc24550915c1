/*
 * Robolectric tests of the launch flow and of the home screen's buttons. Each test starts the app
 * as a launcher would, then checks the next started intent and the contents of the default shared
 * preferences. The profile tests click, then call idle() so that the fetch reply is handled before
 * anything is asserted. storeSession supplies a driver or a dispatcher session, which decides
 * which profile editor opens.
 */
package com.dalravel.traffictech;

import static com.dalravel.traffictech.TestSupport.EXPIRED;
import static com.dalravel.traffictech.TestSupport.clickDialogOk;
import static com.dalravel.traffictech.TestSupport.dialogMessage;
import static com.dalravel.traffictech.TestSupport.idle;
import static com.dalravel.traffictech.TestSupport.nextStarted;
import static com.dalravel.traffictech.TestSupport.prefs;
import static com.dalravel.traffictech.TestSupport.storeSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, the home screen's buttons and its profile fetch. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of any activity creation.
		TestSupport.runTasksInPlace();
	}

	/** The start as the launcher makes it: the MAIN/LAUNCHER activity of the manifest. */
	static TrafficTechMain launch() {
		// The component is taken from the manifest's MAIN/LAUNCHER entry, so the activity receives
		// the same intent a launcher would send.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertNotNull("the manifest names a launcher activity", launcher);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		return (TrafficTechMain) Robolectric.buildActivity(TrafficTechMain.class, main).setup().get();
	}

	@Test
	public void startWithoutSessionOpensLoginAndFinishes() {
		TrafficTechMain main = launch();
		// With no token stored, the main screen forwards to login and finishes itself.
		assertEquals("com.traffictech.bff.LOGIN", nextStarted().getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void startWithSessionShowsHomeScreen() {
		prefs().edit().putString("unique_id", "device").putString("token_id", "token").commit();
		TrafficTechMain main = launch();
		// A null next intent means the main screen started nothing and kept its own layout.
		assertNull(nextStarted());
		assertFalse(main.isFinishing());
		assertNotNull(main.findViewById(R.id.bSearchLoads));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		prefs().edit().putString("unique_id", "device").putString("token_id", "token").commit();
		TrafficTechMain main = launch();
		int[] buttons = { R.id.bSearchLoads, R.id.bAdvanceSearch, R.id.bCompanyInfo, R.id.bContactUs };
		String[] actions = { "SEARCH", "ADVANCESEARCH", "COMPANYINFO", "CONTACTUS" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals("com.traffictech.bff." + actions[i], nextStarted().getAction());
		}
	}

	@Test
	public void profileButtonStoresProfileAndOpensDriverEditor() throws Exception {
		storeSession("driver1", "Haul2026");
		launch().findViewById(R.id.bProfile).performClick();
		idle();
		assertEquals("com.traffictech.bff.EDITPROFILE", nextStarted().getAction());
		assertEquals("Driver", prefs().getString("UserTypeName", ""));
		assertEquals("Northline Carriers", prefs().getString("SupplierName", ""));
		assertEquals("448812", prefs().getString("McNumber", ""));
		// The whole preference store is counted, so adding or dropping any stored key changes this
		// total.
		assertEquals(18 + 2, prefs().getAll().size());
	}

	@Test
	public void profileButtonOpensDispatcherEditorForDispatcher() throws Exception {
		storeSession("dispatch1", "Route2026");
		launch().findViewById(R.id.bProfile).performClick();
		idle();
		assertEquals("com.traffictech.bff.DISPATCHERPROFILE", nextStarted().getAction());
		// A dispatcher's tractor year is stored as the text "null", which EditProfile.stored shows
		// as empty.
		assertEquals("null", prefs().getString("YearOfTractor", ""));
	}

	@Test
	public void profileButtonWithExpiredSessionGoesBackToLogin() {
		prefs().edit().putString("unique_id", "device").putString("token_id", "no-such-session").commit();
		launch().findViewById(R.id.bProfile).performClick();
		idle();
		// The expired-session message is shown first, and nothing starts until its Ok is clicked.
		assertEquals(EXPIRED, dialogMessage());
		assertNull(nextStarted());
		clickDialogOk();
		assertEquals("com.traffictech.bff.LOGIN", nextStarted().getAction());
		// No profile key is written when the fetch reports an expired session.
		assertFalse(prefs().contains("UserTypeName"));
	}
}
