/*
 * Robolectric tests of the load search flow against the stub service: result lists, the details
 * screens, and the call and e-mail buttons. Each test begins with a driver session from
 * storeSession, whose token is passed in the intent extras. A result row opens in two hops:
 * SearchResult starts SearchDetails, which fetches the load and starts SearchDetailsView. openRow
 * performs both hops, calling idle() after each build that sends a request. An expired session is
 * simulated with the token "no-such-session"; in the tests that follow it through, the dialog's Ok
 * starts the main screen with LOGOUT_TASK set.
 */
package com.dalravel.traffictech;

import static com.dalravel.traffictech.TestSupport.EXPIRED;
import static com.dalravel.traffictech.TestSupport.clickDialogOk;
import static com.dalravel.traffictech.TestSupport.dialogMessage;
import static com.dalravel.traffictech.TestSupport.idle;
import static com.dalravel.traffictech.TestSupport.nextStarted;
import static com.dalravel.traffictech.TestSupport.storeSession;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Against the stub service: search results, a load's details, calling and e-mailing. */
@RunWith(RobolectricTestRunner.class)
public class LoadSearchTest {

	/**
	 * Token of the driver session stored in setUp and passed in the search intents.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		TestSupport.runTasksInPlace();
		token = storeSession("driver1", "Haul2026");
	}

	/**
	 * Builds a simple search; tests switch SEARCHTYPE or add LOADSIZE and EQUIPMENT with a later
	 * putExtra, which replaces the earlier value.
	 */
	static Intent searchIntent(String originState, String originCountry, String destinState, String destinCountry,
			String token) {
		return new Intent("com.traffictech.bff.SEARCHRESULT").putExtra("ORIGINSTATE", originState)
				.putExtra("ORIGINCOUNTRY", originCountry).putExtra("DESTINSTATE", destinState)
				.putExtra("DESTINCOUNTRY", destinCountry).putExtra("TOKEN", token)
				.putExtra("SEARCHTYPE", "SIMPLESEARCH");
	}

	/**
	 * idle() after setup lets the search started during creation finish before the list is read.
	 */
	static SearchResult results(Intent search) {
		SearchResult result = Robolectric.buildActivity(SearchResult.class, search).setup().get();
		idle();
		return result;
	}

	/**
	 * Builds a row view straight from the adapter, so rows outside the laid-out area can be read
	 * too.
	 */
	private static View row(SearchResult result, int position) {
		ListView list = (ListView) result.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int count(SearchResult result) {
		return ((ListView) result.findViewById(R.id.list)).getAdapter().getCount();
	}

	/** Opens the load of a result row as the app does: tap, SearchDetails, SearchDetailsView. */
	private static SearchDetailsView openRow(SearchResult result, int position) {
		row(result, position).performClick();
		Intent details = nextStarted();
		assertEquals("com.traffictech.bff.SEARCHDETAILS", details.getAction());
		// SearchDetails is only a hop: once its reply is handled it starts SearchDetailsView,
		// which is then built from that started intent.
		Robolectric.buildActivity(SearchDetails.class, details).setup();
		idle();
		Intent view = nextStarted();
		assertEquals("com.traffictech.bff.SEARCHDETAILSVIEW", view.getAction());
		return Robolectric.buildActivity(SearchDetailsView.class, view).setup().get();
	}

	@Test
	public void resultsListMatchingLoads() {
		SearchResult result = results(searchIntent("TX", "USA", "", "", token));
		// A TX origin with no destination matches two loads, and the first row is the full truck
		// load.
		assertEquals(2, count(result));
		View full = row(result, 0);
		assertEquals("Full", text(full, R.id.is_full_truck_load));
		assertEquals("Van", text(full, R.id.shipment_equipment));
		assertEquals("Dallas", text(full, R.id.origin_city_name));
		assertEquals("IL", text(full, R.id.destination_provincestate_code));
		assertEquals("12/15/2026", text(full, R.id.pick_up_date));
		assertEquals("Partial", text(row(result, 1), R.id.is_full_truck_load));
	}

	@Test
	public void advancedSearchFiltersAndFallsBackToTheCountry() {
		// The origin state is empty, so the search falls back to the origin country and finds a
		// Canadian origin.
		Intent advanced = searchIntent("", "CANADA", "MA", "USA", token).putExtra("SEARCHTYPE", "ADVANCEDSEARCH");
		assertEquals("Montreal", text(row(results(advanced), 0), R.id.origin_city_name));
		// LOADSIZE "0" and EQUIPMENT "2" narrow the Mexican search to a single load.
		Intent reefer = searchIntent("JAL", "MEXICO", "", "MEXICO", token).putExtra("LOADSIZE", "0")
				.putExtra("EQUIPMENT", "2");
		SearchResult result = results(reefer);
		assertEquals(1, count(result));
		assertEquals("Guadalajara", text(row(result, 0), R.id.origin_city_name));
	}

	@Test
	public void screenRecreatedFromSavedStateCallsThroughToActivity() {
		// create with a non-null saved state runs the recreation path of onCreate.
		SearchResult result = Robolectric.buildActivity(SearchResult.class,
				searchIntent("TX", "USA", "", "", token)).create(new Bundle()).get();
		// The platform throws SuperNotCalledException when onCreate leaves this false.
		assertTrue((Boolean) ReflectionHelpers.getField(result, "mCalled"));
	}

	@Test
	public void noResultsDialogClosesTheScreen() {
		SearchResult result = results(searchIntent("NY", "USA", "", "", token));
		// The dialog keeps the screen open until Ok, which finishes it.
		assertEquals("No results found", dialogMessage());
		assertFalse(result.isFinishing());
		clickDialogOk();
		assertTrue(result.isFinishing());
	}

	@Test
	public void bothStatesEmptyAsksForOneWithoutSearching() {
		// The token is invalid, yet the state prompt appears instead of the expired dialog, so the
		// check runs before any request.
		SearchResult result = results(searchIntent("", "USA", "", "USA", "no-such-session"));
		assertEquals("Please specify the state/province for at least the origin or the destination.", dialogMessage());
		clickDialogOk();
		assertTrue(result.isFinishing());
	}

	@Test
	public void expiredSessionLogsOut() {
		results(searchIntent("TX", "USA", "", "", "no-such-session"));
		assertEquals(EXPIRED, dialogMessage());
		clickDialogOk();
		Intent logout = nextStarted();
		// The logout intent is then handed to a real main screen, which has to forward to login.
		assertEquals("com.traffictech.bff.TECHMAIN", logout.getAction());
		assertEquals("LOGOUT", logout.getStringExtra("LOGOUT_TASK"));
		assertTrue((logout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Robolectric.buildActivity(TrafficTechMain.class, logout).setup();
		assertEquals("com.traffictech.bff.LOGIN", nextStarted().getAction());
	}

	@Test
	public void tappedRowShowsLoadDetails() {
		// A destination-only search, IL in USA; its first row opens the full truck load.
		SearchDetailsView details = openRow(results(searchIntent("", "", "IL", "USA", token)), 0);
		assertEquals("Dallas", text(details.getWindow().getDecorView(), R.id.detail_origin_city));
		assertEquals("Truck Load", text(details.getWindow().getDecorView(), R.id.detail_size));
		assertEquals("38000 lbs", text(details.getWindow().getDecorView(), R.id.detail_weight));
		assertEquals("Team drivers", text(details.getWindow().getDecorView(), R.id.detail_options));
	}

	@Test
	public void detailsShowNullWeightBlankAndLessThanTruckLoadAsIs() {
		SearchDetailsView details = openRow(results(searchIntent("", "", "ON", "CAN", token)), 0);
		assertEquals("Toronto", text(details.getWindow().getDecorView(), R.id.detail_destination_city));
		// A null weight is shown as a single space, and LTL is shown as is, while a full load
		// reads Truck Load.
		assertEquals(" ", text(details.getWindow().getDecorView(), R.id.detail_weight));
		assertEquals("LTL", text(details.getWindow().getDecorView(), R.id.detail_size));
	}

	@Test
	public void detailsOfUnknownLoadOrExpiredSessionShowTheMessage() {
		// Unknown load id: the server's message is shown and no details view starts.
		Intent unknown = new Intent("com.traffictech.bff.SEARCHDETAILS").putExtra("LOADID", "9999").putExtra("TOKEN", token);
		Robolectric.buildActivity(SearchDetails.class, unknown).setup();
		idle();
		assertEquals("Load posting 9999 was not found.", dialogMessage());
		assertNull(nextStarted());

		// Copies the first intent and replaces LOADID and TOKEN, so the only difference that
		// matters is the session.
		Intent expired = new Intent(unknown).putExtra("LOADID", "5001").putExtra("TOKEN", "no-such-session");
		Robolectric.buildActivity(SearchDetails.class, expired).setup();
		idle();
		assertEquals(EXPIRED, dialogMessage());
		clickDialogOk();
		assertEquals("LOGOUT", nextStarted().getStringExtra("LOGOUT_TASK"));
	}

	@Test
	public void phoneButtonDialsTheLoadsNumber() {
		SearchDetailsView details = openRow(results(searchIntent("QC", "CANADA", "", "", token)), 0);
		details.findViewById(R.id.detail_phone_number).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-555-0152", dial.getDataString());
	}

	@Test
	public void emailButtonWritesToTheLoadsAddressSignedWithTheProfile() {
		InfoScreensTest.installEmailApp();
		SearchDetailsView details = openRow(results(searchIntent("NLE", "MEXICO", "", "", token)), 0);
		details.findViewById(R.id.detail_email).performClick();
		// idle() is needed because the e-mail click sends a request before the chooser starts; the
		// expired-session test below depends on that request too.
		idle();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "loads.border@company.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Load from Monterrey, NLE to Laredo, TX", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The body is signed with the stored profile's company, MC number and cell; this driver's
		// signature has no Phone: line.
		assertTrue(body, body.contains("for pickup on 12/20/2026."));
		assertTrue(body, body.contains("Northline Carriers (MC# 448812)"));
		assertTrue(body, body.contains("Cell: 555-555-0111"));
		assertFalse(body, body.contains("Phone:"));
	}

	@Test
	public void emailButtonWithoutEmailAppShowsToast() {
		SearchDetailsView details = openRow(results(searchIntent("AB", "CANADA", "", "", token)), 0);
		details.findViewById(R.id.detail_email).performClick();
		idle();
		assertNull(nextStarted());
		// With no e-mail app, no chooser starts and the custom toast is shown instead.
		assertTrue(ShadowToast.showedCustomToast("No Email Client Configured", R.id.texttoast));
	}

	@Test
	public void emailButtonWithExpiredSessionLogsOut() {
		SearchDetailsView details = openRow(results(searchIntent("AB", "CANADA", "", "", token)), 0);
		// The stored token is swapped after the first screen exists, and the screen is rebuilt
		// from the same intent, so the e-mail request carries the invalid stored token.
		TestSupport.prefs().edit().putString("token_id", "no-such-session").commit();
		Activity again = Robolectric.buildActivity(SearchDetailsView.class, details.getIntent()).setup().get();
		again.findViewById(R.id.detail_email).performClick();
		idle();
		assertEquals(EXPIRED, dialogMessage());
		clickDialogOk();
		assertEquals("LOGOUT", nextStarted().getStringExtra("LOGOUT_TASK"));
	}
}
