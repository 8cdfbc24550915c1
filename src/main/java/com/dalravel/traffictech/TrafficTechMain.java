/*
 * Home screen shown after login. It sends the user to the login screen when no stored login is
 * found, and otherwise shows five buttons. Four of them open other screens by intent action and
 * log a UI event, while the profile button runs ProfileUpdateTask with the stored token. That task
 * shows a blocking progress dialog and fetches the profile on a background thread. Back on the UI
 * thread it either shows the server's error with a route back to login, or stores the profile
 * fields in the default shared preferences and opens the dispatcher or driver profile screen.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficTechMain extends Activity {
	static final int SESSION_EXPIRED = 1;
	// Activity identifier
	final static String mycode = "com.traffictech.bff.TrafficTechMain";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Started with LOGOUT_TASK set to LOGOUT, this screen hands over to the login screen and
		// finishes itself.
		Intent intent = getIntent();
		String str = intent.getStringExtra("LOGOUT_TASK");
		if (str != "" && str != null && str.equals("LOGOUT")) {
			Intent loginActivity = new Intent(
					"com.traffictech.bff.LOGIN");
			loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginActivity);
			finish();
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Missing keys read as empty strings, so a device that has not stored both a unique id and
		// a token counts as logged out.
		String uniqueId = sharedPreferences.getString("unique_id", "");
		final String tokenId = sharedPreferences.getString("token_id", "");
		
		// Make sure that user has logged in before
		if (uniqueId.equals(null) || uniqueId == null || uniqueId.isEmpty() || tokenId.equals(null)
				|| tokenId == null || tokenId.isEmpty()) {
			Intent loginActivity = new Intent(
					"com.traffictech.bff.LOGIN");
			startActivity(loginActivity);
			finish();
		}

		setContentView(R.layout.main);

		Button bSearchLoads = (Button) findViewById(R.id.bSearchLoads);
		// Each navigation button starts its screen first and then sends a UI ButtonClick event
		// whose label names the button.
		bSearchLoads.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.traffictech.bff.SEARCH");
				startActivity(intent);
				EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);

				// MapBuilder.createEvent().build() returns a Map of event				
				// fields and values that are set and sent with the hit.
				easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
								"ButtonClick",  // Event action (required)
								"Home Simple Search Button",   // Event label
								null)            // Event value
						.build());
			}

		});

		Button bCompanyInfo = (Button) findViewById(R.id.bCompanyInfo);
		bCompanyInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(
						"com.traffictech.bff.COMPANYINFO");
				startActivity(intent);
				EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);

				// MapBuilder.createEvent().build() returns a Map of event				
				// fields and values that are set and sent with the hit.
				easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
								"ButtonClick",  // Event action (required)
								"Home Company Info Button",   // Event label
								null)            // Event value
						.build());
			}
		});

		Button bContactUs = (Button) findViewById(R.id.bContactUs);
		bContactUs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(
						"com.traffictech.bff.CONTACTUS");
				startActivity(intent);
				EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);

				// MapBuilder.createEvent().build() returns a Map of event				
				// fields and values that are set and sent with the hit.
				easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
								"ButtonClick",  // Event action (required)
								"Home Contact Us Button",   // Event label
								null)            // Event value
						.build());
			}
		});

		Button bAdvanceSearch = (Button) findViewById(R.id.bAdvanceSearch);
		bAdvanceSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.traffictech.bff.ADVANCESEARCH");
				startActivity(intent);
				EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);

				// MapBuilder.createEvent().build() returns a Map of event				
				// fields and values that are set and sent with the hit.
				easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
								"ButtonClick",  // Event action (required)
								"Home Adv. Search Button",   // Event label
								null)            // Event value
						.build());
			}
		});

		// The profile button does not navigate directly; the task picks the next screen from the
		// server reply.
		Button bProfile = (Button) findViewById(R.id.bProfile);
		bProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);

				// MapBuilder.createEvent().build() returns a Map of event				
				// fields and values that are set and sent with the hit.
				easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
								"ButtonClick",  // Event action (required)
								"Home Profile Button",   // Event label
								null)            // Event value
						.build());
				
				
				// A new task on each click, since an AsyncTask instance runs only once. The token
				// is the one read in onCreate and must be final to be used in this listener, and
				// any exception from starting the task is ignored.
				try {
					new ProfileUpdateTask().execute(
							new String[] { tokenId });
				} catch (Exception e1) {
					
				}
			}
		});

	}
	@Override
	protected void onStart() {
		super.onStart();	
		// Paired with activityStop in onStop, so the tracker sees the span while this screen is
		// started.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Runs one profile fetch, where parms is the single token passed on to the helper.
	 * errorMessage is held in a field so alertDialog can show it.
	 */
	public class ProfileUpdateTask extends AsyncTask<String, Integer, String> {
		private static final String debugTag = "TrafficTechLogInTask";
		String errorMessage;
		private ProgressDialog progDialog;

		protected void onPreExecute() {
			super.onPreExecute();

			// Each task keeps its own dialog, so a second running task dismisses only its own.
			progDialog = new ProgressDialog(TrafficTechMain.this);
			progDialog
					.setMessage(getResources().getString(R.string.profile));
			progDialog.setIndeterminate(false);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progDialog.setCancelable(false);
			progDialog.show();
		}

		/**
		 * Any failure, checked or not, becomes an empty string, and onPostExecute treats an empty
		 * result as a connection problem.
		 */
		protected String doInBackground(String... parms) {
			String retval;
			try {
				ProfileUpdateHelper helper = new ProfileUpdateHelper(
						TrafficTechMain.this);
				retval = helper.downloadFromServer(parms);
			} catch (Exception e) {
				retval = new String();
			}
			return retval;
		}

		protected void onPostExecute(String result) {
			// Dismissed first, so neither the toast nor the alert appears under it.
			progDialog.dismiss();
			// After the toast, an empty result still reaches the JSON parse below, which throws
			// and is only printed, so nothing else happens.
			if (result.isEmpty()) {
				EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);

				// MapBuilder.createEvent().build() returns a Map of event				
				// fields and values that are set and sent with the hit.
				easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
								"Popup",  // Event action (required)
								"Problem connecting to server",   // Event label
								null)            // Event value
						.build());
				
				ToastUtils.showToast(TrafficTechMain.this,
						"Problem connecting to server, check internet connection or try again later.",
						Toast.LENGTH_LONG);
			}
			JSONObject respObj;
			try {
				// Expected shape: an object holding GetSupplierWebUserProfileResult, which in turn
				// holds ErrorMessage and SupplierWebUserProfile.
				respObj = new JSONObject(result);
				JSONObject getSupplierWebUserProfileResult = respObj
						.getJSONObject("GetSupplierWebUserProfileResult");
				errorMessage = getSupplierWebUserProfileResult
						.getString("ErrorMessage");
									
				// A message counts as an error only when it is non-empty and not the text null,
				// which is what getString yields for a JSON null. So null or an empty string go on
				// to read the profile, while any real text shows the alert.
				if (errorMessage != null
						&& !errorMessage.equalsIgnoreCase("null")
						&& errorMessage != "null" && !errorMessage.isEmpty()) {
					alertDialog();
				} else {
					// All eighteen fields are read before the editor is opened, so a missing key
					// throws JSONException and nothing is stored.
					JSONObject supplierWebUserProfile = getSupplierWebUserProfileResult
							.getJSONObject("SupplierWebUserProfile");
					String SupplierWebUserId = supplierWebUserProfile
							.getString("SupplierWebUserId");
					String FirstName = supplierWebUserProfile
							.getString("FirstName");
					String LastName = supplierWebUserProfile
							.getString("LastName");
					String UserTypeName = supplierWebUserProfile
							.getString("UserTypeName");
					String UserTypeId = supplierWebUserProfile
							.getString("UserTypeId");
					String Cellular = supplierWebUserProfile
							.getString("Cellular");
					String Telephone = supplierWebUserProfile
							.getString("Telephone");
					String Extension = supplierWebUserProfile
							.getString("Extension");
					String McNumber = supplierWebUserProfile
							.getString("McNumber");
					String IsLocationTrackingPreferred = supplierWebUserProfile
							.getString("IsLocationTrackingPreferred");
					String YearOfTractor = supplierWebUserProfile
							.getString("YearOfTractor");
					String PreferredLanguageName = supplierWebUserProfile
							.getString("PreferredLanguageName");
					String PreferredLanguageId = supplierWebUserProfile
							.getString("PreferredLanguageId");
					String EquipmentTypeName = supplierWebUserProfile
							.getString("EquipmentTypeName");
					String EquipmentTypeId = supplierWebUserProfile
							.getString("EquipmentTypeId");
					String UserStatus = supplierWebUserProfile
							.getString("UserStatus");
					String SupplierName = supplierWebUserProfile
							.getString("SupplierName");
					String IsDefaultValues = supplierWebUserProfile
							.getString("IsDefaultValues");
					// commit writes synchronously, so the values are saved before the next screen
					// is started below.
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(
									TrafficTechMain.this)
							.edit();
					editor.putString("SupplierWebUserId", SupplierWebUserId);
					editor.putString("FirstName", FirstName);
					editor.putString("LastName", LastName);
					editor.putString("UserTypeName", UserTypeName);
					editor.putString("UserTypeId", UserTypeId);
					editor.putString("Cellular", Cellular);
					editor.putString("Telephone", Telephone);
					editor.putString("Extension", Extension);
					editor.putString("McNumber", McNumber);
					editor.putString("IsLocationTrackingPreferred", IsLocationTrackingPreferred);
					editor.putString("YearOfTractor", YearOfTractor);
					editor.putString("PreferredLanguageName", PreferredLanguageName);
					editor.putString("PreferredLanguageId", PreferredLanguageId);
					editor.putString("EquipmentTypeName", EquipmentTypeName);
					editor.putString("EquipmentTypeId", EquipmentTypeId);
					editor.putString("UserStatus", UserStatus);
					editor.putString("SupplierName", SupplierName);
					editor.putString("IsDefaultValues", IsDefaultValues);
					editor.commit();
					// Dispatcher, in any letter case, opens the dispatcher profile; every other
					// user type opens the edit-profile screen and is logged as Driver.
					if (UserTypeName.equalsIgnoreCase("Dispatcher")) {
						
						Intent intent = new Intent(
								"com.traffictech.bff.DISPATCHERPROFILE");
						startActivity(intent);
						EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);
						easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
										"ButtonClick",  // Event action (required)
										"Dispatcher",   // Event label
										null)            // Event value
								.build());						
						
					} else {
						Intent intent = new Intent(
								"com.traffictech.bff.EDITPROFILE");
						startActivity(intent);
						EasyTracker easyTracker = EasyTracker.getInstance(TrafficTechMain.this);
						easyTracker.send(MapBuilder.createEvent("UI",  // Event category (required)
										"ButtonClick",  // Event action (required)
										"Driver",   // Event label
										null)            // Event value
								.build());						

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows the stored errorMessage with one Ok button. Because the dialog cannot be
		 * cancelled, Ok is the only way out, and it opens login in a new task and finishes this
		 * screen.
		 */
		private void alertDialog() {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TrafficTechMain.this);
			builder.setMessage(errorMessage)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent loginActivity = new Intent(
											"com.traffictech.bff.LOGIN");
									loginActivity
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									startActivity(loginActivity);
									finish();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}
}
