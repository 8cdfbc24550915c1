/*
 * Runs a load-details lookup off the UI thread and turns the reply into a details screen.
 * onPreExecute shows a blocking progress dialog, and doInBackground hands the load id and session
 * id to TrafficTechSearchDetailsHelper. onPostExecute parses GetLoadPostingResult on the UI
 * thread. A clean reply opens the SEARCHDETAILSVIEW activity with each field as an extra, an error
 * message shows an alert leading to logout, and an empty reply shows a connection toast and closes
 * the activity.
 */
package com.dalravel.traffictech;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficTechSearchDetailsTask extends AsyncTask<String, Integer, String>{
		
	private ProgressDialog progDialog;
	private Context context;
	private SearchDetails activity;
	/**
	 * Filled in onPostExecute and read by alertDialog, so it must be set before the dialog is
	 * built.
	 */
	String errorMessage;
	String originCityName;
	
	public TrafficTechSearchDetailsTask(SearchDetails searchDetails) {
		
		 this.activity = searchDetails;
	     this.context = activity.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progDialog = new ProgressDialog(activity);
        progDialog.setMessage(activity.getResources().getString(R.string.searching_for_details));
        progDialog.setIndeterminate(false);
        // Not cancelable, so it stays up until onPostExecute dismisses it.
        progDialog.setCancelable(false);
        progDialog.show(); 
	}
	@Override
	protected String doInBackground(String... params) {
		String result;
		try {
			// Built with the activity as its Context; a new helper per run gives each run its own
			// read buffer.
			TrafficTechSearchDetailsHelper searchdetailhelper = new TrafficTechSearchDetailsHelper(activity);
			result = searchdetailhelper.downloadFromServer(params);
		}catch (Exception e) {
			result = new String();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
			progDialog.dismiss();
			// The activity is finished here. Parsing the empty string below then throws
			// JSONException, which is caught, so no other screen opens.
			if(result.isEmpty()) {
				
				EasyTracker easyTracker = EasyTracker.getInstance(activity);
	    		easyTracker.send(MapBuilder
	    				.createEvent("UI",     // Event category (required)
	    						"Popup",                                                      // Event action (required)
	    						"Problem connecting to server", // Event label
	    						null)                                                             // Event value
	    						.build());
				ToastUtils.showToast(activity, "Problem connecting to server, check internet connection or try again later.", Toast.LENGTH_LONG);
				activity.finish();

			}
		try {
			JSONObject respObj = new JSONObject(result);
			JSONObject getLoadResultsObj = respObj.getJSONObject("GetLoadPostingResult");
			errorMessage = getLoadResultsObj.getString("ErrorMessage");
			// A missing, empty or literal null message means the lookup succeeded; any other text
			// becomes the alert message.
			if (errorMessage == null || errorMessage.equalsIgnoreCase("null") || errorMessage == "null" || errorMessage.isEmpty()){
			JSONObject searchDetailData = getLoadResultsObj.getJSONObject("LoadResultDetail");
			String Id = searchDetailData.getString("Id");
			String PickUpDate = searchDetailData.getString("PickUpDate");
			String DeliveryDate = searchDetailData.getString("DeliveryDate");
			String OriginCityName = searchDetailData.getString("OriginCityName");
			String OriginCountyName = searchDetailData.getString("OriginCountyName");
			String OriginProvincestateCode = searchDetailData.getString("OriginProvincestateCode");
			String OriginCountryCode = searchDetailData.getString("OriginCountryCode");
			String DestinationCityName = searchDetailData.getString("DestinationCityName");
			String DestinationCountyName = searchDetailData.getString("DestinationCountyName");
			String DestinationProvincestateCode = searchDetailData.getString("DestinationProvincestateCode");
			String DestinationCountryCode = searchDetailData.getString("DestinationCountryCode");
			String OptionsDescription = searchDetailData.getString("OptionsDescription");
			String ShipmentSize = searchDetailData.getString("ShipmentSize");
			String IsFullTruckLoad = searchDetailData.getString("IsFullTruckLoad");
			String ShipmentEquipment = searchDetailData.getString("ShipmentEquipment");
			String ShipmentWeight = searchDetailData.getString("ShipmentWeight");
			String TraffictechContactPhoneNumber = searchDetailData.getString("TraffictechContactPhoneNumber");
			String TraffictechContactEmail = searchDetailData.getString("TraffictechContactEmail");
			String Comments = searchDetailData.getString("Comments");
			// Only the exact text true becomes Full; false, null or any other value becomes
			// Partial.
			if ("true".equals(IsFullTruckLoad)){
				IsFullTruckLoad = "Full";}
			else{ 
				IsFullTruckLoad = "Partial";}
			
			// Each extra key must match what the activity handling this action reads. Any field
			// missing from LoadResultDetail throws JSONException, and then no screen starts.
			Intent searchDetailsView = new Intent("com.traffictech.bff.SEARCHDETAILSVIEW");
			searchDetailsView.putExtra("ID", Id);
			searchDetailsView.putExtra("PICKUPDATE", PickUpDate);
			searchDetailsView.putExtra("DELIVERYDATE", DeliveryDate);
			searchDetailsView.putExtra("ORIGINCITY", OriginCityName);
			searchDetailsView.putExtra("ORIGINCOUNTY", OriginCountyName);
			searchDetailsView.putExtra("ORIGINPROVINCESTATECODE", OriginProvincestateCode);
			searchDetailsView.putExtra("ORIGINCOUNTRYCODE", OriginCountryCode);
			searchDetailsView.putExtra("DESTINATIONCITY", DestinationCityName);
			searchDetailsView.putExtra("DESTINATIONCOUNTRY", DestinationCountyName);
			searchDetailsView.putExtra("DESTINATIONPROVINCESTATECODE", DestinationProvincestateCode);
			searchDetailsView.putExtra("DESTINATIONCOUNTRYCODE", DestinationCountryCode);
			searchDetailsView.putExtra("OPTIONS", OptionsDescription);
			searchDetailsView.putExtra("SIZE", ShipmentSize);
			searchDetailsView.putExtra("LOAD", IsFullTruckLoad);
			searchDetailsView.putExtra("EQUIPMENT", ShipmentEquipment);
			searchDetailsView.putExtra("WEIGHT", ShipmentWeight);
			searchDetailsView.putExtra("PHONENUMBER", TraffictechContactPhoneNumber);
			searchDetailsView.putExtra("EMAIL", TraffictechContactEmail);
			searchDetailsView.putExtra("COMMENTS", Comments);
			
			
			
			activity.startActivity(searchDetailsView);}
			else alertDialog();
			
				
		} catch (JSONException e) {
			// Printed only: the progress dialog is already gone and nothing is shown to the user.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows errorMessage in a dialog that can only be closed through its Ok button.
	 */
	private void alertDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		 
		 alertDialogBuilder
		.setMessage(errorMessage)
		.setCancelable(false)
		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				
				// Reopens the main screen with LOGOUT_TASK set to LOGOUT. FLAG_ACTIVITY_CLEAR_TOP
				// removes activities above an existing main instance, so back does not return
				// here.
				Intent logIn = new Intent("com.traffictech.bff.TECHMAIN");		        
		        logIn.putExtra("LOGOUT_TASK", "LOGOUT");
		        logIn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        activity.startActivity(logIn);
				
			}
		});
		 
		 		 
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		 
		// show it
		alertDialog.show();
	}
}
