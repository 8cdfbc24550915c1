/*
 * Lets the user pick a country, a state or province, and a radius on three wheel pickers, and
 * returns the choice to the caller. The state wheel's list depends on the country wheel: index 0
 * uses states_array, 1 uses province_array and 2 uses mexico_array. updateState swaps in the new
 * list whenever the country changes, but waits until a scroll ends. Starting positions come from
 * the COUNTRY, INDEX and INDEXRADIUS extras, and the Done button returns the selected texts and
 * indices as the activity result.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class StateSelect extends Activity {

	//  Scrolling flag
	private boolean scrolling = false;

	/**
	 * Stays USA, with both indices at 0, when the activity is recreated from saved state, because
	 * the extras are read only on a fresh start.
	 */
	private String countryMode = "USA";
	private String[] countries;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		int index = 0;
		int indexRadius = 0;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.stateselect);

		final WheelView country = (WheelView) findViewById(R.id.country);
		final WheelView state = (WheelView) findViewById(R.id.state);
		final WheelView radius = (WheelView) findViewById(R.id.radius);

		countries = new String[]{"USA", "CANADA", "MEXICO"};

		final String[][] stateString = {
				getResources().getStringArray(R.array.states_array),
				getResources().getStringArray(R.array.province_array),
				getResources().getStringArray(R.array.mexico_array)
			};

		final String[] radiusString = getResources().getStringArray(R.array.radius_array);

		if (savedInstanceState == null) {
			Bundle extras = intent.getExtras();
			if(extras != null) {
				countryMode = extras.getString("COUNTRY");
				index = extras.getInt("INDEX");
				indexRadius = extras.getInt("INDEXRADIUS");
			}
		}

		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));


		if (countryMode != null) {
			int i = 0;
			while (i < countries.length) {
				// matches treats the country name as a regular expression over the whole string,
				// so this is a case-sensitive exact match: CANADA selects index 1, while Canada
				// finds nothing and falls back to USA below.
				if (countryMode.matches(countries[i])) {
					// updateState resets the selection to the middle of the list, so the saved
					// state index has to be applied after it.
					updateState(state,stateString,i);
					state.setCurrentItem(index);
					country.setCurrentItem(i);
					break;
				}
				i++;
			}
			// Reached only when the loop ran to the end without finding a match.
			if (i >= countries.length){
				updateState(state,stateString,0);
				country.setCurrentItem(0);
			}
		} else {
			updateState(state,stateString,0);
			country.setCurrentItem(0);
		}
		// state
		state.setVisibleItems(5);
		// radius
		radius.setVisibleItems(4);

		ArrayWheelAdapter<String> adapter =
				new ArrayWheelAdapter<String>(this, radiusString);
		adapter.setTextSize(12);
		radius.setViewAdapter(adapter);
		radius.setCurrentItem(indexRadius);

		// country
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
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
				updateState(state, stateString, country.getCurrentItem());
			}
		});

		Button bDone = (Button) findViewById(R.id.bDoneSelectingState);
		bDone.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				int itemCountry = country.getCurrentItem();
				// Mid-scroll the state wheel still holds the previous country's list; rebuild it as
				// the end of the scroll would.
				if (scrolling) {
					updateState(state, stateString, itemCountry);
				}
				int itemState = state.getCurrentItem();
				int itemRadius = radius.getCurrentItem();
				// Both the state text and its index are returned; the index counts within the
				// chosen country's list.
				intent.putExtra("STATE",stateString[itemCountry][itemState]);
				intent.putExtra("RADIUS",radiusString[itemRadius]);
				intent.putExtra("COUNTRYSELECTED", countries[itemCountry]);
				intent.putExtra("INDEX", itemState);
				intent.putExtra("INDEXRADIUS", itemRadius);
				StateSelect.this.setResult(RESULT_OK,intent);
				finish();
			}
		});

	}

	private void updateState(WheelView state, String[][] stateString, int index) {

		ArrayWheelAdapter<String> adapter =
				new ArrayWheelAdapter<String>(this, stateString[index]);
		adapter.setTextSize(12);
		state.setViewAdapter(adapter);
		// Integer division picks the middle entry; for example, a list of 13 starts at index 6.
		state.setCurrentItem(stateString[index].length / 2);

	}


	/**
	 * Adapter for countries
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.country, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

}
