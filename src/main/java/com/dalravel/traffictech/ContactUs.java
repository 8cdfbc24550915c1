/*
 * Shows the contact screen with the shared profile and home buttons, two phone text views and two
 * email text views. The phone views open the dialer with a number already filled in. Each email
 * view builds a send intent for one recipient, checks whether any installed app can handle it, and
 * then either opens a chooser or logs a failure event and shows a custom toast. Every tap is
 * logged to Google Analytics first, and onStart/onStop report the screen to EasyTracker.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class ContactUs extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);		

		final Button bProfile=(Button) findViewById(R.id.profile_button);
		final Button bHome=(Button) findViewById(R.id.home_button);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty string when no type is stored, which routes the profile button to the
		// dispatcher profile.
		final String contacttype = sharedPreferences.getString("UserTypeName", "");
		
		bProfile.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
                EasyTracker easyTracker = EasyTracker.getInstance(ContactUs.this);
	            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Profile Bar Button", null).build()); 
				
				// Drivers go to the edit-profile screen and all other user types go to the
				// dispatcher profile.
				if(contacttype.equalsIgnoreCase("Driver"))
				{
					Intent intentProfile= new Intent("com.traffictech.bff.EDITPROFILE");
					startActivity(intentProfile);
				}
				else
				{
					Intent intent= new Intent("com.traffictech.bff.DISPATCHERPROFILE");
					startActivity(intent);
				}
			}
		});
		
		bHome.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
		        EasyTracker easyTracker = EasyTracker.getInstance(ContactUs.this);
	            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Home Bar Button", null).build()); 
	            
				Intent homeIntent = new Intent(ContactUs.this, TrafficTechMain.class);
				// Finishes the activities above an existing main screen in the task rather than
				// stacking another copy.
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(homeIntent);
			}
		});

		final TextView phoneText = (TextView)findViewById(R.id.textView3);
		phoneText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent dialIntent;
	        	EasyTracker easyTracker = EasyTracker.getInstance(ContactUs.this);
	            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Phone Contact Button", null).build()); 
	            
            	// ACTION_DIAL fills in the number without calling; the user places the call from
            	// the dialer.
            	dialIntent = new Intent();
	            dialIntent.setAction(Intent.ACTION_DIAL);
	            dialIntent.setData(Uri.parse("tel:" + "5555550100"));
	            startActivity(dialIntent);
	        }
		});
		 final TextView  paperworkEmailText = (TextView)findViewById(R.id.textView4);
		   paperworkEmailText.setOnClickListener(new View.OnClickListener()
		      {
		         public void onClick(View v)
		         {
		        	EasyTracker easyTracker = EasyTracker.getInstance(ContactUs.this);
		            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Email Paperwork Button", null).build()); 
		            
		            boolean isIntentSafe;
		           // The support handler below repeats this flow and differs only in the recipient
		           // and the analytics label.
		           final Intent emailIntent = new Intent(); 
		           emailIntent.setAction(Intent.ACTION_SEND);
		           // The message/rfc822 type limits the matching apps to ones that handle email
		           // messages, rather than any app that accepts plain sending.
		           emailIntent.setType("message/rfc822");
		           // EXTRA_EMAIL expects an array of recipient addresses, even for one recipient.
		           emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"paperwork@company.example"});
		           final PackageManager packageManager = getPackageManager();
		           // Checking for handlers before startActivity avoids the
		           // ActivityNotFoundException that Android throws when no app can take the
		           // intent.
		           final List<ResolveInfo> activities = packageManager.queryIntentActivities(emailIntent, 0);
		           
		           isIntentSafe = activities.size() > 0;
		           CharSequence text =  getResources().getText(R.string.Email_Client);
		           if(isIntentSafe)
		           {
		        	   // The chooser's title comes from the Email_Client string resource.
		        	   Intent chooser =  Intent.createChooser(emailIntent, text);
		        	   startActivity(chooser);
		           }
		           else
		           {
		        	   // The failure is logged as a Popup event, separate from the button click
		        	   // logged above.
		        	   easyTracker.send(MapBuilder.createEvent("UI", "Popup", "Email Failure Prompt", null).build());
		        	   LayoutInflater inflater = getLayoutInflater();
		        	   // The toast layout is inflated with the toastcustom view found in this
		        	   // activity as its parent, and its texttoast view carries the message.
		        	   View layouttoast = inflater.inflate(R.layout.toastcustom,(ViewGroup) findViewById(R.id.toastcustom));
		        	   TextView texttoast = (TextView) layouttoast.findViewById(R.id.texttoast); 
		        	   texttoast.setText("No Email Client Configured"); 
		        	   // A Toast with a custom view needs setView before show; LENGTH_LONG keeps
		        	   // the message up longer than the short default.
		        	   Toast mytoast = new Toast(getBaseContext());
		        	   mytoast.setView(layouttoast);
		        	   mytoast.setDuration(Toast.LENGTH_LONG);
		        	   mytoast.show();
		           }
		         }
		      });
		   
		    // Same check-then-chooser flow as the paperwork email, with the support recipient and
		    // its own click label.
		    final TextView  supportEmailText = (TextView)findViewById(R.id.textView40);
		    supportEmailText.setOnClickListener(new View.OnClickListener()
		      {
		         public void onClick(View v)
		         {
		        	EasyTracker easyTracker = EasyTracker.getInstance(ContactUs.this);
		            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Email Support Button", null).build()); 
		            
		            boolean isIntentSafe;
		           final Intent emailIntent = new Intent(); 
		           emailIntent.setAction(Intent.ACTION_SEND);
		           emailIntent.setType("message/rfc822");
		           emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"SupplierSupport@company.example"});
		           final PackageManager packageManager = getPackageManager();
		           final List<ResolveInfo> activities = packageManager.queryIntentActivities(emailIntent, 0);
		           
		           isIntentSafe = activities.size() > 0;
		           CharSequence text =  getResources().getText(R.string.Email_Client);
		           if(isIntentSafe)
		           {
		        	   Intent chooser =  Intent.createChooser(emailIntent, text);
		        	   startActivity(chooser);
		           }
		           else
		           {
		        	   easyTracker.send(MapBuilder.createEvent("UI", "Popup", "Email Failure Prompt", null).build());
		        	   LayoutInflater inflater = getLayoutInflater();
		        	   View layouttoast = inflater.inflate(R.layout.toastcustom,(ViewGroup) findViewById(R.id.toastcustom));
		        	   TextView texttoast = (TextView) layouttoast.findViewById(R.id.texttoast); 
		        	   texttoast.setText("No Email Client Configured"); 
		        	   Toast mytoast = new Toast(getBaseContext());
		        	   mytoast.setView(layouttoast);
		        	   mytoast.setDuration(Toast.LENGTH_LONG);
		        	   mytoast.show();
		           }
		         }
		      });
		    
		    // Dials the same number and logs the same event label as the first phone view, so the
		    // two taps look the same in analytics.
		    final TextView secondPhoneText = (TextView)findViewById(R.id.textView9);
		    secondPhoneText.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent dialIntent;
		        	EasyTracker easyTracker = EasyTracker.getInstance(ContactUs.this);
		            easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Phone Contact Button", null).build()); 
		            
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
			// Paired with activityStop in onStop so EasyTracker records when this screen is shown
			// and hidden.
			EasyTracker.getInstance(this).activityStart(this); 
		  }
		 @Override
		 public void onStop() {
		    super.onStop();
			EasyTracker.getInstance(this).activityStop(this); 
		  }
}
