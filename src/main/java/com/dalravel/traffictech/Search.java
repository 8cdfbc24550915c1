/*
 * Lets the user pick a country and one of its states or provinces on two linked wheels, then opens
 * a search-result screen for loads with that place as either origin or destination. onCreate reads
 * the saved token and user type from the default shared preferences. It fills the country wheel
 * through CountryAdapter and refills the state wheel with updateState whenever the country
 * changes. The scrolling flag, driven by the country wheel's scroll listener, holds back refills
 * until a scroll ends. Each button click also sends an analytics event.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Search page: search load from key origin or key destination
 * 
 */
public class Search extends Activity {

	// Countries
	private String countries[];
	private ProgressDialog progressDialog;
	private String countryMode = "USA";

	// Scrolling flag
	private boolean scrolling = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Defaults to an empty string when no token was saved, and that value is still sent as the
		// TOKEN extra.
		final String tokenId = sharedPreferences.getString("token_id", "");
		final String contactType = sharedPreferences.getString("UserTypeName",
				"");

		final WheelView country = (WheelView) findViewById(R.id.country);
		final WheelView state = (WheelView) findViewById(R.id.state);

		countries = new String[] { "USA", "CANADA", "MEXICO" };
		// Rows follow the order of countries (0 USA, 1 CANADA, 2 MEXICO) and hold the labels shown
		// on the state wheel.
		final String[][] stateString = new String[][] {
				getResources().getStringArray(R.array.states_array),
				getResources().getStringArray(R.array.province_array),
				getResources().getStringArray(R.array.mexico_array) };

		// Must line up row for row and item for item with stateString, because the same two
		// indices pick the abbreviation sent in the search.
		final String[][] stateAbString = new String[][] {
				getResources().getStringArray(R.array.states_AB_array),
				getResources().getStringArray(R.array.province_AB_array),
				getResources().getStringArray(R.array.mexico_AB_array) };

		// Uses the same arrays as stateString and is read only for the state name in analytics
		// dimension 11.
		final String[][] stateUpString = new String[][] {
				getResources().getStringArray(R.array.states_array),
				getResources().getStringArray(R.array.province_array),
				getResources().getStringArray(R.array.mexico_array) };

		state.setVisibleItems(8);

		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		// Fills the state wheel for row 0 so it matches the country wheel, which is set to item 0
		// next.
		updateState(state, stateString, 0);

		country.setCurrentItem(0);

		// Replaces the earlier count of 8, so the state wheel shows five rows.
		state.setVisibleItems(5);

		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes that fire mid-scroll are ignored, and the wheel is refilled once in
				// onScrollingFinished instead.
				if (!scrolling) {
					updateState(state, stateString, newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Refills from the country the wheel stopped on, which also resets the state to
				// its middle entry.
				updateState(state, stateString, country.getCurrentItem());
			}
		});

		final Button bProfile = (Button) findViewById(R.id.profile_button);
		bProfile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				EasyTracker e = EasyTracker.getInstance(Search.this);
				e.send(MapBuilder
						.createEvent("UI", "ButtonClick", "Profile Bar Button",
								null).build());

				// The match ignores case, and any other value, including the empty default, opens
				// the dispatcher profile.
				if (contactType.equalsIgnoreCase("Driver")) {
					startActivity(new Intent("com.traffictech.bff.EDITPROFILE"));
				} else {
					startActivity(new Intent(
							"com.traffictech.bff.DISPATCHERPROFILE"));
				}
			}
		});

		final Button bHome = (Button) findViewById(R.id.home_button);
		bHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EasyTracker e = EasyTracker.getInstance(Search.this);
				e.send(MapBuilder.createEvent("UI", "ButtonClick",
						"Home Bar Button", null).build());
				Intent intent = new Intent(Search.this, TrafficTechMain.class);
				// CLEAR_TOP closes the activities above an existing main screen instead of
				// stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		final Button bSearch = (Button) findViewById(R.id.bSearchOrgin);
		bSearch.setOnClickListener(new View.OnClickListener() {

			/**
			 * Simple search by the selected origin state and country
			 */

			public void onClick(View v) {
				Intent in = new Intent("com.traffictech.bff.SEARCHRESULT");
				int chosenCountry = country.getCurrentItem();
				// If the wheel is still scrolling, the state adapter may still hold the previous
				// country's list. Refilling here keeps chosenState inside
				// stateAbString[chosenCountry], though it moves the selection to the middle entry.
				if (scrolling) {
					updateState(state, stateString, chosenCountry);
				}
				int chosenState = state.getCurrentItem();

				// Origin state as its abbreviation
				in.putExtra("ORIGINSTATE",
						stateAbString[chosenCountry][chosenState]);

				in.putExtra("ORIGINCOUNTRY", countries[chosenCountry]);
				// Empty destination fields with a filled origin mark this as an origin search.
				in.putExtra("DESTINSTATE", "");
				in.putExtra("DESTINCOUNTRY", "");
				in.putExtra("TOKEN", tokenId);

				in.putExtra("SEARCHTYPE", "SIMPLESEARCH");

				EasyTracker e = EasyTracker.getInstance(Search.this);
				// Dimensions 9 to 11 record the direction, the country and the full state name of
				// this search.
				e.send(MapBuilder.createEvent("UI", "ButtonClick",
						"Simple Search Origin Button", null)
						.set(Fields.customDimension(9), "Origin")
						.set(Fields.customDimension(10),
								countries[chosenCountry])
						.set(Fields.customDimension(11),
								stateUpString[chosenCountry][chosenState]).build());

				startActivity(in);
			}
		});

		Button bDestination = (Button) findViewById(R.id.bSearchDestination);
		bDestination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent("com.traffictech.bff.SEARCHRESULT");
				int chosenCountry = country.getCurrentItem();
				// Same refill as the origin button, so the index read next fits the chosen
				// country's list.
				if (scrolling) {
					updateState(state, stateString, chosenCountry);
				}
				int chosenState = state.getCurrentItem();

				// Mirrors the origin search: the origin fields stay empty and the destination
				// fields are filled.
				in.putExtra("ORIGINSTATE", "");
				in.putExtra("ORIGINCOUNTRY", "");

				in.putExtra("DESTINSTATE",
						stateAbString[chosenCountry][chosenState]);
				in.putExtra("DESTINCOUNTRY", countries[chosenCountry]);

				in.putExtra("TOKEN", tokenId);

				in.putExtra("SEARCHTYPE", "SIMPLESEARCH");

				EasyTracker e = EasyTracker.getInstance(Search.this);
				e.send(MapBuilder.createEvent("UI", "ButtonClick",
						"Simple Search Destination Button", null)
						.set(Fields.customDimension(9), "Destination")
						.set(Fields.customDimension(10),
								countries[chosenCountry])
						.set(Fields.customDimension(11),
								stateUpString[chosenCountry][chosenState]).build());

				startActivity(in);

			}
		});
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Updates state
	 * 
	 * @param state
	 *            the wheel view for states
	 * @param stateString
	 *            the state names per country
	 * @param country
	 *            the country index
	 */

	private void updateState(WheelView state, String[][] stateString,
			int country) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				stateString[country]);
		adapter.setTextSize(12);
		state.setViewAdapter(adapter);
		// Selects the middle entry, for example index 5 of 10 or index 0 of 1.
		state.setCurrentItem(stateString[country].length / 2);
	}

	/**
	 * The country adapter
	 */
	public class CountryAdapter extends AbstractWheelTextAdapter {
		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// NO_RESOURCE means the item text is looked up by the id set on the next line instead.
			super(context, R.layout.country, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// Reads the activity's countries array, so the wheel always lists exactly three
			// entries.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so analytics can track when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
