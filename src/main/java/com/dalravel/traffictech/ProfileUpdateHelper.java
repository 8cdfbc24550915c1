/*
 * Fetches the user's profile by HTTP GET with the session token in the query string, and returns
 * the raw response body. After the body is read, the JSON is parsed to drive session bookkeeping.
 * An expired-session message sends a session-timeout timing, measured from the time stored in
 * SessionManager. Any other reply stores the current time as the new session time and sends
 * request timing. Network failures and non-200 statuses become ApiException, but a body that
 * cannot be parsed is still returned. Per-call timing and status sit in instance fields, and
 * synchronized keeps calls on one helper from overlapping.
 */
package com.dalravel.traffictech;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateHelper {
	/**
	 * The token is appended as given after SessionId=, so it must already be safe to use in a
	 * query string.
	 */
	private static final String PROFILE_URL = "https://ws.supplier-service.example/SupplierRest/V1/RestSupplierServiceV1.svc/SupplierWebUserProfile/?SessionId=";
	private static final int HTTP_STATUS_OK = 200;
	private byte[] buff = new byte[1024];
	Context ctx;
	StatusLine status;
	Tracker easyTracker;
	Long loadTime;
	String statuscode;
	long startTimer;
	long endTimer;
	long sessiontime;
	long sessionStartTime;
	Long sessionouttime;
	/**
	 * Holds the time of the last successful profile request, which the timeout timing is measured
	 * from.
	 */
	SessionManager sessionManager;
	Date date;

	public ProfileUpdateHelper(Context context) {
		ctx = context;
		easyTracker = EasyTracker.getInstance(ctx);
		sessionManager = new SessionManager(ctx);

	}

	protected synchronized String downloadFromServer(String... params) throws ApiException {
		// Only the first argument is used, and it is read outside the try block.
		String tokenId = params[0];

		String tokenIdUrl = PROFILE_URL + tokenId;
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(tokenIdUrl);
		// Declared outside the try so the parsing step after it can read the body.
		String retval = null;

		try {

			startTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(request);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());
			// A non-OK status still sends a timing event, with the code and reason phrase as
			// dimensions 1 and 2.
			if (status.getStatusCode() != HTTP_STATUS_OK) {

				endTimer = System.currentTimeMillis();
				loadTime = endTimer - startTimer;
				easyTracker.send(MapBuilder.createTiming("WebRequest", loadTime,
						"Get User Profile Request", "getUserProfileRequest")
						.set(Fields.customDimension(1), statuscode)
						.set(Fields.customDimension(2), status.getReasonPhrase())
						.build());

				throw new ApiException("Invalid response" + status.toString());
			}
			InputStream ist = response.getEntity().getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int readCount = 0;
			while ((readCount = ist.read(buff)) != -1) {
				content.write(buff, 0, readCount);
			}
			retval = new String(content.toByteArray());

			endTimer = System.currentTimeMillis();
			loadTime = endTimer - startTimer;

		} catch (Exception e) {
			// This also wraps the non-OK ApiException thrown above, keeping the original as its
			// cause.
			throw new ApiException("Problem connecting to the server " + e.getMessage(), e);
		}

		// Parsing happens after the network block, so malformed JSON is only printed and never
		// turned into an ApiException.
		try {
			JSONObject respObj = new JSONObject(retval);
			JSONObject supplierWebUserProfile = respObj.getJSONObject("GetSupplierWebUserProfileResult");
			String errorMessage = supplierWebUserProfile.getString("ErrorMessage");
			// The match ignores letter case but must otherwise be exact; any other ErrorMessage,
			// even an empty one, is treated as a live session.
			String expiredMessage = "Your session has expired. Please log in again.";
			if (errorMessage.equalsIgnoreCase(expiredMessage)) {
				// report how long the session lasted since the last successful request
				sessionStartTime = sessionManager.GetSessionTime();
				// Zero means no session time is stored. For example, a stored 1,000,000 ms with
				// endTimer at 1,900,000 ms reports 900,000 ms; on zero, sessionouttime keeps the
				// value from an earlier call on this helper.
				if (sessionStartTime != 0L) {
					sessionouttime = endTimer - sessionStartTime;
				}
				easyTracker.send(MapBuilder.createTiming("Session Timeout", sessionouttime,
						"SessionTimeout", null).build());
			} else {
				// Each response that is not expired moves the stored session time to now, even one
				// whose ErrorMessage reports some other error.
				date = new Date(System.currentTimeMillis());
				sessionManager.updateSessionTime(date.getTime());
				easyTracker.send(MapBuilder.createTiming("WebRequest", loadTime,
						"Get User Profile Request", "getUserProfileRequest")
						.set(Fields.customDimension(1), statuscode)
						.set(Fields.customDimension(2), status.getReasonPhrase())
						.build());
			}
		} catch (JSONException e) {
			// The raw body is still returned, so the caller must handle text that is not valid
			// JSON.
			e.printStackTrace();
		}

		return retval;
	
	}

	public static class ApiException extends Exception {

		private static final long serialVersionUID = 1L;

		public ApiException(String msg) {
			super(msg);
		}

		public ApiException(String msg, Throwable thr) {
			super(msg, thr);
		}
	}

}
