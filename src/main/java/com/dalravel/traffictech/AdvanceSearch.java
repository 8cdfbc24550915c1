/*
 * Lets the user pick an origin and a destination country and state on four scrolling wheels, plus
 * a load size and an equipment type from two radio groups, then opens the search-result screen
 * with those choices as intent extras. Each country wheel drives its state wheel: a new country
 * swaps in that country's state list and centers the selection. A scrolling flag, set by the
 * scroll listeners and shared by both country wheels, makes the change listeners skip rebuilds
 * while a wheel is being dragged. The rebuild then runs when the drag ends, or at search time if a
 * drag is still under way. The search click also sends the chosen values to Google Analytics, and
 * onStart/onStop report the activity to EasyTracker.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AdvanceSearch extends Activity
{
	/**
	 * Readable labels for the chosen equipment and load size; they go only into the analytics
	 * event, while the coded values go into the intent.
	 */
	private String equipmentname;
	/**
	 * Load size code: "0" partial, "1" full, "" any, or null when no load-size radio button is
	 * checked.
	 */
	private String loadsize;
	private String loadsizename;

	/**
	 * Equipment code: "1" to "4" for a type, "-1" for any, or null when no equipment radio button
	 * is checked.
	 */
	private String equipment;
	/**
	 * The order here must match the row order of the three state tables, because one country wheel
	 * index selects from both.
	 */
	private String[] countries;
	/** Called when the activity is first created. */
	 @Override
	public void onCreate(Bundle savedInstanceState)
	 {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.advancesearch);
		  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		  // Empty when no token is stored; it is passed through unchanged as the TOKEN extra.
		  final String tokenid=sharedPreferences.getString("token_id", "");
		  // Chooses the profile screen; an empty or missing type is not "Driver", so it leads to
		  // the dispatcher profile.
		  final String contacttype=sharedPreferences.getString("UserTypeName", "");
		
		
		  // Country wheel

		  	final WheelView country = (WheelView) findViewById(R.id.country_advanced_origin);
		  	final WheelView state   = (WheelView) findViewById(R.id.state_advanced_origin);
		  	final WheelView countrydestination = (WheelView) findViewById(R.id.country_advanced_destination);	
		  	final WheelView statedestination   = (WheelView) findViewById(R.id.state_advanced_destination);
		  	
	        // Index 0 is USA, 1 is CANADA and 2 is MEXICO, matching the states, province and
	        // Mexico rows of each table below.
	        countries=new String[]{"USA","CANADA","MEXICO"};
	    
	       final String[][] stringstate = new String[][] {
		 		    getResources().getStringArray(R.array.states_array_advanced),
		    		getResources().getStringArray(R.array.province_array_advanced),
		    		getResources().getStringArray(R.array.mexico_array_advanced)  };
		    	
		       // Abbreviations, one row per country, in parallel with the full-name table. The
		       // same [country][state] pair gives the abbreviation sent in the intent and the full
		       // name sent to analytics, so matching rows must keep the same length and order.
		       final String[][] statestringAB = new String[][] {
			 		    getResources().getStringArray(R.array.states_AB_array_advanced),
			    		getResources().getStringArray(R.array.province_AB_array_advanced),
			    		getResources().getStringArray(R.array.mexico_AB_array_advanced)  };
			    	
	
	         // Full names loaded from the same resources as stringstate; used only for the
	         // analytics labels.
	         final String[][] statestring = new String[][] {
			 		    getResources().getStringArray(R.array.states_array_advanced),
			    		getResources().getStringArray(R.array.province_array_advanced),
			    		getResources().getStringArray(R.array.mexico_array_advanced)  };
	         
	         state.setVisibleItems(8);
	         statedestination.setVisibleItems(8);
	         		     
	         // Loading country
	         country.setVisibleItems(3);
	         country.setViewAdapter(new CountryAdapter(this));
	         countrydestination.setVisibleItems(3);
	         countrydestination.setViewAdapter(new CountryDestinationAdapter(this));
	         
	         // Fills each state wheel directly because no listeners are attached yet, so selecting
	         // country 0 at this point triggers no rebuild.
	         updateState(state,stringstate, 0);	        
	         country.setCurrentItem(0);
	         
	         updateStateDestination(statedestination,stringstate, 0);	        
	         countrydestination.setCurrentItem(0);
	         
	         state.setVisibleItems(5);
	         // Skipped while scrolling is true, so the state list is not rebuilt for every country
	         // the wheel passes mid-drag; onScrollingFinished rebuilds it once from the final
	         // position.
	         country.addChangingListener(new OnWheelChangedListener()
	         {
				
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{
					if (!scrolling)
					{
						updateState(state,stringstate, newValue);
					}
				}

			});
	         
	         statedestination.setVisibleItems(5);
	         countrydestination.addChangingListener(new OnWheelChangedListener()
	         {
				
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{
					if (!scrolling)
					{
						updateStateDestination(statedestination,stringstate, newValue);
					}
				}

			});
	       
	         
	         // Records which wheel is being dragged so the search click can finish a rebuild that
	         // is still pending.
	         country.addScrollingListener(new OnWheelScrollListener()
	         {
				
				public void onScrollingStarted(WheelView wheel)
				{
					scrolling = true;
					scrollingWheel = wheel;
				}

				
				public void onScrollingFinished(WheelView wheel)
				{
					scrolling = false;
					// Rebuilds from the wheel's resting position, which also moves the state
					// selection back to the middle of the list.
					updateState(state,stringstate, country.getCurrentItem());
				}

		});
	
			// Same deferral as the origin wheel; both scroll listeners write the same two fields.
			countrydestination.addScrollingListener(new OnWheelScrollListener()
	         {
				
				public void onScrollingStarted(WheelView wheel)
				{
					scrolling = true;
					scrollingWheel = wheel;
				}

				
				public void onScrollingFinished(WheelView wheel)
				{
					scrolling = false;
					updateStateDestination(statedestination,stringstate, countrydestination.getCurrentItem());
				}

		});

	
			final Button bProfile=(Button) findViewById(R.id.profile_button);
			final Button bHome=(Button) findViewById(R.id.home_button);		
			final Button bSearch=(Button)findViewById(R.id.advanced_search_button);
			
			bProfile.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

	                EasyTracker easyTracker = EasyTracker.getInstance(AdvanceSearch.this);
		            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Profile Bar Button", null).build());
					
					// Drivers go to the edit-profile screen and every other user type goes to the
					// dispatcher profile; the screens are reached by intent action strings.
					if(contacttype.equalsIgnoreCase("Driver")){
					Intent intentProfile= new Intent("com.traffictech.bff.EDITPROFILE");
					startActivity(intentProfile);
					}
					else{
						Intent intent= new Intent("com.traffictech.bff.DISPATCHERPROFILE");
						startActivity(intent);
					}
				}
			});
			
			bHome.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
		                EasyTracker easyTracker = EasyTracker.getInstance(AdvanceSearch.this);
			            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Home Bar Button", null).build());
						// CLEAR_TOP finishes the activities above an existing TrafficTechMain in
						// the task, so returning home does not stack another copy.
						Intent homeIntent = new Intent(AdvanceSearch.this, TrafficTechMain.class);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
						startActivity(homeIntent);

				}
			});
			
			
			bSearch.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v)
				{
				
					RadioGroup fullpartialList=(RadioGroup)findViewById(R.id.full_partial_radio_group);
					RadioGroup equipmentList=(RadioGroup)findViewById(R.id.equipment_radio_group);
					
					// *********** Code for Radio button select operation   ********** 
					
					// *********** Code for full/partial select operation   ********** 
					int ans=fullpartialList.getCheckedRadioButtonId();
			         
			        // Reset on every click, so a value from an earlier click does not carry over
			        // when nothing is checked.
			        loadsize=null;
			         
			         // For example, checking the partial button gives loadsize "0" with label
			         // "partial"; any-load gives "" with label "Any".
			         switch(ans)
			         {	
			         case R.id.partial_check:
			        	 	 loadsize="0";
			      		 	 loadsizename="partial";
					         break;
					case R.id.full_check:
				         loadsize="1";
			      		 loadsizename="full";
					    break;
					case R.id.any_load_check:
						loadsize="";
				      	loadsizename="Any";
						break;
			         
				     default:
					         break;  
			         }
					
					// *********** Code for Equipment select operation   **********
			         
					 int answer=equipmentList.getCheckedRadioButtonId();
					 // Reset for the same reason as loadsize; checking reefer, for example, gives
					 // "2" with label "Reefer".
					 equipment=null;

					 switch(answer)
			         {
					case R.id.van_check:
						 equipment="1";
						 equipmentname="van";
				         break;
					case R.id.reefer_check:
						 equipment="2";
						 equipmentname="Reefer";
				         break;
					case R.id.open_deck_check:
						 equipment="3";
						 equipmentname="Open deck";
				         break;
					case R.id.power_only_check:
						 equipment="4";
						 equipmentname="power";
				         break;
					case R.id.any_check:
						 equipment="-1";
						 equipmentname="Any";
				         break;

				     default:
				         break;
			         }
		          
					 // *********** Making Intent for Advance Search    **********
			        Intent intentSearch= new Intent("com.traffictech.bff.SEARCHRESULT");
			        
			        int stateid;
		         	int statedestinationId;
		         	int countryId;
		         	int countrydestinationId;
		         	
		         	// Mid-scroll the dragged wheel's state list is still the previous country's;
		         	// rebuild it as the end of the scroll would.
		         	if (scrolling && scrollingWheel == country) {
		         		updateState(state, stringstate, country.getCurrentItem());
		         	}
		         	if (scrolling && scrollingWheel == countrydestination) {
		         		updateStateDestination(statedestination, stringstate, countrydestination.getCurrentItem());
		         	}
		         	// The indexes are read after any catch-up rebuild. Before it, a dragged
		         	// wheel's state index still belongs to the previous country's list and could
		         	// name the wrong state or fall outside the new row.
		         	countryId=country.getCurrentItem();
		         	stateid=state.getCurrentItem();
		         	countrydestinationId=countrydestination.getCurrentItem();
		         	statedestinationId=statedestination.getCurrentItem();
			        
		         	// For example, countryId 1 and stateid 3 send the fourth entry of the province
		         	// abbreviation row, with country "CANADA".
		         	intentSearch.putExtra("ORIGINSTATE", statestringAB[countryId][stateid]);
					intentSearch.putExtra("ORIGINCOUNTRY", countries[countryId]);
					intentSearch.putExtra("DESTINSTATE", statestringAB[countrydestinationId][statedestinationId]);
					intentSearch.putExtra("DESTINCOUNTRY", countries[countrydestinationId]);
					intentSearch.putExtra("LOADSIZE",loadsize);
					intentSearch.putExtra("EQUIPMENT",equipment);
					intentSearch.putExtra("TOKEN", tokenid);
					intentSearch.putExtra("SEARCHTYPE", "ADVANCEDSEARCH");
					
					// *********** Starting Intent   ********** 
					  EasyTracker easyTracker = EasyTracker.getInstance(AdvanceSearch.this);
				        // Custom dimensions 12 to 17 carry origin country and state, destination
				        // country and state, equipment label and load-size label, using full names
				        // rather than abbreviations.
				        easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Adv. Search Button", null)
						.set(Fields.customDimension(12), countries[countryId])
						.set(Fields.customDimension(13),statestring[countryId][stateid])
						.set(Fields.customDimension(14), countries[countrydestinationId])
						.set(Fields.customDimension(15),statestring[countrydestinationId][statedestinationId])
						.set(Fields.customDimension(16), equipmentname)
						.set(Fields.customDimension(17),loadsizename).build()); 
	
					startActivity(intentSearch);
						
					}						
		});	  
		
		        
}
	 
	/**
	 * Renders each entry of the countries field into the country_name text view of the country
	 * item layout. The count and text come from that shared field, so a country added there also
	 * needs a matching row in each state table.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter
	{
	        /**
	         * Constructor
	         */
	        protected CountryAdapter(Context context)
	        {
	                super(context, R.layout.country, NO_RESOURCE);
	                setItemTextResource(R.id.country_name);
	        }
	 
	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent)
	        {
	                // Defers entirely to the base adapter, which fills the text view named by
	                // setItemTextResource.
	                return super.getItem(index, cachedView, parent);
	        }
	 
	        @Override
	        public int getItemsCount() 
	        {
	                	return countries.length;
	        }
	 
	       
	 
	        @Override
	        protected CharSequence getItemText(int index) 
	        {
	                return countries[index];
	        } 
	}
	/**
	 * Same as CountryAdapter, attached to the destination country wheel.
	 */
	private class CountryDestinationAdapter extends AbstractWheelTextAdapter
	{

	        protected CountryDestinationAdapter(Context context)
	        {
	                super(context, R.layout.country, NO_RESOURCE);
	                setItemTextResource(R.id.country_name);
	        }
	 
	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent)
	        {
	                return super.getItem(index, cachedView, parent);
	        }
	 
	        @Override
	        public int getItemsCount()
	        {
	        	return countries.length;
	        }
	 
	        @Override
	        protected CharSequence getItemText(int index)
	        {
	                return countries[index];
	        }
	  
	}
	 /**
	  * Shared by both country wheels. scrollingWheel is never cleared when a scroll finishes, so
	  * the search click tests it together with scrolling.
	  */
	 private boolean scrolling = false;
	 private WheelView scrollingWheel;
	 /**
	  * Builds a new adapter on every call and selects the middle item. A 10-entry list, for
	  * example, lands on index 5 and discards whatever state was chosen before.
	  */
	 private void updateState(WheelView state, String[][] stringstate, int currentItem)
	 {
		  ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(this, stringstate[currentItem]);
	      adapter.setTextSize(12);
          state.setViewAdapter(adapter);            
          state.setCurrentItem(stringstate[currentItem].length / 2);
	 }
	 
	 
	 /**
	  * Same steps as updateState, applied to the destination state wheel.
	  */
	 private void updateStateDestination(WheelView statedestination, String[][] stringstate, int currentItem)
	 {
		  ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(this, stringstate[currentItem]);
	      adapter.setTextSize(12);
          statedestination.setViewAdapter(adapter);            
          statedestination.setCurrentItem(stringstate[currentItem].length / 2);
	 }
	 
	 
	 @Override
	 public void onRestart()
	    {
	         super.onRestart();		         
	    }
	
		  @Override
			protected void onStart() {
			    super.onStart();
				// activityStart here and activityStop in onStop mark the screen as visible or
				// hidden for EasyTracker.
				EasyTracker.getInstance(this).activityStart(this); 
			  }
			 @Override
			 public void onStop() {
			    super.onStop();
				EasyTracker.getInstance(this).activityStop(this); 
			  }
			 
}
