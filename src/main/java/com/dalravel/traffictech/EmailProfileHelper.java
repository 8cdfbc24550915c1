/*
 * Fetches a user's profile with a GET request that appends the session token to a fixed URL, and
 * returns the raw response body. After reading the body it inspects the nested error message. An
 * empty or "null" message refreshes the stored session time through SessionManager, while any
 * other message sends a session-timeout timing to analytics. Parsing failures are ignored so the
 * body is still returned, but any failure in the request or the read is rethrown as ApiException.
 */
package com.dalravel.traffictech;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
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
import org.json.JSONObject;

public class EmailProfileHelper {
	Tracker easyTracker;
	private static final int HTTP_STATUS_OK = 200;
	StatusLine status;
	Long loadTime;
	String statuscode;
	Context ctx;
	long startTimer;
	Date date;
	long endTimer;
	SessionManager sessionManager;
	long sessionStartTime;
	long sessiontime;
	Long sessionouttime;
	String errorMessage;
	private static final String PROFILE_URL = "https://ws.carrier-portal.example/SupplierRest/V1/RestSupplierServiceV1.svc/SupplierWebUserProfile/?SessionId=";

	public EmailProfileHelper(Context ctx) {
		this.ctx = ctx;
		easyTracker = EasyTracker.getInstance(ctx);
		sessionManager = new SessionManager(ctx);
	}

	/**
	 * Each helper reads into its own buffer, which its synchronized download method guards.
	 */
	private byte[] buff = new byte[1024];

	synchronized protected String downloadFromServer(String... params)
			throws ApiException {

		String tokenId = params[0];
		// The token is appended as is, so a token of "abc" gives a URL ending in "?SessionId=abc".
		String url = PROFILE_URL + tokenId;
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		try {
			startTimer=System.currentTimeMillis();
			HttpResponse response = client.execute(request);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());
			String retval;
			// The ApiException thrown here is caught by the outer handler and rewrapped with the
			// connection message.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				endTimer=System.currentTimeMillis();
				loadTime=endTimer-startTimer;
				throw new ApiException("Invalid response" + status.toString());
			}

			InputStream ist = response.getEntity().getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			int readCount = 0;

			while ((readCount = ist.read(buff)) != -1) {
				content.write(buff, 0, readCount);
			}
			retval = new String(content.toByteArray());
			endTimer=System.currentTimeMillis();
			loadTime=endTimer-startTimer;
			try {
				JSONObject respObj = new JSONObject(retval);
					JSONObject supplierwebuserprofile = respObj.getJSONObject("GetSupplierWebUserProfileResult");
					errorMessage = supplierwebuserprofile.getString("ErrorMessage");
					// An error message that is null, "null" in any case, or empty counts as a live
					// session, so the stored session time moves to now.
					if(errorMessage==null||errorMessage.equalsIgnoreCase("null")||errorMessage=="null"||errorMessage.isEmpty()){
						date = new Date(System.currentTimeMillis());
						sessionManager.updateSessionTime(date.getTime());
						}else{
							// Timeout duration is endTimer minus the stored session start; a
							// stored start of 0 leaves sessionouttime unchanged.
							sessionStartTime=sessionManager.GetSessionTime();
							if(sessionStartTime!=0){
							sessionouttime=endTimer-sessionStartTime;
							}
							easyTracker.send(MapBuilder
									.createTiming("Session Timeout",
											sessionouttime,
											"SessionTimeout",        
																
									null).build());
						}				
				
				
			} catch (Exception e) {
				
			}
			

			// Reached whether or not parsing succeeded, so a body without the expected keys is
			// returned unchanged.
			return retval;

		} catch (Exception e) {
			throw new ApiException("Problem connecting to the server "
					+ e.getMessage(), e);
		}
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
