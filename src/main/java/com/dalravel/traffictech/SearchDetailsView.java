/*
 * Shows the details of one load passed in through intent extras, after copying selected values
 * into the default shared preferences for later screens. onCreate reads the extras, adjusts size
 * and weight for display, saves the preferences, inflates the layout, fills its text views and
 * then wires four buttons. Profile and home navigate, phone opens the dialer, and email starts an
 * EmailProfileTask with the stored token. Each click is first reported to Google Analytics through
 * EasyTracker, which onStart and onStop also notify.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class SearchDetailsView extends Activity {
		
	/**
	 * Looked up by addTextToViews once the layout is set, so they are null before that.
	 */
	TextView idView;
	TextView originCityView;
	TextView pickUpView;
	TextView deliveryView;
	TextView originProvinceStateView;
	TextView destinationCityView;
	TextView destinationProvinceStateView;
	TextView optionsView;
	TextView sizeView;
	TextView equipmentView;
	TextView weightView;
	TextView phoneNumberView;
	TextView emailView;
	TextView commentsView;

	/**
	 * Copied from the launching intent's extras. Each stays null when its key is missing.
	 */
	String originCity; 
	String originCounty; 
	String originProvinceState; 
	String originCountry; 
	String destinationCity; 
	String destinationCounty; 
	String destinationProvinceState; 
	String destinationCountry; 
	String options; 
	String truckLoad;
	String size; 
	String equipment;
	String weight;
	String pickUp;
	String delivery;
	String id;
	String phoneNumber;
	String email;
	String comments;

	String cellNumberBody;
	String companyNameBody;
	String equipmentTypeBody;
	String extNumberBody;
	String mcNumberBody;
	String phoneNumberBody;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Contact type and token are read once here and captured by the click listeners below. An
		// empty string is used when a key is absent.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SearchDetailsView.this);		
		final String contactType = preferences.getString("UserTypeName", ""); 
		final String tokenId = preferences.getString("token_id", "");
		Bundle extras = intent.getExtras(); 
		// With no extras at all, every value below stays null and the views are filled with null
		// text.
		if (extras != null) {
			id = extras.getString("ID");
			originCity = extras.getString("ORIGINCITY"); 
			pickUp = extras.getString("PICKUPDATE"); 
			delivery = extras.getString("DELIVERYDATE"); 
			originProvinceState = extras.getString("ORIGINPROVINCESTATECODE"); 
			originCountry = extras.getString("ORIGINCOUNTRYCODE"); 
			destinationCity = extras.getString("DESTINATIONCITY"); 
			destinationProvinceState = extras.getString("DESTINATIONPROVINCESTATECODE"); 
			destinationCountry = extras.getString("DESTINATIONCOUNTRYCODE"); 
			options = extras.getString("OPTIONS"); 
			truckLoad = extras.getString("LOAD"); 
			size =extras.getString("SIZE"); 
			equipment =extras.getString("EQUIPMENT"); 
			weight = extras.getString("WEIGHT");
			phoneNumber = extras.getString("PHONENUMBER");
			email = extras.getString("EMAIL");
			comments = extras.getString("COMMENTS");
			
			// A size of TL in any letter case is shown as Truck Load, so tl becomes Truck Load.
			// Other sizes are shown as sent.
			if(size.equalsIgnoreCase("TL")) {
				size="Truck Load";
			}
			// The four-letter text null is replaced by one space, so the weight view stays blank
			// instead of showing that word.
			if(weight.equals("null")) {
				weight=" ";
			}						
		}
		// These values, including the load's email under loadEmail, are written before the layout
		// is shown. commit writes them synchronously.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("originCity", originCity); 
		editor.putString("pickUp", pickUp); 
		editor.putString("delivery", delivery); 
		editor.putString("originProvinceState", originProvinceState); 
		editor.putString("destinationCity", destinationCity); 
		editor.putString("destinationProvinceState", destinationProvinceState); 
		editor.putString("loadEmail", email);
		editor.commit(); 
		// The layout must be inflated before addTextToViews, because its findViewById calls need
		// the views to exist.
		setContentView(R.layout.searchdetailsview);  
		addTextToViews();					
				
		Button bProfile = (Button)findViewById(R.id.profile_button);
		bProfile.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {		        	  	
           	EasyTracker easyTracker = EasyTracker.getInstance(SearchDetailsView.this);
            easyTracker.send(MapBuilder.createEvent("UI",          // Category
                    "ButtonClick",      // Action
                    "Profile Bar Button",    // Label
                    null)            
                    .build()
            );
		    	
			// Compared ignoring case. Any other value, including the empty default, opens the
			// dispatcher profile.
			if (contactType.equalsIgnoreCase("Driver")) 
				startActivity(new Intent("com.traffictech.bff.EDITPROFILE"));
			else 
				startActivity(new Intent("com.traffictech.bff.DISPATCHERPROFILE"));   
		} 
	});
		
		Button bHome = (Button)findViewById(R.id.home_button);
		bHome.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {		        	  	
           	EasyTracker easyTracker = EasyTracker.getInstance(SearchDetailsView.this);
            easyTracker.send(MapBuilder.createEvent("UI",          // Category
                    "ButtonClick",      // Action
                    "Home Bar Button",    // Label
                    null)            
                    .build()
            );
		    	
	        Intent intent = new Intent(SearchDetailsView.this, TrafficTechMain.class); 			
			// With CLEAR_TOP, if TrafficTechMain is already in the task, the activities above it
			// are closed instead of a new copy being stacked on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(intent);	    
		} 
	});			
		// addTextToViews also casts this view id to TextView, so the same view shows the number
		// and acts as the button.
		Button phoneButton = (Button)findViewById(R.id.detail_phone_number);
		phoneButton.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {		        	  	
	           	EasyTracker easyTracker = EasyTracker.getInstance(SearchDetailsView.this);
	            easyTracker.send(MapBuilder.createEvent("UI",          // Category
	                    "ButtonClick",      // Action
	                    "Load Details Phone Button",    // Label
	                    null)            
	                    .build()
	            );
			    						
				Intent intentDial = new Intent();
				intentDial.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				intentDial.setData(Uri.parse("tel:" + phoneNumber));
				
				startActivity(intentDial);	
			}
		}
		);
		Button emailButton = (Button)findViewById(R.id.detail_email);
		emailButton.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {		        	  	
	           	EasyTracker easyTracker = EasyTracker.getInstance(SearchDetailsView.this);
	            easyTracker.send(MapBuilder.createEvent("UI",          // Category
	                    "ButtonClick",      // Action
	                    "Load Details Email Button",    // Label
	                    null)            
	                    .build()
	            );
			
		        // A new task is created on each click, because an AsyncTask instance can be
		        // executed only once.
		        EmailProfileTask emailProfileTask = new EmailProfileTask(SearchDetailsView.this);
		        
		        try {
		        	// Sends the token read from preferences along with this load's email.
		        	emailProfileTask.execute(tokenId, email);
		        } 
		        catch (Exception e) {
		        	// If starting the task throws, the task is cancelled and the click has no
		        	// further effect.
		        	emailProfileTask.cancel(true);
		        }
			}
		}
		);
	}

	/**
	 * Binds each view once and sets its text from the fields filled in onCreate. It must therefore
	 * run after those fields are set and after setContentView.
	 */
	private void addTextToViews( ) {

		originCityView = (TextView)findViewById(R.id.detail_origin_city); 
		pickUpView = (TextView)findViewById(R.id.detail_pick_up_date);
		deliveryView = (TextView)findViewById(R.id.detail_delivery_date);
		originProvinceStateView = (TextView)findViewById(R.id.detail_origin_province_state_code); 
		destinationCityView = (TextView)findViewById(R.id.detail_destination_city);
		destinationProvinceStateView = (TextView)findViewById(R.id.detail_destination_province_state_code); 
		optionsView = (TextView)findViewById(R.id.detail_options); 
		sizeView = (TextView)findViewById(R.id.detail_size);  
		equipmentView = (TextView)findViewById(R.id.detail_equipment); 
		weightView = (TextView)findViewById(R.id.detail_weight);
		phoneNumberView = (TextView)findViewById(R.id.detail_phone_number);
		emailView = (TextView)findViewById(R.id.detail_email);
		commentsView = (TextView)findViewById(R.id.detail_comments);
		
		originCityView.setText(originCity);
		pickUpView.setText(pickUp);
		deliveryView.setText(delivery);
		originProvinceStateView.setText(originProvinceState);
		destinationCityView.setText(destinationCity);
		destinationProvinceStateView.setText(destinationProvinceState);
		optionsView.setText(options);
		sizeView.setText(size); 
		equipmentView.setText(equipment); 
		weightView.setText(weight);
		phoneNumberView.setText(phoneNumber);
		emailView.setText(email);
		commentsView.setText(comments);
	}

	@Override 
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics can count the time this screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}
}
