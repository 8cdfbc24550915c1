/*
 * Drives sign-in with two background tasks that share the default preferences. At creation,
 * UniqueIdTask runs only if no device id is stored. The login button reads that id at click time
 * and sends it with the typed credentials through LogInTask. Both tasks show a non-cancelable
 * progress dialog and turn any failure into an empty reply, which shows the connection toast. If
 * the button is pressed before the id fetch has stored its result, the login goes out with an
 * empty id.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. On the first start it fetches a mobile app id for this device; a successful login
 * stores the session token and opens the home screen.
 */
public class LogIn extends Activity {

	/**
	 * Shared by both tasks: UniqueIdTask writes unique_id and LogInTask writes token_id. It is set
	 * in onCreate before either task can start.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// After one successful fetch, later starts skip the request; a failed or unparsable fetch
		// leaves the key empty, so the next creation tries again.
		if (sharedPreferences.getString("unique_id", "").isEmpty()) {
			new UniqueIdTask().execute();
		}

		Button bLogin = (Button) findViewById(R.id.bLogin);
		bLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(LogIn.this);
				easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick", "Login Button", null).build());
				String username = ((EditText) findViewById(R.id.editUsername)).getText().toString();
				String password = ((EditText) findViewById(R.id.editPassword)).getText().toString();
				// unique_id is read at click time, not at creation, so an id stored by a fetch
				// that finished in between is picked up.
				new LogInTask().execute(username, password, sharedPreferences.getString("unique_id", ""));
			}
		});

		TextView textForgotPassword = (TextView) findViewById(R.id.textForgotPassword);
		textForgotPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LogIn.this, ForgotPassword.class));
				// The login screen is finished, so Back from the opened screen does not come back
				// to it.
				finish();
			}
		});
	}

	/**
	 * Builds, shows and returns a non-cancelable dialog; the calling task keeps it and dismisses
	 * it when its reply arrives.
	 */
	private ProgressDialog showProgress(int message) {
		ProgressDialog progDialog = new ProgressDialog(LogIn.this);
		progDialog.setMessage(getResources().getString(message));
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.show();
		return progDialog;
	}

	/**
	 * The failure path shared by both tasks when their helper returned an empty string.
	 */
	private void connectionProblem() {
		EasyTracker easyTracker = EasyTracker.getInstance(LogIn.this);
		easyTracker.send(MapBuilder.createEvent("UI", "Popup", "Problem connecting to server", null).build());
		ToastUtils.showToast(LogIn.this,
				"Problem connecting to server, check internet connection or try again later.",
				Toast.LENGTH_LONG);
	}

	/**
	 * Fetches a mobile app id and stores it as unique_id.
	 */
	public class UniqueIdTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog progDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = showProgress(R.string.fetching_unique_id);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return new TrafficTechUniqueIdHelper(LogIn.this).downloadFromServer(params);
			} catch (Exception e) {
				// Any failure becomes an empty string, which onPostExecute sends to
				// connectionProblem.
				return new String();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progDialog.dismiss();
			if (result.isEmpty()) {
				connectionProblem();
				return;
			}
			try {
				// commit writes synchronously, so a login click right after this sees the new id.
				String uniqueId = new JSONObject(result).getString("GetMobileAppIdResult");
				sharedPreferences.edit().putString("unique_id", uniqueId).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends user name, password and unique_id; stores the session token on success.
	 */
	public class LogInTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog progDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = showProgress(R.string.logging_in);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return new TrafficTechLogInHelper(LogIn.this).downloadFromServer(params);
			} catch (Exception e) {
				// Any failure becomes an empty string, which onPostExecute sends to
				// connectionProblem.
				return new String();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progDialog.dismiss();
			if (result.isEmpty()) {
				connectionProblem();
				return;
			}
			try {
				JSONObject respObj = new JSONObject(result);
				String errorMessage = respObj.getString("ErrorMessage");
				// Both an empty ErrorMessage and the "null" text of a JSON null count as success;
				// anything else is shown and the form stays.
				if (!errorMessage.isEmpty() && !errorMessage.equalsIgnoreCase("null")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(LogIn.this);
					builder.setMessage(errorMessage).setCancelable(false).setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					builder.create().show();
				} else {
					// The token is stored before the main screen starts, because later requests
					// read token_id; finish keeps login off the back stack.
					sharedPreferences.edit().putString("token_id", respObj.getString("SessionTokenId")).commit();
					startActivity(new Intent("com.traffictech.bff.TECHMAIN"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
