/*
 * Fills the driver form from profile values in the default shared preferences and, on save, hands
 * the edited fields to SaveProfileTask. The task posts them on a background thread and handles the
 * reply on the UI thread. Static helpers, also used by DispatcherProfile, turn preference text
 * into widget state and widget state back into the strings the request carries. The task picks the
 * dispatcher or driver helper by its flag. From the reply's ErrorMessage and
 * SupplierWebUserProfile fields it either finishes the screen, shows the message, or sends the
 * user back to log in.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driver profile editor: shows the profile stored by the home screen's profile fetch and saves the
 * changes to the server.
 */
public class EditProfile extends Activity {

	// Radio buttons in the order of the server's ids, starting at 1.
	static final int[] CONTACT_TYPES = { R.id.driver_check, R.id.dispatcher_check };
	/**
	 * Same i + 1 numbering as CONTACT_TYPES, so English is "1"; the "Any" language button lies
	 * outside the array and reads and writes as "0".
	 */
	static final int[] LANGUAGES = { R.id.english_check, R.id.french_check, R.id.spanish_check };
	/**
	 * Van is "1", reefer "2", open deck "3" and power only "4"; a stored id outside 1 to 4 checks
	 * the Any equipment button instead.
	 */
	static final int[] EQUIPMENT = { R.id.van_profile_check, R.id.reefer_profile_check,
			R.id.open_deck_profile_check, R.id.power_only_profile_check };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final EditText editFirstName = (EditText) findViewById(R.id.editFirstName);
		final EditText editLastName = (EditText) findViewById(R.id.editLastName);
		final EditText editCellular = (EditText) findViewById(R.id.editCellular);
		final EditText editYearOfTractor = (EditText) findViewById(R.id.editYearOfTractor);
		final RadioGroup contactType = (RadioGroup) findViewById(R.id.contact_type_radio_group);
		final RadioGroup equipment = (RadioGroup) findViewById(R.id.profile_equipment_radio_group);
		final RadioGroup language = (RadioGroup) findViewById(R.id.language_radio_group);
		final RadioGroup tracking = (RadioGroup) findViewById(R.id.tracking_radio_group);

		((TextView) findViewById(R.id.company_name)).setText(stored(preferences, "SupplierName"));
		((TextView) findViewById(R.id.mc_number)).setText(stored(preferences, "McNumber"));
		editFirstName.setText(stored(preferences, "FirstName"));
		editLastName.setText(stored(preferences, "LastName"));
		editCellular.setText(stored(preferences, "Cellular"));
		editYearOfTractor.setText(stored(preferences, "YearOfTractor"));
		// An unknown or empty user type checks the driver button, the opposite default to the
		// dispatcher screen.
		contactType.check(radioFor(CONTACT_TYPES, stored(preferences, "UserTypeId"), R.id.driver_check));
		equipment.check(radioFor(EQUIPMENT, stored(preferences, "EquipmentTypeId"), R.id.any_profile_check));
		language.check(radioFor(LANGUAGES, stored(preferences, "PreferredLanguageId"), R.id.any_language_check));
		// Only a stored "true", ignoring case, checks yes; an empty value or the "null" text
		// checks no.
		tracking.check(stored(preferences, "IsLocationTrackingPreferred").equalsIgnoreCase("true")
				? R.id.yes_check : R.id.no_check);

		Button bSaveProfile = (Button) findViewById(R.id.bSaveProfile);
		bSaveProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(EditProfile.this);
				easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Save Driver Profile", null).build());
				// Telephone and extension have no field on this screen, so their stored values go
				// back unchanged; a blank tractor year is sent as "0".
				new SaveProfileTask(EditProfile.this, false).execute(
						preferences.getString("token_id", ""),
						editFirstName.getText().toString(),
						editLastName.getText().toString(),
						idOf(CONTACT_TYPES, contactType.getCheckedRadioButtonId()),
						editCellular.getText().toString(),
						stored(preferences, "Telephone"),
						stored(preferences, "Extension"),
						String.valueOf(tracking.getCheckedRadioButtonId() == R.id.yes_check),
						orZero(editYearOfTractor.getText().toString()),
						idOf(LANGUAGES, language.getCheckedRadioButtonId()),
						idOf(EQUIPMENT, equipment.getCheckedRadioButtonId()));
			}
		});
	}

	/**
	 * A stored profile value, with the text "null" of a JSON null shown as empty.
	 */
	static String stored(SharedPreferences preferences, String key) {
		// A missing key reads as the empty default, so callers can call string methods on the
		// result directly.
		String value = preferences.getString(key, "");
		return value.equalsIgnoreCase("null") ? "" : value;
	}

	/**
	 * Only the empty string changes: a blank tractor year becomes "0", while "  " or any other
	 * text passes through as typed.
	 */
	static String orZero(String number) {
		return number.isEmpty() ? "0" : number;
	}

	/**
	 * The radio button of a server id (1 for the first button), or the "Any" button.
	 */
	static int radioFor(int[] radios, String id, int anyRadio) {
		// Compares the text of i + 1 with the id exactly, so "2" picks radios[1], but "02", " 2",
		// "0", "" and ids past the array's length all return anyRadio.
		for (int i = 0; i < radios.length; i++) {
			if (String.valueOf(i + 1).equals(id)) {
				return radios[i];
			}
		}
		return anyRadio;
	}

	/**
	 * The server id of a checked radio button, "0" for "Any" or none.
	 */
	static String idOf(int[] radios, int checkedRadio) {
		// Example with LANGUAGES: a checked french_check at index 1 gives "2"; the -1 that
		// RadioGroup reports when nothing is checked, or the Any button, gives "0".
		for (int i = 0; i < radios.length; i++) {
			if (radios[i] == checkedRadio) {
				return String.valueOf(i + 1);
			}
		}
		return "0";
	}

	/**
	 * Saves a profile through the driver's or the dispatcher's helper; a saved profile closes the
	 * screen, an expired session logs out and any other message is shown.
	 */
	static class SaveProfileTask extends AsyncTask<String, Integer, String> {
		/**
		 * The screen that owns the dialogs and is finished on success; it is also handed to the
		 * helper as its context.
		 */
		private final Activity activity;
		/**
		 * true selects EditDispatcherProfileHelper, false selects TrafficTechEditProfileHelper.
		 */
		private final boolean dispatcher;
		/**
		 * Created in onPreExecute and dismissed first in onPostExecute, so it is set whenever a
		 * reply is handled.
		 */
		private ProgressDialog progDialog;

		SaveProfileTask(Activity activity, boolean dispatcher) {
			this.activity = activity;
			this.dispatcher = dispatcher;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = new ProgressDialog(activity);
			progDialog.setMessage(activity.getResources().getString(R.string.saving_changes));
			progDialog.setIndeterminate(false);
			// Not cancelable, so the form cannot be touched again until the reply arrives.
			progDialog.setCancelable(false);
			progDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (dispatcher) {
					// params are the eleven positional strings from the screen's execute call,
					// passed on as they are.
					return new EditDispatcherProfileHelper(activity).downloadFromServer(params);
				}
				return new TrafficTechEditProfileHelper(activity).downloadFromServer(params);
			} catch (Exception e) {
				// Any failure becomes an empty string, which onPostExecute reports as a connection
				// problem.
				return new String();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progDialog.dismiss();
			if (result.isEmpty()) {
				EasyTracker easyTracker = EasyTracker.getInstance(activity);
				easyTracker.send(MapBuilder.createEvent("UI", "Popup", "Problem connecting to server", null).build());
				ToastUtils.showToast(activity,
						"Problem connecting to server, check internet connection or try again later.",
						Toast.LENGTH_LONG);
				return;
			}
			try {
				JSONObject respObj = new JSONObject(result);
				// getString throws JSONException when ErrorMessage is missing, which skips every
				// branch below.
				String errorMessage = respObj.getString("ErrorMessage");
				// The expired session is recognised only by this exact message text, case ignored;
				// any other wording goes to the later branches.
				if (errorMessage.equalsIgnoreCase("Your session has expired. Please log in again.")) {
					alertDialog(errorMessage, true);
				} else if (!respObj.getString("SupplierWebUserProfile").equalsIgnoreCase("null")) {
					// A SupplierWebUserProfile other than the "null" text counts as saved,
					// whatever ErrorMessage holds; finishing returns to the screen below.
					ToastUtils.showToast(activity, "Profile saved", Toast.LENGTH_LONG);
					activity.finish();
				} else {
					// Otherwise the server's message is shown and the form stays open with the
					// user's edits.
					alertDialog(errorMessage, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows a message that must be acknowledged; with logout set, Ok starts the main screen
		 * with LOGOUT_TASK and CLEAR_TOP, so the activities above an existing main screen are
		 * closed.
		 */
		private void alertDialog(String message, final boolean logout) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(message).setCancelable(false).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (logout) {
								Intent logIn = new Intent("com.traffictech.bff.TECHMAIN");
								logIn.putExtra("LOGOUT_TASK", "LOGOUT");
								logIn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								activity.startActivity(logIn);
							}
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Paired with activityStop in onStop, so analytics records the span in which the screen is
	 * visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
