/*
 * Fills the dispatcher form from the profile values in the default shared preferences and, on
 * save, hands the edited values to EditProfile.SaveProfileTask with its dispatcher flag set.
 * Reading stored text and mapping radio buttons to server ids both go through EditProfile's static
 * helpers. So the arrays here must list their buttons in the same id order as EditProfile's
 * arrays. Values without a widget on this screen are read back from preferences at click time, so
 * a change made elsewhere before Save is what gets sent.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Dispatcher profile editor: shows the stored profile and saves the changes to the server. The
 * cell number, tractor year and equipment have no field here and are sent as stored.
 */
public class DispatcherProfile extends Activity {

	/**
	 * Index i holds the button for server id i + 1, so driver is sent as "1" and dispatcher as
	 * "2"; keep this order in step with EditProfile.CONTACT_TYPES.
	 */
	static final int[] CONTACT_TYPES = { R.id.driver_check2, R.id.dispatcher_check2 };
	/**
	 * English, French and Spanish stand for ids 1, 2 and 3; the "Any" language button is not in
	 * the array, so idOf turns it into "0".
	 */
	static final int[] LANGUAGES = { R.id.english_check2, R.id.french_check2, R.id.spanish_check2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatcher_profile);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final EditText editFirstName = (EditText) findViewById(R.id.editFirstName2);
		final EditText editLastName = (EditText) findViewById(R.id.editLastName2);
		final EditText editTelephone = (EditText) findViewById(R.id.editTelephone2);
		final EditText editExt = (EditText) findViewById(R.id.editExt2);
		final RadioGroup contactType = (RadioGroup) findViewById(R.id.contact_type_radio_group2);
		final RadioGroup language = (RadioGroup) findViewById(R.id.language_radio_group2);
		final RadioGroup tracking = (RadioGroup) findViewById(R.id.tracking_radio_group2);

		((TextView) findViewById(R.id.company_name2)).setText(EditProfile.stored(preferences, "SupplierName"));
		((TextView) findViewById(R.id.mc_number2)).setText(EditProfile.stored(preferences, "McNumber"));
		editFirstName.setText(EditProfile.stored(preferences, "FirstName"));
		editLastName.setText(EditProfile.stored(preferences, "LastName"));
		editTelephone.setText(EditProfile.stored(preferences, "Telephone"));
		editExt.setText(EditProfile.stored(preferences, "Extension"));
		// An empty, "null" or out-of-range UserTypeId checks the dispatcher button here, while the
		// driver screen falls back to the driver button.
		contactType.check(EditProfile.radioFor(CONTACT_TYPES, EditProfile.stored(preferences, "UserTypeId"),
				R.id.dispatcher_check2));
		language.check(EditProfile.radioFor(LANGUAGES, EditProfile.stored(preferences, "PreferredLanguageId"),
				R.id.any_language_check2));
		// Only a stored "true", in any case, checks yes; empty, "null", "false" or any other text
		// checks no.
		tracking.check(EditProfile.stored(preferences, "IsLocationTrackingPreferred").equalsIgnoreCase("true")
				? R.id.yes_check2 : R.id.no_check2);

		Button bSaveProfile = (Button) findViewById(R.id.bSaveProfile2);
		bSaveProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The eleven execute arguments are positional and follow the driver screen's
				// order: token, first name, last name, contact type, cell, telephone, extension,
				// tracking, tractor year, language, equipment.
				EasyTracker easyTracker = EasyTracker.getInstance(DispatcherProfile.this);
				easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Save Dispatcher Profile", null).build());
				// The helper reads a stored "null" year or equipment as none.
				new EditProfile.SaveProfileTask(DispatcherProfile.this, true).execute(
						preferences.getString("token_id", ""),
						editFirstName.getText().toString(),
						editLastName.getText().toString(),
						EditProfile.idOf(CONTACT_TYPES, contactType.getCheckedRadioButtonId()),
						EditProfile.stored(preferences, "Cellular"),
						editTelephone.getText().toString(),
						editExt.getText().toString(),
						String.valueOf(tracking.getCheckedRadioButtonId() == R.id.yes_check2),
						EditProfile.orZero(preferences.getString("YearOfTractor", "")),
						EditProfile.idOf(LANGUAGES, language.getCheckedRadioButtonId()),
						EditProfile.orZero(preferences.getString("EquipmentTypeId", "")));
			}
		});
	}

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
