package com.dalravel.traffictech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where a user enters an email address to request a password reset; the server call runs on
 * a background task and the reply is shown in a dialog.
 */
public class ForgotPassword extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		Button getPassword = (Button) findViewById(R.id.bGetPassword);
		/**
		 * 
		 * on click of get password button, send the entered email id to the server.
		 * 
		 */
		getPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(ForgotPassword.this);
				easyTracker.send(MapBuilder.createEvent("UI", "ButtonClick",
						"Reset Password Button", null).build());
				// The field is read at click time, so each press sends whatever text is current,
				// including an empty string.
				EditText emailInput = (EditText) findViewById(R.id.editEmail);
				String email = emailInput.getText().toString();
				try {

					// Each click starts a new task with its own progress dialog, which is not
					// cancelable and blocks further clicks until the task finishes.
					new ForgotPasswordTask().execute(email);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour finishes this screen first, then the login screen is started
		// explicitly.
		super.onBackPressed();
		startActivity(new Intent("com.traffictech.bff.LOGIN"));

	}

	/**
	 * 
	 * This inner class is for set up Progress bar and connect to server on back ground thread.
	 * 
	 * 
	 */
	public class ForgotPasswordTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog progDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = new ProgressDialog(ForgotPassword.this);
			progDialog.setMessage(getResources().getString(R.string.forgot_password));
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.show();
		}

		@Override
		protected String doInBackground(String... Email) {
			String sRet;
			try {
				ForgotPasswordHelper forgotpassword = new ForgotPasswordHelper(ForgotPassword.this);
				sRet = forgotpassword.downloadFromServer(Email);
			} catch (Exception exp) {
				// Any failure, including ApiException for a non-200 status, turns into an empty
				// string, which onPostExecute treats as a connection problem.
				sRet = new String();
			}
			return sRet;

		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog is dismissed before any result handling, so it closes on both success and
			// failure.
			progDialog.dismiss();
			try {
				// An empty result still falls through to the JSON parse below; parsing "" throws
				// JSONException, which is caught, so only the toast appears.
				if (result.isEmpty()) {
					EasyTracker easyTracker = EasyTracker.getInstance(ForgotPassword.this);
					easyTracker.send(MapBuilder.createEvent("UI", "Popup",
							"Problem connecting to server", null).build());
					ToastUtils.showToast(
							ForgotPassword.this,
							"Problem connecting to server, check internet connection or try again later.",
							Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// check the server response and display appropriate message
				JSONObject respObj = new JSONObject(result);
				// Both keys must be present; if either is missing, getString throws and no dialog
				// is shown.
				String success = respObj.getString("IsSuccess");
				String message = respObj.getString("Message");

				// The flag is compared as text, so "true" in any letter case counts as success.
				if (success.equalsIgnoreCase("true")) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ForgotPassword.this);
					// set title
					alertDialogBuilder.setTitle("Forgot Password");
					// set dialog message
					alertDialogBuilder
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// on click of OK button this section will move to login page
											 Intent logIn = new Intent("com.traffictech.bff.LOGIN");
											 startActivity(logIn);
											 // The screen is finished after starting login, so
											 // back from login does not return here.
											 finish();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					// The server's own message is shown for any reply not flagged as success.
					alertInvalidEmail(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		/**
		 * 
		 * @param message for invalid email message.
		 */

		private void alertInvalidEmail(String message) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ForgotPassword.this);
			// set title
			alertDialogBuilder.setTitle("Forgot Password");
			// set dialog message
			alertDialogBuilder
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							// on click of OK button dismiss the dialog box
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Activity start and stop are reported so analytics can track time spent on this screen.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
