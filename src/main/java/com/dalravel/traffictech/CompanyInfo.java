/*
 * Shows the company information screen with the shared profile and home buttons, plus a phone text
 * view that opens the dialer with a number already filled in. Each tap is logged to Google
 * Analytics before it navigates, and onStart/onStop report the screen to EasyTracker.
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

public class CompanyInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_info);		

		final Button bProfile=(Button) findViewById(R.id.profile_button);
		final Button bHome=(Button) findViewById(R.id.home_button);
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty string when no type is stored, which sends the profile button to the dispatcher
		// profile.
		final String contacttype = sharedPreferences.getString("UserTypeName", "");
		
		bProfile.setOnClickListener(new View.OnClickListener() {
			
	        public void onClick(View v) {
	        		
	                EasyTracker easyTracker = EasyTracker.getInstance(CompanyInfo.this);
		            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Profile Bar Button", null).build());   
	                
	        		// Drivers open the edit-profile screen and every other user type opens the
	        		// dispatcher profile.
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
            	EasyTracker easyTracker = EasyTracker.getInstance(CompanyInfo.this);
	            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Home Bar Button", null).build()); 
	            
		        Intent homeIntent = new Intent(CompanyInfo.this, TrafficTechMain.class);
				// Finishes the activities above an existing main screen in the task instead of
				// stacking a new one.
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(homeIntent);
            }
		});

		final TextView phoneText = (TextView)findViewById(R.id.companyInfoTextView9);
		phoneText.setOnClickListener(new View.OnClickListener() {

			        public void onClick(View v) {
			        	Intent dialIntent;
	                	EasyTracker easyTracker = EasyTracker.getInstance(CompanyInfo.this);
			            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Phone Contact Button", null).build()); 
			            
	                	// ACTION_DIAL only opens the dialer with the number filled in; the user
	                	// still has to place the call, so no call permission is involved.
	                	dialIntent = new Intent();
			            dialIntent.setAction(Intent.ACTION_DIAL);
			            dialIntent.setData(Uri.parse("tel:" + "5555550100"));
			            startActivity(dialIntent);
	        }
		});
	}
	
		  @Override
			protected void onStart() {
			    super.onStart();
				// Paired with activityStop in onStop so EasyTracker records when this screen is
				// shown and hidden.
				EasyTracker.getInstance(this).activityStart(this); 
			  }
			 @Override
			 public void onStop() {
			    super.onStop();
				EasyTracker.getInstance(this).activityStop(this); 
			  }

}
