/*
 * Saves a user's profile by posting the first eleven string parameters as a JSON body to a REST
 * endpoint and returns the raw response text. The download method turns the id, year and flag
 * parameters into typed JSON values, posts them and reads the body. It then parses the body to
 * choose an analytics record: a session-timeout timing for the expired-session message, or a
 * request timing tagged with the status and, when no profile came back, the error message. Outside
 * the expired case it also moves the stored session time to now through SessionManager. Timing and
 * status fields set during the request are read again while the response is handled.
 */
package com.dalravel.traffictech;

import android.content.Context;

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

public class EditDispatcherProfileHelper {

	private static final String EDIT_PROFILE_URL = "https://ws.carrier-portal.example/SupplierRest/V1/RestSupplierServiceV1.svc/SaveSupplierWebUserProfile";
	private static final int HTTP_STATUS_OK = 200;
	static int androidDeviceType = 2;
	StatusLine status;
	Long loadTime;
	String statuscode;
	Context ctx;
	long endTimer;
	Date date;
	Tracker easyTracker;
	long startTimer;
	long sessionStartTime;
	long sessiontime;
	Long sessionouttime;
	SessionManager sessionManager;

	public EditDispatcherProfileHelper(Context ctx) {
		this.ctx = ctx;
		easyTracker = EasyTracker.getInstance(ctx);
		sessionManager = new SessionManager(ctx);
	}

	/**
	 * Each helper reads into its own buffer, which its synchronized download method guards.
	 */
	private byte[] buff = new byte[1024];
	
	/**
	 * params must hold, in order: token, first name, last name, user type id, cell phone, phone,
	 * extension, location-tracking flag, tractor year, language id and equipment type id. Every
	 * failure inside the request block, including a non-200 status or a non-numeric id, ends as
	 * ApiException, while a body that fails to parse is still returned.
	 */
	synchronized protected String downloadFromServer(String... params)
			throws ApiException {

		String tokenid = params[0];
		String firstname = params[1];
		String lastname = params[2];
		String usertypeid = params[3];
		String cellphone = params[4];
		String phone = params[5];
		String ext = params[6];
		String locationprefdefaultvalue = params[7];
		String yearoftractor = params[8];
		String preferredlanguageID = params[9];
		String equiptypeid = params[10];
		// Null or the text "null" in any case becomes "0", which the conversion below then turns
		// into -1.
		if (equiptypeid == null || equiptypeid.equalsIgnoreCase("null")) {
			equiptypeid = "0";
		}
		if (preferredlanguageID == null	|| preferredlanguageID.equalsIgnoreCase("null")) {
			preferredlanguageID = "0";
		}

		String url = EDIT_PROFILE_URL;
		String errorMessage = null;

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String retval;
		try {
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Accept", "application/json,Êtext/javascript");
			post.setHeader("Content-Type", "application/json;Êcharset=utf-8");

			JSONObject obj = new JSONObject();

			// an unset id (0) is sent as -1
			int usertypeint = Integer.valueOf(usertypeid);
			if (usertypeint == 0) {
				usertypeint = -1;
			}
			// A year of "null" maps to 0 and then to -1, as does "0"; "2015" is sent as 2015.
			int yearoftractorint = yearoftractor.equalsIgnoreCase("null") ? 0 : Integer.valueOf(yearoftractor);
			if (yearoftractorint == 0 || yearoftractor.equalsIgnoreCase("null")) {
				yearoftractorint = -1;
			}
			// A non-numeric id here or above throws NumberFormatException, which the catch below
			// turns into ApiException.
			int preferredlanguageint = Integer.valueOf(preferredlanguageID);
			if (preferredlanguageint == 0) {
				preferredlanguageint = -1;
			}
			int equiptypeint = Integer.valueOf(equiptypeid);
			if (equiptypeint == 0) {
				equiptypeint = -1;
			}

			boolean locprefdefaultboolean;
			// Only "false" in any case gives false; any other text, "null" included, sends true.
			if (locationprefdefaultvalue.equalsIgnoreCase("false")) {
				locprefdefaultboolean = false;
			} else {
				locprefdefaultboolean = true;
			}

			obj.put("SessionTokenId", tokenid);
			obj.put("FirstName", firstname);
			obj.put("LastName", lastname);
			obj.put("SupplierContactTypeId", usertypeint);
			obj.put("Cellular", cellphone);
			obj.put("Telephone", phone);
			obj.put("Extension", ext);
			obj.put("IsLocationTrackingPreferred", locprefdefaultboolean);
			obj.put("YearOfTractor", yearoftractorint);
			obj.put("PreferredLanguageId", preferredlanguageint);
			obj.put("SupplierWebEquipmentTypeId", equiptypeint);

			post.setEntity(new StringEntity(obj.toString(), "UTF-8"));

			// Timing starts just before execute, so on success loadTime spans the round trip and
			// the reading of the body.
			startTimer=System.currentTimeMillis();
			HttpResponse response = client.execute(post);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());

			// A non-200 reply sends its timing with the code and reason phrase, then throws; the
			// catch below also catches that ApiException and rewraps it with the connection
			// message.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				endTimer=System.currentTimeMillis();
				loadTime=endTimer-startTimer;
				easyTracker.send(MapBuilder
						.createTiming("WebRequest",    
								loadTime,       
								"Save User Profile Request",    
								"saveUserProfileRequest")              
								
								.set(Fields.customDimension(1), statuscode)  
								
								.set(Fields.customDimension(2), status.getReasonPhrase())  
								
										              
										.build());
				
				
				throw new ApiException("Invalid response" + status.toString());
			}
			InputStream ist = response.getEntity().getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			int readCount = 0;
			// Copies the body up to 1024 bytes at a time until read returns -1.
			while ((readCount = ist.read(buff)) != -1) {
				content.write(buff, 0, readCount);
			}
			retval = new String(content.toByteArray());
			endTimer=System.currentTimeMillis();
			loadTime=endTimer-startTimer;

		} catch (Exception e) {
			
			// Every request-phase exception is reported to analytics as non-fatal before it is
			// rethrown; this local tracker shadows the field of the same name.
			EasyTracker easyTracker = EasyTracker.getInstance(ctx);
			easyTracker.send(MapBuilder
					.createException(new StandardExceptionParser(ctx, null) 		
							.getDescription(Thread.currentThread().getName(), e),
							false).build() 
					);
			throw new ApiException("Problem connecting to the server "
					+ e.getMessage(), e);
		}

		try {
			JSONObject respObj = new JSONObject(retval);
			// getString throws JSONException when either key is missing, which skips every
			// analytics send and the session update below, though retval is still returned.
			errorMessage = respObj.getString("ErrorMessage");
			String supplierwebuserprofile = respObj.getString("SupplierWebUserProfile");
			// The branch below runs when the profile is missing and the message is the expired
			// session; a missing profile with another message is recorded in the last branch.
			String expiredMessage = "Your session has expired. Please log in again.";
			if ((supplierwebuserprofile.equalsIgnoreCase("null")
					|| supplierwebuserprofile == null)
					&& errorMessage.equalsIgnoreCase(expiredMessage)) {

				// Session duration is endTimer minus the stored start: a start of 1,000 ms and an
				// endTimer of 61,000 ms give 60,000 ms. A stored start of 0 leaves sessionouttime
				// unchanged.
				sessionStartTime=sessionManager.GetSessionTime();
				if(sessionStartTime!=0){
					sessionouttime=endTimer-sessionStartTime;
				}
				easyTracker.send(MapBuilder
						.createTiming("Session Timeout",
								sessionouttime,
								"SessionTimeout",        
														
						null).build());
			
			} else if ((!supplierwebuserprofile.equalsIgnoreCase("null") && supplierwebuserprofile != null)) {
				date = new Date(System.currentTimeMillis());
				sessionManager.updateSessionTime(date.getTime());
				easyTracker.send(MapBuilder
						.createTiming("WebRequest",    
								loadTime,       
								"Save User Profile Request",    
								"saveUserProfileRequest")              
								
								.set(Fields.customDimension(1), statuscode)  
								
								.set(Fields.customDimension(2), status.getReasonPhrase())  
								
										              
										.build());
				
			} else {
				// No profile came back and the message is not the expired one: the session time is
				// still refreshed, and the timing carries the error message as a third dimension.
				date = new Date(System.currentTimeMillis());
				sessionManager.updateSessionTime(date.getTime());
				easyTracker.send(MapBuilder
						.createTiming("WebRequest",    
								loadTime,       
								"Save User Profile Request",    
								"saveUserProfileRequest")              
								
								.set(Fields.customDimension(1), statuscode)  
								
								.set(Fields.customDimension(2), status.getReasonPhrase())  
								
								.set(Fields.customDimension(3), errorMessage)
										              
										.build());			
			}
			
		} catch (JSONException e) {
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
