/*
 * Shows the stored profile of the signed-in user and links to the edit screen. onCreate reads
 * eighteen string values from the app's default SharedPreferences and joins them into one
 * label-and-value text in a single TextView. A key that is missing reads as an empty string, so
 * its label still appears with nothing after it. Nothing here writes the preferences. The Edit
 * Profile button starts the editing screen through an implicit intent action.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 
 * This Class is for Viewing the profile details.
 * 
 *
 */
public class Profile extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		// Every key must hold a string, because getString throws ClassCastException when a key
		// holds another type.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		String SupplierWebUserId = preferences.getString("SupplierWebUserId", "");
		String FirstName = preferences.getString("FirstName", "");
		String LastName = preferences.getString("LastName", "");
		String UserTypeName = preferences.getString("UserTypeName", "");
		String UserTypeId = preferences.getString("UserTypeId", "");
		String Cellular = preferences.getString("Cellular", "");
		String Telephone = preferences.getString("Telephone", "");
		String Extension = preferences.getString("Extension", "");
		String McNumber = preferences.getString("McNumber", "");
		// This flag is stored as text, not as a boolean, so it is read with getString like the
		// other values.
		String IsLocationTrackingPreferred = preferences.getString("IsLocationTrackingPreferred", "");
		String YearOfTractor = preferences.getString("YearOfTractor", "");
		String PreferredLanguageName = preferences.getString("PreferredLanguageName", "");
		String PreferredLanguageId = preferences.getString("PreferredLanguageId", "");
		String EquipmentTypeName = preferences.getString("EquipmentTypeName", "");
		String EquipmentTypeId = preferences.getString("EquipmentTypeId", "");
		String UserStatus = preferences.getString("UserStatus", "");
		String SupplierName = preferences.getString("SupplierName", "");
		String IsDefaultValues = preferences.getString("IsDefaultValues", "");

		
		/*
		 *  Display the stored profile values on the view
		 */
		
		
		TextView profileTextView = (TextView)findViewById(R.id.profileText);
		// Labels and values are joined with no separators or line breaks, so first name Ann and
		// last name Lee show as "First Name:AnnLast Name:Lee".
		profileTextView.setText("SupplierWebUserId:"+SupplierWebUserId+"First Name:"+FirstName+"Last Name:"+LastName+"UserTypeName:"+UserTypeName+"UserTypeId:"+UserTypeId+"Cellular:"+Cellular+"Telephone:"+Telephone+"Extension:"+Extension+"McNumber:"+McNumber+"IsLocationTrackingPreferred:"+IsLocationTrackingPreferred+"YearOfTractor:"+YearOfTractor+"PreferredLanguageName:"+PreferredLanguageName+"PreferredLanguageId:"+PreferredLanguageId+"EquipmentTypeName:"+EquipmentTypeName+"EquipmentTypeId:"+EquipmentTypeId+"UserStatus:"+UserStatus+"SupplierName:"+SupplierName+"IsDefaultValues:"+IsDefaultValues);
		
		Button bEditProfile = (Button)findViewById(R.id.bEditProfile);
		
		/*
		 *  Onclick method of EDIT PROFILE button it takes to next step to Edit the profile details.
		 */
		
		bEditProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action must match an activity that declares it, or startActivity throws
				// ActivityNotFoundException; this screen stays on the back stack beneath it.
				startActivity(new Intent("com.traffictech.bff.EDITPROFILE"));
			}
		});

	}
}
