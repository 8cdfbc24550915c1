/*
 * Sends a user's edited profile to a remote JSON service and returns the raw reply text. The
 * single entry point, downloadFromServer, takes eleven positional strings. It turns four of them
 * into ints and the tracking flag into a boolean, posts them as one JSON object and times the
 * round trip. It then reads the reply to decide whether to refresh the stored session time through
 * SessionManager or to log a session timeout, and it reports timings and failures to the analytics
 * tracker. Fields such as status, statuscode and the timers carry values from the request stage of
 * that method to its reply stage.
 */
package com.dalravel.traffictech;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficTechEditProfileHelper {
	private static final String EDIT_PROFILE_URL = "https://ws.carrierportal.example/SupplierRest/V1/RestSupplierServiceV1.svc/SaveSupplierWebUserProfile";
	private static final String logTag = "TrafficTechEditProfileTask";
	/**
	 * Only this exact code counts as success; any other status, including other 2xx codes, takes
	 * the failure branch.
	 */
	private static final int HTTP_STATUS_OK = 200;
	/**
	 * Each helper reads into its own buffer, which its synchronized download method guards.
	 */
	private byte[] buff = new byte[1024];
	static int androidDeviceType = 2;
	Context ctx;
	StatusLine status;
	String statuscode;
	Tracker easyTracker;
	SessionManager sessionManager;
	long sessiontime;
	Date date;
	/**
	 * Boxed Longs handed to the analytics timing hits; sessionouttime stays null until a timeout
	 * reply arrives while a nonzero session start is stored.
	 */
	Long loadTime, sessionouttime;
	/**
	 * Wall-clock milliseconds: startTimer is taken just before the request, and endTimer after the
	 * body is read or the bad status is seen.
	 */
	long startTimer, endTimer, sessionStartTime;

	/**
	 * Binds the analytics tracker and a new SessionManager to the given context; every later call
	 * to downloadFromServer reuses both.
	 */
	public TrafficTechEditProfileHelper(Context context) {
		this.ctx = context;
		easyTracker = EasyTracker.getInstance(ctx);
		this.sessionManager = new SessionManager(ctx);

	}

	// The only method to be invoked from the outside
	protected synchronized String downloadFromServer(String... parms)
			throws ApiException {
		// Arguments are positional: token, first name, last name, contact type, cellular,
		// telephone, extension, tracking flag, tractor year, language, equipment type. These reads
		// sit outside the try, so fewer than eleven arguments raise ArrayIndexOutOfBoundsException
		// directly rather than ApiException.
		String tokenId = parms[0];
		String firstNameText = parms[1];
		String lastNameText = parms[2];
		String contactType = parms[3];
		String cellularText = parms[4];
		String telephoneText = parms[5];
		String extText = parms[6];
		String tracking = parms[7];
		String yearOfTractorText = parms[8];
		String language = parms[9];
		String profileEquipment = parms[10];

		String url = EDIT_PROFILE_URL;

		// A new client and request are built on every call, so no connection state is kept between
		// calls.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String retval;
		try {
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Accept", "application/json,Êtext/javascript");
			post.setHeader("Content-Type",
					"application/json;Êcharset=utf-8");
			JSONObject obj = new JSONObject();

			// A non-numeric value throws NumberFormatException here, and the catch below turns it
			// into ApiException. Zero is sent as -1, so contactType "0" becomes -1 while "3" stays
			// 3; the three ids below follow the same rule.
			int contactTypeInt = Integer.valueOf(contactType);
			if (contactTypeInt == 0) {
				contactTypeInt = -1;
			}
			int yearOfTractorInt = Integer.valueOf(yearOfTractorText);
			if (yearOfTractorInt == 0) {
				yearOfTractorInt = -1;
			}
			int languageInt = Integer.valueOf(language);
			if (languageInt == 0) {
				languageInt = -1;
			}
			int profileEquipmentInt = Integer.valueOf(profileEquipment);
			if (profileEquipmentInt == 0) {
				profileEquipmentInt = -1;
			}
			// Only the text false, in any letter case, gives false; any other value, including an
			// empty string, is sent as true.
			boolean trackingBoolean;
			if (tracking.equalsIgnoreCase("false")) {
				trackingBoolean = false;
			} else {
				trackingBoolean = true;
			}
			// The ids go out as JSON numbers and the tracking flag as a JSON boolean, not as the
			// strings received.
			obj.put("SessionTokenId", tokenId);
			obj.put("FirstName", firstNameText);
			obj.put("LastName", lastNameText);
			obj.put("SupplierContactTypeId", contactTypeInt);
			obj.put("Cellular", cellularText);
			obj.put("Telephone", telephoneText);
			obj.put("Extension", extText);
			obj.put("IsLocationTrackingPreferred", trackingBoolean);
			obj.put("YearOfTractor", yearOfTractorInt);
			obj.put("PreferredLanguageId", languageInt);
			obj.put("SupplierWebEquipmentTypeId", profileEquipmentInt);

			/*Send the json content to the server.	 */
			Log.d(logTag, "sending profile update");
			post.setEntity(new StringEntity(obj.toString(), "UTF-8"));
			// Timing starts after the body is built, so loadTime covers sending, waiting and, on
			// success, reading the whole reply.
			startTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(post);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());
			// A non-200 reply sends a timing hit tagged with the status code and reason, then
			// throws. The handler below catches that ApiException, sends an exception hit and
			// throws a new ApiException wrapping it, so the caller sees the server-problem
			// message.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				endTimer = System.currentTimeMillis();
				loadTime = endTimer - startTimer;
				easyTracker.send(MapBuilder.
						createTiming("WebRequest", loadTime, "Save User Profile Request", "saveUserProfileRequest").
						set(Fields.customDimension(1),statuscode).													
						set(Fields.customDimension(2), status.getReasonPhrase()).build());
				
				throw new ApiException("Invalid response" + status.toString());
			} else {
				InputStream ist = response.getEntity().getContent();
				/* convert content stream to a String */
				int readCount = 0;
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				// Copies the body through the shared buffer, up to 1024 bytes per read, until read
				// returns -1; a 2500-byte body takes reads of 1024, 1024 and 452. new String then
				// decodes with the platform default charset.
				while ((readCount = ist.read(buff)) != -1) {
					content.write(buff, 0, readCount);
				}
				retval = new String(content.toByteArray());
				endTimer = System.currentTimeMillis();
				loadTime = endTimer - startTimer;
			}
		} catch (Exception e) {
			// Every failure from parsing, sending or reading lands here, including the bad-status
			// ApiException above, and is reported as non-fatal before being rethrown as
			// ApiException.
			EasyTracker easyTracker = EasyTracker.getInstance(ctx);
			// Send a caught exception.
			easyTracker.send(MapBuilder.createException(
					(new StandardExceptionParser(ctx, null)) 
							.getDescription(Thread.currentThread().getName(), e),
					false) // false indicates a non-fatal exception
					.build());
			throw new ApiException("Problem connecting to the server "
					+ e.getMessage(), e);
		}

		JSONObject respObj;
		try {
			// The reply must be a JSON object with ErrorMessage and SupplierWebUserProfile keys;
			// getString yields the text null for a JSON null, which is why the checks below
			// compare against that string.
			respObj = new JSONObject(retval);
			String errorMessage = respObj.getString("ErrorMessage");

			String supplierWebUserProfile = respObj
					.getString("SupplierWebUserProfile");
			String expiredMessage="Your session has expired. Please log in again.";
			// The outer branch is taken unless the profile is the text "null" and the message is
			// the expired session; a "null" profile with another message is recorded as an error.
			if (!supplierWebUserProfile.equalsIgnoreCase("null")
					&& supplierWebUserProfile != null
					|| !errorMessage.equalsIgnoreCase(expiredMessage)) {
				// A real profile came back, so the session start is reset to now and a plain
				// timing hit is sent.
				if (!supplierWebUserProfile.equalsIgnoreCase("null")
						&& supplierWebUserProfile != null) {
					date = new Date(System.currentTimeMillis());
					sessionManager.updateSessionTime(date.getTime());
					
					easyTracker.send(MapBuilder.
							createTiming("WebRequest", loadTime, "Save User Profile Request", "saveUserProfileRequest").
							set(Fields.customDimension(1),statuscode).													
							set(Fields.customDimension(2), status.getReasonPhrase()).build());
				} else {
					// No profile but a message other than the expired one: the session time is
					// still refreshed, and the message goes out as a third dimension.
					date = new Date(System.currentTimeMillis());
					sessionManager.updateSessionTime(date.getTime());
					
					easyTracker.send(MapBuilder.
							createTiming("WebRequest", loadTime, "Save User Profile Request", "saveUserProfileRequest").
							set(Fields.customDimension(1),statuscode).													
							set(Fields.customDimension(2), status.getReasonPhrase()).
							set(Fields.customDimension(3), errorMessage).build());
				}
			} else {
				
				// Session expired: the time from the stored session start to endTimer is logged,
				// so a start of 4000 ms and an endTimer of 10000 ms give 6000. When 0 is stored,
				// sessionouttime keeps its earlier value.
				sessionStartTime = sessionManager.GetSessionTime();
				if (sessionStartTime != 0) {
					
					sessionouttime = endTimer - sessionStartTime;

				}
				easyTracker.send(MapBuilder.createTiming("Session Timeout", sessionouttime, "SessionTimeout", null).build());
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Returned even when the JSON checks failed, since a JSONException is only printed; only
		// connection and status errors surface as ApiException.
		return retval;
	}
	/**
	 * Checked failure type for this helper; the two-argument form keeps the underlying cause.
	 */
	public static class ApiException extends Exception {

		private static final long serialVersionUID = 1L;

		public ApiException(String string) {
			super(string);
		}

		public ApiException(String string, Throwable thr) {
			super(string, thr);
		}
	}
}
