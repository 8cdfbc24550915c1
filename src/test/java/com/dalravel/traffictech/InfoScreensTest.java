/*
 * Robolectric tests of screens that need no server reply: the shared bar's profile and home
 * buttons, the stored profile view, and the dial and e-mail links. Each test builds an activity
 * directly, clicks one view, then checks the next started intent or the toast shown. Unless
 * installEmailApp runs first, the package manager resolves no message/rfc822 sender, and the
 * e-mail links then show a toast instead of a chooser.
 */
package com.dalravel.traffictech;

import static com.dalravel.traffictech.TestSupport.nextStarted;
import static com.dalravel.traffictech.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stored profile, company info, contact us and the bar buttons. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/** Lets an e-mail app answer ACTION_SEND of message/rfc822. */
	static void installEmailApp() {
		// Registers a handler so that an ACTION_SEND intent of this type resolves; the tests that
		// expect a chooser call this first.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.example";
		mail.activityInfo.name = "mail.example.Compose";
		Intent send = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mail);
	}

	/**
	 * Builds every screen that carries the bar; SearchResult and SearchDetailsView get only the
	 * extras needed to be created.
	 */
	private static Activity[] barScreens() {
		Intent details = new Intent().putExtra("SIZE", "LTL").putExtra("WEIGHT", "100 lbs");
		Intent results = new Intent().putExtra("ORIGINSTATE", "").putExtra("ORIGINCOUNTRY", "")
				.putExtra("DESTINSTATE", "").putExtra("DESTINCOUNTRY", "");
		return new Activity[] {
				Robolectric.buildActivity(Search.class).setup().get(),
				Robolectric.buildActivity(AdvanceSearch.class).setup().get(),
				Robolectric.buildActivity(SearchResult.class, results).setup().get(),
				Robolectric.buildActivity(SearchDetailsView.class, details).setup().get(),
				Robolectric.buildActivity(CompanyInfo.class).setup().get(),
				Robolectric.buildActivity(ContactUs.class).setup().get() };
	}

	@Test
	public void barButtonsOpenTheStoredUsersEditorAndHome() {
		// An empty user type is expected to open the dispatcher editor, as Dispatcher does.
		String[][] routes = { { "Driver", "com.traffictech.bff.EDITPROFILE" },
				{ "Dispatcher", "com.traffictech.bff.DISPATCHERPROFILE" },
				{ "", "com.traffictech.bff.DISPATCHERPROFILE" } };
		for (String[] route : routes) {
			// Stored before barScreens builds the screens, which are built again for each route.
			prefs().edit().putString("UserTypeName", route[0]).commit();
			for (Activity screen : barScreens()) {
				String name = screen.getClass().getSimpleName();
				screen.findViewById(R.id.profile_button).performClick();
				assertEquals(name + " for " + route[0], route[1], nextStarted().getAction());
				screen.findViewById(R.id.home_button).performClick();
				Intent home = nextStarted();
				assertEquals(name, TrafficTechMain.class.getName(), home.getComponent().getClassName());
				// CLEAR_TOP is checked so that home returns to an existing main screen rather than
				// stacking a new one.
				assertTrue(name, (home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			}
		}
	}

	@Test
	public void profileShowsStoredValuesAndOpensEditor() {
		prefs().edit().putString("FirstName", "Sam").putString("LastName", "Hauler")
				.putString("SupplierName", "Northline Carriers").commit();
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		String text = ((TextView) profile.findViewById(R.id.profileText)).getText().toString();
		// Labels and values are joined with no separator, as the expected text shows.
		assertTrue(text, text.contains("First Name:SamLast Name:Hauler"));
		assertTrue(text, text.contains("SupplierName:Northline Carriers"));
		profile.findViewById(R.id.bEditProfile).performClick();
		assertEquals("com.traffictech.bff.EDITPROFILE", nextStarted().getAction());
	}

	@Test
	public void companyInfoPhoneTextDials() {
		CompanyInfo info = Robolectric.buildActivity(CompanyInfo.class).setup().get();
		info.findViewById(R.id.companyInfoTextView9).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5555550100", dial.getDataString());
	}

	@Test
	public void contactUsPhoneTextsDial() {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		for (int phone : new int[] { R.id.textView3, R.id.textView9 }) {
			contact.findViewById(phone).performClick();
			Intent dial = nextStarted();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:5555550100", dial.getDataString());
		}
	}

	@Test
	public void contactUsEmailTextsOpenChooserToTheirAddress() {
		installEmailApp();
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		int[] texts = { R.id.textView4, R.id.textView40 };
		for (int i = 0; i < texts.length; i++) {
			TextView text = (TextView) contact.findViewById(texts[i]);
			text.performClick();
			Intent chooser = nextStarted();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			// The clicked text's own content is the single recipient.
			assertArrayEquals(new String[] { text.getText().toString() }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}
	}

	@Test
	public void contactUsEmailWithoutEmailAppShowsToast() {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		contact.findViewById(R.id.textView40).performClick();
		// With no e-mail app registered, nothing starts, and a custom toast using the texttoast
		// view is shown instead.
		assertEquals(null, nextStarted());
		assertTrue(ShadowToast.showedCustomToast("No Email Client Configured", R.id.texttoast));
	}
}
