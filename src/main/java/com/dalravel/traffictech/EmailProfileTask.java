/*
 * Runs the profile fetch in the background while a progress dialog is shown, then turns the result
 * into a prefilled email. An empty result means the request failed and raises a toast. A non-empty
 * error message in the response shows a blocking dialog whose button starts a logout screen.
 * Otherwise the profile fields are combined with the origin, destination, pickup date and
 * recipient stored in default shared preferences to build an email. That email opens through a
 * chooser when an email app exists, and the profile fields are then cached in the same
 * preferences.
 */
package com.dalravel.traffictech;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailProfileTask extends AsyncTask<String, Integer, String> {
	String errorMessage;
	private ProgressDialog progDialog;
	private Context context;
	private SearchDetailsView activity;

	public EmailProfileTask(SearchDetailsView activity) {

		this.activity = activity;
		// The application context serves resources and analytics, while dialogs, the helper and
		// preferences use the activity itself.
		context = this.activity.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is indeterminate and not cancelable, so the user waits until onPostExecute
		// dismisses it.
		progDialog = ProgressDialog.show(activity, "Profile", context
				.getResources().getString(R.string.profile), true, false);

	}

	@Override
	protected String doInBackground(String... params) {
		// Every exception is collapsed into an empty string, which is the signal onPostExecute
		// checks for failure.
		String result = null;
		try {
			EmailProfileHelper emailprofile = new EmailProfileHelper(activity);
			result = emailprofile.downloadFromServer(params);
		} catch (Exception e) {
			result = new String();

		}
		return result;
	}

	@Override
	protected void onPostExecute(final String result) {
		progDialog.dismiss();
		// Parsing still runs after the toast; an empty string makes the JSONObject constructor
		// throw JSONException, which the final catch only prints.
		if (result.isEmpty()) {
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			easyTracker.send(MapBuilder.createEvent("UI", // category
					"Popup", // action
					"Problem connecting to server", // label
					null // value
					).build());
			ToastUtils
					.showToast(
							activity,
							"Problem connecting to server, check internet connection or try again later.",
							Toast.LENGTH_LONG);
		}

		JSONObject respObj = null;
		try {
			respObj = new JSONObject(result);
			JSONObject supplierwebuserprofile = respObj
					.getJSONObject("GetSupplierWebUserProfileResult");
			errorMessage = supplierwebuserprofile.getString("ErrorMessage");
			// Any error message other than null, "null" or empty is shown to the user and leads
			// into the logout flow.
			if (errorMessage != null
					&& !errorMessage.equalsIgnoreCase("null")
					&& errorMessage != "null" && !errorMessage.isEmpty()) {
				
				alertDialog();
				
			} else {
				String equipTypeName = null;
				// getString throws JSONException for any missing key, which aborts the email and
				// the preference cache together.
				JSONObject dataObject = supplierwebuserprofile
						.getJSONObject("SupplierWebUserProfile");
				String SupplierWebUserId = dataObject
						.getString("SupplierWebUserId");
				String FirstName = dataObject.getString("FirstName");
				String LastName = dataObject.getString("LastName");
				String UserTypeName = dataObject.getString("UserTypeName");
				String UserTypeId = dataObject.getString("UserTypeId");
				String Cellular = dataObject.getString("Cellular");
				String Telephone = dataObject.getString("Telephone");
				String Extension = dataObject.getString("Extension");
				String McNumber = dataObject.getString("McNumber");
				String IsLocationTrackingPreferred = dataObject
						.getString("IsLocationTrackingPreferred");
				String YearOfTractor = dataObject.getString("YearOfTractor");
				String PreferredLanguageName = dataObject
						.getString("PreferredLanguageName");
				String PreferredLanguageId = dataObject
						.getString("PreferredLanguageId");
				String EquipmentTypeName = dataObject
						.getString("EquipmentTypeName");
				String EquipmentTypeId = dataObject.getString("EquipmentTypeId");
				String UserStatus = dataObject.getString("UserStatus");
				String SupplierName = dataObject.getString("SupplierName");
				String IsDefaultValues = dataObject
						.getString("IsDefaultValues");

				// Missing values default to empty text; origin "Austin", "TX" and destination
				// "Reno", "NV" give the subject "Load from Austin, TX to Reno, NV".
				SharedPreferences backsearchPref = PreferenceManager
						.getDefaultSharedPreferences(activity);
				String originCityPref = backsearchPref.getString("originCity", "");
				String originProvStatePref = backsearchPref.getString(
						"originProvinceState", "");
				String destinationCityPref = backsearchPref.getString(
						"destinationCity", "");
				String destinationProvStatePref = backsearchPref.getString(
						"destinationProvinceState", "");
				String pickUpPref = backsearchPref.getString("pickUp", "");
				
				String loadEmailPref = backsearchPref.getString("loadEmail", "");
				
				String MC = "";
				// The MC suffix appears only when there is a number: McNumber "123" gives " (MC#
				// 123)", and an empty one adds nothing.
				if (McNumber.length() == 0) {
				} else {
					MC = " (MC# " + McNumber + ")";
				}
				String telPrefix = "";
				String telExt = "";
				// Drivers never get phone and extension lines and dispatchers never get a cell
				// line; an empty number also suppresses its own line.
				if (Telephone.length() == 0 || UserTypeName.equalsIgnoreCase("Driver")) {
				} else {
					telPrefix = "Phone: " + Telephone + "\n";
					telExt = "Extension: "+ Extension + "\n";
				}
				String cellPrefix = ""; 
				if (Cellular.length() == 0 || UserTypeName.equalsIgnoreCase("Dispatcher")) {
				} else {
					cellPrefix = "Cell: "+Cellular + "\n";
				}
				
				
				if (EquipmentTypeName.length() == 0) {
				} else {
					equipTypeName = "Equipment: "+EquipmentTypeName ;
				}
				
			
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				// The recipient comes from the loadEmail preference, and an empty preference still
				// yields a one-element array.
				String to[] = {loadEmailPref};
				intent.putExtra(Intent.EXTRA_EMAIL, to);
				intent.putExtra(Intent.EXTRA_SUBJECT, "Load from "
						+ originCityPref + ", " + originProvStatePref
						+ " to " + destinationCityPref + ", "
						+ destinationProvStatePref);
				intent.putExtra(Intent.EXTRA_TEXT,
						"Hello,"+"\n"+"\n"+"I would be interested in the load from "
								+ originCityPref + ", " + originProvStatePref
								+ " to " + destinationCityPref + ", "
								+ destinationProvStatePref
								+ ", for pickup on " + pickUpPref + "."+"\n"+"\n"
								+SupplierName + MC +"\n"+FirstName+" "+LastName+"\n"+cellPrefix+telPrefix +telExt );
				PackageManager packageManager = activity.getPackageManager();
				List<ResolveInfo> activities = packageManager
						.queryIntentActivities(intent, 0);
				// With flag 0, queryIntentActivities lists the activities that can handle this
				// send; when there are none, a custom toast is shown instead of the chooser.
				boolean isIntentSafe = activities.size() > 0;
				String title = (String) activity.getResources().getText(
						R.string.Email_Client);
				if(isIntentSafe) {
					Intent chooser = Intent.createChooser(intent, title);
					activity.startActivity(chooser);
				}else{
					LayoutInflater inflater =activity.getLayoutInflater();
					View layouttoast =inflater.inflate(R.layout.toastcustom, (ViewGroup)activity.findViewById(R.id.toastcustom));
					TextView textview =(TextView)layouttoast.findViewById(R.id.texttoast);
					textview.setText("No Email Client Configured");
					Toast mytoast = new Toast(activity);
					mytoast.setView(layouttoast);
					mytoast.setDuration(Toast.LENGTH_LONG);
					mytoast.show();
				}

				// The profile is cached only on this success path and only after the email is
				// launched; commit writes synchronously on the UI thread.
				SharedPreferences sharedpreferences = PreferenceManager
						.getDefaultSharedPreferences(activity);
				Editor editor = sharedpreferences.edit();
				editor.putString("SupplierWebUserId", SupplierWebUserId);
				editor.putString("FirstName", FirstName);
				editor.putString("LastName", LastName);
				editor.putString("UserTypeName", UserTypeName);
				editor.putString("UserTypeId", UserTypeId);
				editor.putString("Cellular", Cellular);
				editor.putString("Telephone", Telephone);
				editor.putString("Extension", Extension);
				editor.putString("McNumber", McNumber);
				editor.putString("IsLocationTrackingPreferred",
						IsLocationTrackingPreferred);
				editor.putString("YearOfTractor", YearOfTractor);
				editor.putString("PreferredLanguageName",
						PreferredLanguageName);
				editor.putString("PreferredLanguageId", PreferredLanguageId);
				editor.putString("EquipmentTypeName", EquipmentTypeName);
				editor.putString("EquipmentTypeId", EquipmentTypeId);
				editor.putString("UserStatus", UserStatus);
				editor.putString("SupplierName", SupplierName);
				editor.putString("IsDefaultValues", IsDefaultValues);
				
				editor.commit();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	/**
	 * Back cannot dismiss the dialog; its only button starts the activity for the given action
	 * with a LOGOUT extra, and FLAG_ACTIVITY_CLEAR_TOP clears activities above it if it is already
	 * in the task.
	 */
	private void alertDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder
				.setMessage(errorMessage)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Intent myIntent = new Intent(
										"com.traffictech.bff.TECHMAIN");
								myIntent.putExtra("LOGOUT_TASK", "LOGOUT");
								myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								activity.startActivity(myIntent);
								
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
