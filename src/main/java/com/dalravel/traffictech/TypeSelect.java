/*
 * Lets the user pick an equipment type from a scrolling wheel filled from R.array.type_array and
 * returns the choice to the calling activity.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TypeSelect extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		int index = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipmenttype);

		final WheelView equipment = (WheelView) findViewById(R.id.equipmentType);
		final String[] equipmentString = getResources().getStringArray(R.array.type_array);
		
		// The incoming TYPE int is read only on a fresh launch and defaults to 0 when absent. When
		// the activity is recreated from saved state, the index starts at 0.
		if (savedInstanceState == null)
		{
			Bundle extras = intent.getExtras(); 
			if(extras !=null)
			{
				index = extras.getInt("TYPE");
			}
		}
		
		equipment.setVisibleItems(10);
		ArrayWheelAdapter<String> equipmentAdapter =
			new ArrayWheelAdapter<String>(this, equipmentString);
		equipmentAdapter.setTextSize(14);
		equipment.setViewAdapter(equipmentAdapter);
		equipment.setCurrentItem(index);
		
		final Button bDone = (Button) findViewById(R.id.bSelectType);

		bDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PASS THE SELECTION BACK TO THE CALLER
				Intent intent = new Intent();
				int item = equipment.getCurrentItem();

				// Returns the wheel position as INDEX and its label as TYPE, so TYPE is an int on
				// the way in and a String on the way out.
				intent.putExtra("INDEX", item);			
				intent.putExtra("TYPE", equipmentString[item]);

				setResult(Activity.RESULT_OK, intent);
				// CLOSE THIS ACTIVITY
				finish();
			}
		});
	}
}
