/*
 * Fetches one load posting by id from the freight board REST service and reports how long the call
 * took to Google Analytics. A caller passes the load id and session id to downloadFromServer,
 * which issues a GET and buffers the body into a string. It then reads the ErrorMessage field to
 * decide between refreshing the stored session time and logging a session timeout. The raw body is
 * returned either way, while transport errors and non-200 statuses reach the caller as
 * ApiException.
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

public class TrafficTechSearchDetailsHelper {
		
	private static final String SEARCH_DETAILS_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/LoadPosting/?LoadPostingID=";
	private static final int HTTP_STATUS_OK = 200;
	/**
	 * Each helper reads into its own buffer, which its synchronized download method guards.
	 */
	private byte[] buff = new byte[1024];
	Context ctx;
	Tracker easyTracker;
	StatusLine status;
	String statuscode;
	long startTimer, endTimer;
	Long loadTime;
	SessionManager sessionManager;
	long sessionStartTime, sessiontime;
	Long sessionouttime;
	Date date;
	
	public TrafficTechSearchDetailsHelper(Context context) {
		ctx = context;
		easyTracker =EasyTracker.getInstance(ctx);
		sessionManager = new SessionManager(ctx);
	}
	
	/**
	 * Expects params[0] as the load id and params[1] as the session id; fewer than two elements
	 * throws before the try block, so that error is not wrapped in ApiException. Synchronized
	 * because the timer, status and buffer fields are shared for the whole call.
	 */
	protected synchronized String downloadFromServer(String... params) throws ApiException {
		String loadId = params[0];
		String tokenId = params[1];
		// For load id 4711 and session abc the request ends in LoadPostingID=4711&SessionId=abc.
		String url = SEARCH_DETAILS_URL+loadId+"&"+"SessionId="+tokenId;
		
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		String retval;
		try {
			startTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(request);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());
			// A non-200 status is timed and tagged with the code and reason as custom dimensions 1
			// and 2. The ApiException thrown here is caught just below and rewrapped, so callers
			// see the connecting message with this one as its cause.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				endTimer = System.currentTimeMillis();
				 loadTime = endTimer - startTimer;
	
				easyTracker.send(MapBuilder
						.createTiming("WebRequest", loadTime,"Load Details Request", "loadDetailsReq").set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase())	.build());
				
				throw new ApiException("Invalid response"+status.toString());
			}
	
			InputStream ist = response.getEntity().getContent();
	
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// Copies the stream in chunks of up to 1024 bytes until read returns -1; new String
			// decodes with the platform default charset.
			while (true) {
				int readCount = ist.read(buff);
				if (readCount == -1) {
					break;
				}
				content.write(buff, 0, readCount);
			}
			retval = new String(content.toByteArray());
			endTimer = System.currentTimeMillis();
			 loadTime = endTimer - startTimer;
			
		} catch (Exception e) {
			String message = "Problem connecting to the server "+e.getMessage();
			throw new ApiException(message, e);
		}

		try {
			JSONObject respObj = new JSONObject(retval);
			JSONObject getLoadResultsObj = respObj.getJSONObject("GetLoadPostingResult");
			
			String errorMessage = getLoadResultsObj.getString("ErrorMessage");
			// A missing, empty or literal null message counts as success. The current time is
			// stored as the new session start, and the request timing is sent only on this path.
			if (errorMessage == null || errorMessage.equalsIgnoreCase("null") || errorMessage == "null" || errorMessage.isEmpty()){
				date = new Date(System.currentTimeMillis());
				sessionManager.updateSessionTime(date.getTime());
				easyTracker.send(MapBuilder
						.createTiming("WebRequest", loadTime,"Load Details Request", "loadDetailsReq").set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase())	.build());
			}
			else {
				// an error message here means the session has expired
				sessionStartTime = sessionManager.GetSessionTime();
				// Only recomputed when a start time is stored; with zero the field keeps its
				// earlier value.
				if (sessionStartTime != 0) sessionouttime = endTimer - sessionStartTime;
				easyTracker.send(MapBuilder.createTiming("Session Timeout", sessionouttime, "SessionTimeout", null).build());
			}
			
					
			
		} catch (JSONException e) {
			// A body that is not the expected JSON is still returned to the caller unchanged.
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
