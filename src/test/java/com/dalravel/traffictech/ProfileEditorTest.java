/*
 * Logs in through the app's helper and opens a driver's or a dispatcher's editor the way the home
 * screen does. It then changes some fields, saves, and fetches the profile again through
 * ProfileUpdateHelper to see what the service kept. The preferences serve as the record of the
 * profile before the edit: the editor's fields are compared with them, and the new choices are
 * picked against them. A third test saves with a session the service does not hold and checks the
 * logout that follows.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Against the stub service: editing a driver's and a dispatcher's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

	@Before
	public void setUp() {
		TestSupport.runTasksInPlace();
	}

	/** Opens the editor as the app does: the home screen's profile button after a login. */
	private static <T extends Activity> T openEditor(Class<T> editor, String user, String password) throws Exception {
		storeSession(user, password);
		// The click fetches the profile; idling delivers that reply, which starts the matching
		// editor, and the editor is then built from the started intent.
		Robolectric.buildActivity(TrafficTechMain.class).setup().get().findViewById(R.id.bProfile).performClick();
		idle();
		return Robolectric.buildActivity(editor, nextStarted()).setup().get();
	}

	/** A new profile fetch through the app's helper. */
	private static JSONObject fetchProfile() throws Exception {
		// An Activity that is only created, never set up, serves as the helper's context; the call
		// runs on the test thread and returns the raw reply for the stored token.
		String reply = new ProfileUpdateHelper(Robolectric.buildActivity(Activity.class).get())
				.downloadFromServer(prefs().getString("token_id", ""));
		return new JSONObject(reply).getJSONObject("GetSupplierWebUserProfileResult").getJSONObject("SupplierWebUserProfile");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void save(Activity editor, int button) {
		editor.findViewById(button).performClick();
		idle();
	}

	@Test
	public void driverSavesChangesThatANewFetchShows() throws Exception {
		EditProfile editor = openEditor(EditProfile.class, "driver1", "Haul2026");
		assertEquals("Northline Carriers", text(editor, R.id.company_name));
		assertEquals("448812", text(editor, R.id.mc_number));
		assertEquals(prefs().getString("FirstName", ""), text(editor, R.id.editFirstName));
		assertEquals(prefs().getString("YearOfTractor", ""), text(editor, R.id.editYearOfTractor));
		// The stored language id and tracking flag decide which radio is checked below, so the
		// save picks the other option.
		boolean french = prefs().getString("PreferredLanguageId", "").equals("2");
		boolean tracking = prefs().getString("IsLocationTrackingPreferred", "").equals("true");
		int equipment = ((RadioGroup) editor.findViewById(R.id.profile_equipment_radio_group)).getCheckedRadioButtonId();
		// The stored id minus one indexes EQUIPMENT: an id of "3" must have the radio EQUIPMENT[2]
		// checked.
		assertEquals(EditProfile.EQUIPMENT[Integer.parseInt(prefs().getString("EquipmentTypeId", "")) - 1], equipment);

		// A suffix from 0 to 999 taken from the clock, so the new name is unlikely to match one an
		// earlier run saved, and the fetch below then reflects this save.
		String name = "Sam" + System.nanoTime() % 1000;
		((EditText) editor.findViewById(R.id.editFirstName)).setText(name);
		((RadioGroup) editor.findViewById(R.id.language_radio_group)).check(french ? R.id.spanish_check : R.id.french_check);
		((RadioGroup) editor.findViewById(R.id.tracking_radio_group)).check(tracking ? R.id.no_check : R.id.yes_check);
		// Saving sends the request; idle() then runs its result, which shows the toast and
		// finishes the editor.
		save(editor, R.id.bSaveProfile);
		assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());

		JSONObject saved = fetchProfile();
		assertEquals(name, saved.getString("FirstName"));
		assertEquals(french ? "Spanish" : "French", saved.getString("PreferredLanguageName"));
		assertEquals(!tracking, saved.getBoolean("IsLocationTrackingPreferred"));
		// Fields the test left alone must come back as they were before the edit.
		assertEquals(prefs().getString("EquipmentTypeId", ""), saved.getString("EquipmentTypeId"));
		assertEquals(prefs().getString("YearOfTractor", ""), saved.getString("YearOfTractor"));
		assertEquals("Driver", saved.getString("UserTypeName"));
	}

	@Test
	public void dispatcherSavesChangesAndKeepsNoYearOrEquipment() throws Exception {
		DispatcherProfile editor = openEditor(DispatcherProfile.class, "dispatch1", "Route2026");
		assertEquals("Prairie Freight", text(editor, R.id.company_name2));
		assertEquals(prefs().getString("Telephone", ""), text(editor, R.id.editTelephone2));
		assertEquals(R.id.dispatcher_check2,
				((RadioGroup) editor.findViewById(R.id.contact_type_radio_group2)).getCheckedRadioButtonId());
		boolean french = prefs().getString("PreferredLanguageId", "").equals("2");
		boolean tracking = prefs().getString("IsLocationTrackingPreferred", "").equals("true");

		String name = "Dana" + System.nanoTime() % 1000;
		((EditText) editor.findViewById(R.id.editFirstName2)).setText(name);
		((EditText) editor.findViewById(R.id.editExt2)).setText("34");
		((RadioGroup) editor.findViewById(R.id.language_radio_group2)).check(french ? R.id.english_check2 : R.id.french_check2);
		((RadioGroup) editor.findViewById(R.id.tracking_radio_group2)).check(tracking ? R.id.no_check2 : R.id.yes_check2);
		save(editor, R.id.bSaveProfile2);
		assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());

		JSONObject saved = fetchProfile();
		assertEquals(name, saved.getString("FirstName"));
		assertEquals("34", saved.getString("Extension"));
		assertEquals(french ? "English" : "French", saved.getString("PreferredLanguageName"));
		assertEquals(!tracking, saved.getBoolean("IsLocationTrackingPreferred"));
		assertEquals("Dispatcher", saved.getString("UserTypeName"));
		// isNull is true for a JSON null and for an absent key, so either passes for the fields a
		// dispatcher lacks.
		assertTrue(saved.isNull("YearOfTractor"));
		assertTrue(saved.isNull("EquipmentTypeId"));
	}

	@Test
	public void expiredSessionOnSaveLogsOut() {
		// A session token the service does not hold, with a name and the text null for year and
		// equipment, so both editors can be built directly without a login.
		prefs().edit().putString("token_id", "no-such-session").putString("FirstName", "Sam")
				.putString("YearOfTractor", "null").putString("EquipmentTypeId", "null").commit();
		Activity[] editors = { Robolectric.buildActivity(EditProfile.class).setup().get(),
				Robolectric.buildActivity(DispatcherProfile.class).setup().get() };
		int[] saveButtons = { R.id.bSaveProfile, R.id.bSaveProfile2 };
		for (int i = 0; i < editors.length; i++) {
			save(editors[i], saveButtons[i]);
			assertEquals(EXPIRED, dialogMessage());
			clickDialogOk();
			Intent logout = nextStarted();
			assertEquals("com.traffictech.bff.TECHMAIN", logout.getAction());
			assertEquals("LOGOUT", logout.getStringExtra("LOGOUT_TASK"));
			// Masking the flags leaves a non-zero value only when FLAG_ACTIVITY_CLEAR_TOP is set,
			// whatever other flags come with it.
			assertTrue((logout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}
}
