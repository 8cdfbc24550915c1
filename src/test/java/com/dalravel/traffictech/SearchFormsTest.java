/*
 * Drives the simple search form, the advanced search form and the two pickers through their
 * WheelView wheels, either by setting an item directly or by dispatching raw touch events. It then
 * checks the extras of the intent each form starts, or the result each picker returns. The country
 * wheel governs the state wheel: a change of country refills the state list, and one test checks
 * this while a drag is still in progress. What a wheel shows is read from its child views.
 */
package com.dalravel.traffictech;

import static com.dalravel.traffictech.TestSupport.nextStarted;
import static com.dalravel.traffictech.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search forms and the two pickers, driven through their wheels. */
@RunWith(RobolectricTestRunner.class)
public class SearchFormsTest {

	private static WheelView wheel(Activity activity, int id) {
		return (WheelView) activity.findViewById(id);
	}

	/** The text the wheel shows for its current item. */
	private static String shown(WheelView wheel) {
		// The current item is taken to be the first child drawn fully opaque; if no child has
		// alpha exactly 1, the result is null.
		for (int i = 0; i < wheel.getChildCount(); i++) {
			if (wheel.getChildAt(i).getAlpha() == 1f) {
				return ((TextView) wheel.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	/** A finger drag up the wheel, far enough to reach its last item. */
	private static void dragUp(WheelView wheel) {
		// All four events share the down time t and are spaced 50 ms apart, moving y from 5000 to
		// 0 in two steps; the closing ACTION_UP releases the finger.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	/** A finger still on the wheel after dragging it up to its last item. */
	private static void holdDraggedUp(WheelView wheel) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
		// No ACTION_UP follows, so the wheel is still being dragged when the test goes on to click
		// a button.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
	}

	@Test
	public void choiceMadeWhileTheCountryWheelStillScrollsTakesTheNewCountrysList() {
		StateSelect select = Robolectric.buildActivity(StateSelect.class,
				new Intent().putExtra("COUNTRY", "USA").putExtra("INDEX", 40)).setup().get();
		// Done is clicked while the country wheel is still held, yet the result must already name
		// Mexico and a state from Mexico's list, even though INDEX came in as 40 under the USA.
		holdDraggedUp(wheel(select, R.id.country));
		select.findViewById(R.id.bDoneSelectingState).performClick();
		assertEquals("MEXICO", shadowOf(select).getResultIntent().getStringExtra("COUNTRYSELECTED"));
		assertEquals("Morelos", shadowOf(select).getResultIntent().getStringExtra("STATE"));

		Search search = Robolectric.buildActivity(Search.class).setup().get();
		wheel(search, R.id.state).setCurrentItem(40);
		holdDraggedUp(wheel(search, R.id.country));
		search.findViewById(R.id.bSearchOrgin).performClick();
		// The simple search behaves the same way: state item 40 was set under the starting
		// country, yet the origin sent is a Mexican state code.
		assertEquals("MOR", nextStarted().getStringExtra("ORIGINSTATE"));

		AdvanceSearch advanced = Robolectric.buildActivity(AdvanceSearch.class).setup().get();
		wheel(advanced, R.id.state_advanced_origin).setCurrentItem(45);
		wheel(advanced, R.id.state_advanced_destination).setCurrentItem(5);
		// Only the origin country is dragged, so the origin state comes from Mexico's list while
		// the destination keeps item 5 of its own list, which is sent as CA.
		holdDraggedUp(wheel(advanced, R.id.country_advanced_origin));
		advanced.findViewById(R.id.advanced_search_button).performClick();
		Intent result = nextStarted();
		assertEquals("MIC", result.getStringExtra("ORIGINSTATE"));
		assertEquals("MEXICO", result.getStringExtra("ORIGINCOUNTRY"));
		assertEquals("CA", result.getStringExtra("DESTINSTATE"));
	}

	@Test
	public void simpleSearchSendsChosenStateAsOriginOrDestination() {
		prefs().edit().putString("token_id", "token-1").commit();
		Search search = Robolectric.buildActivity(Search.class, new Intent("com.traffictech.bff.SEARCH")).setup().get();
		// The country is set first because that refills the state wheel; item 8 is then looked up
		// in the second country's list.
		wheel(search, R.id.country).setCurrentItem(1);
		wheel(search, R.id.state).setCurrentItem(8);
		assertEquals("Ontario", shown(wheel(search, R.id.state)));

		search.findViewById(R.id.bSearchOrgin).performClick();
		Intent origin = nextStarted();
		assertEquals("com.traffictech.bff.SEARCHRESULT", origin.getAction());
		assertEquals("ON", origin.getStringExtra("ORIGINSTATE"));
		assertEquals("CANADA", origin.getStringExtra("ORIGINCOUNTRY"));
		// The origin button fills only the origin extras, and the destination state goes out as an
		// empty string; the destination button does the mirror image.
		assertEquals("", origin.getStringExtra("DESTINSTATE"));
		assertEquals("token-1", origin.getStringExtra("TOKEN"));
		assertEquals("SIMPLESEARCH", origin.getStringExtra("SEARCHTYPE"));

		search.findViewById(R.id.bSearchDestination).performClick();
		Intent destination = nextStarted();
		assertEquals("", destination.getStringExtra("ORIGINSTATE"));
		assertEquals("ON", destination.getStringExtra("DESTINSTATE"));
		assertEquals("CANADA", destination.getStringExtra("DESTINCOUNTRY"));
	}

	@Test
	public void draggingTheCountryWheelRefillsTheStateWheel() {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		// This is the state shown before the drag, so the change checked after it shows that the
		// list was refilled.
		assertEquals("Montana", shown(wheel(search, R.id.state)));
		dragUp(wheel(search, R.id.country));
		assertEquals(2, wheel(search, R.id.country).getCurrentItem());
		assertEquals("Morelos", shown(wheel(search, R.id.state)));
		search.findViewById(R.id.bSearchOrgin).performClick();
		Intent origin = nextStarted();
		assertEquals("MOR", origin.getStringExtra("ORIGINSTATE"));
		assertEquals("MEXICO", origin.getStringExtra("ORIGINCOUNTRY"));
	}

	@Test
	public void advancedSearchSendsBothPlacesSizeAndEquipment() {
		prefs().edit().putString("token_id", "token-2").commit();
		AdvanceSearch search = Robolectric.buildActivity(AdvanceSearch.class,
				new Intent("com.traffictech.bff.ADVANCESEARCH")).setup().get();
		wheel(search, R.id.country_advanced_origin).setCurrentItem(2);
		wheel(search, R.id.state_advanced_origin).setCurrentItem(14);
		assertEquals("Jalisco", shown(wheel(search, R.id.state_advanced_origin)));
		// Destination state item 0 goes out as an empty DESTINSTATE, next to the destination
		// country, which stays on USA.
		wheel(search, R.id.state_advanced_destination).setCurrentItem(0);
		((RadioGroup) search.findViewById(R.id.full_partial_radio_group)).check(R.id.partial_check);
		((RadioGroup) search.findViewById(R.id.equipment_radio_group)).check(R.id.reefer_check);
		search.findViewById(R.id.advanced_search_button).performClick();

		Intent result = nextStarted();
		assertEquals("com.traffictech.bff.SEARCHRESULT", result.getAction());
		assertEquals("JAL", result.getStringExtra("ORIGINSTATE"));
		assertEquals("MEXICO", result.getStringExtra("ORIGINCOUNTRY"));
		assertEquals("", result.getStringExtra("DESTINSTATE"));
		assertEquals("USA", result.getStringExtra("DESTINCOUNTRY"));
		// The radio choices are sent as codes: partial load as 0 and reefer as 2.
		assertEquals("0", result.getStringExtra("LOADSIZE"));
		assertEquals("2", result.getStringExtra("EQUIPMENT"));
		assertEquals("token-2", result.getStringExtra("TOKEN"));
		assertEquals("ADVANCEDSEARCH", result.getStringExtra("SEARCHTYPE"));
	}

	@Test
	public void advancedSearchAnyChoicesAndNoChoice() {
		AdvanceSearch search = Robolectric.buildActivity(AdvanceSearch.class).setup().get();
		search.findViewById(R.id.advanced_search_button).performClick();
		Intent none = nextStarted();
		// With no radio checked, both extras are left out entirely, so getStringExtra gives null.
		assertNull(none.getStringExtra("LOADSIZE"));
		assertNull(none.getStringExtra("EQUIPMENT"));

		((RadioGroup) search.findViewById(R.id.full_partial_radio_group)).check(R.id.any_load_check);
		((RadioGroup) search.findViewById(R.id.equipment_radio_group)).check(R.id.any_check);
		search.findViewById(R.id.advanced_search_button).performClick();
		Intent any = nextStarted();
		// The any choices are sent, unlike no choice at all, as an empty load size and an
		// equipment code of -1.
		assertEquals("", any.getStringExtra("LOADSIZE"));
		assertEquals("-1", any.getStringExtra("EQUIPMENT"));
	}

	@Test
	public void stateSelectReturnsTheWheelsChoice() {
		Intent start = new Intent().putExtra("COUNTRY", "CANADA").putExtra("INDEX", 3).putExtra("INDEXRADIUS", 2);
		StateSelect select = Robolectric.buildActivity(StateSelect.class, start).setup().get();
		// INDEX and INDEXRADIUS from the starting intent place both wheels before anything is
		// touched.
		assertEquals("New Brunswick", shown(wheel(select, R.id.state)));
		assertEquals("100", shown(wheel(select, R.id.radius)));
		wheel(select, R.id.state).setCurrentItem(10);
		wheel(select, R.id.radius).setCurrentItem(5);
		select.findViewById(R.id.bDoneSelectingState).performClick();

		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		// The result carries the labels of both wheels, the country, and both indices back.
		assertEquals("Quebec", result.getStringExtra("STATE"));
		assertEquals("250", result.getStringExtra("RADIUS"));
		assertEquals("CANADA", result.getStringExtra("COUNTRYSELECTED"));
		assertEquals(10, result.getIntExtra("INDEX", -1));
		assertEquals(5, result.getIntExtra("INDEXRADIUS", -1));
	}

	@Test
	public void stateSelectWithUnknownCountryStartsOnTheFirst() {
		StateSelect select = Robolectric.buildActivity(StateSelect.class,
				new Intent().putExtra("COUNTRY", "FRANCE")).setup().get();
		// With a country name the wheel does not hold, the picker still opens, and moving to item
		// 2 refills the states from Mexico's list.
		wheel(select, R.id.country).setCurrentItem(2);
		assertEquals("Morelos", shown(wheel(select, R.id.state)));
		select.findViewById(R.id.bDoneSelectingState).performClick();
		assertEquals("MEXICO", shadowOf(select).getResultIntent().getStringExtra("COUNTRYSELECTED"));
		assertEquals("Morelos", shadowOf(select).getResultIntent().getStringExtra("STATE"));
	}

	@Test
	public void typeSelectReturnsIndexAndType() {
		// TYPE gives the starting item of the equipment wheel, here index 2.
		TypeSelect select = Robolectric.buildActivity(TypeSelect.class, new Intent().putExtra("TYPE", 2)).setup().get();
		assertEquals("Open Deck", shown(wheel(select, R.id.equipmentType)));
		wheel(select, R.id.equipmentType).setCurrentItem(3);
		select.findViewById(R.id.bSelectType).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The picker returns the chosen index together with its label, with RESULT_OK.
		assertEquals(3, shadowOf(select).getResultIntent().getIntExtra("INDEX", -1));
		assertEquals("Power Only", shadowOf(select).getResultIntent().getStringExtra("TYPE"));
		assertTrue(select.isFinishing());
	}
}
