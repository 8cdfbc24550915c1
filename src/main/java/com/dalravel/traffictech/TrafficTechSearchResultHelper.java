/*
 * Runs a load search against the freight board REST service and reports its timing to Google
 * Analytics under a simple or advanced search name chosen at construction. downloadFromServer
 * turns seven positional params into a GET query, buffers the body, and inspects
 * GetLoadPostingsResult to tell an expired session from a normal reply. An expired session logs a
 * session-timeout timing. Other parsed replies refresh the stored session time and log the request
 * timing, and the raw body is returned whenever no exception is thrown.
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

public class TrafficTechSearchResultHelper {
		
	private static final String SEARCH_RESULT_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/LoadPostings/?";
	private static final int HTTP_STATUS_OK = 200;
	private byte[] buff = new byte[1024];
	Context ctx;
	Tracker easyTracker;
	String SearchTyperequest;
	StatusLine status;
	String statuscode;
	long startTimer, endTimer;
	Long loadTime;
	String TimingName;
	String TimingLabel;
	SessionManager sessionManager;
	long sessionStartTime, sessiontime;
	Long sessionouttime;
	Date date;
	
	
	/**
	 * A searchtype of SIMPLESEARCH selects the simple-search timing name; any other value is
	 * logged as an advanced search.
	 */
	public TrafficTechSearchResultHelper(Context context, String searchtype) {
		ctx = context;
		easyTracker =EasyTracker.getInstance(ctx);
		SearchTyperequest = searchtype;
		sessionManager = new SessionManager(ctx);
	}
	
	/**
	 * Expects params in this order: origin state, origin country, destination state, destination
	 * country, truck-load flag, equipment type id, session id. Fewer than seven throws before the
	 * try block, and a null state throws on isEmpty.
	 */
	protected synchronized String downloadFromServer(String... params) throws ApiException {
		String originState = params[0];
		String originCountry = params[1];
		String destinState = params[2];
		String destinCountry = params[3];
		String IsTruckLoad = params[4];
		String EquipmentType = params[5];
		String token = params[6];
		
		// fall back to the country code when no state/province is given
		if (originState.isEmpty()) {originState = originCountry;}
		if (destinState.isEmpty()) {destinState = destinCountry;}
		
		// With origin state ON, an empty destination state with country US, equipment 3, flag true
		// and session abc, the query is
		// OriginCode=ON&DestinationCode=US&EquipmentTypeId=3&IsTruckLoad=true&SessionId=abc.
		String url = SEARCH_RESULT_URL+"OriginCode="+originState+"&"+"DestinationCode="+destinState+"&"+
					"EquipmentTypeId="+EquipmentType+"&"+"IsTruckLoad="+IsTruckLoad+"&"+"SessionId="+token;
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		if (SearchTyperequest.equals("SIMPLESEARCH")){
			TimingName = "Simple Search Request";
			TimingLabel = "searchReq";
		}
		else {
			TimingName = "Advanced Search Request";
			TimingLabel = "searchReq";}
		
		String retval;
		try {	
			startTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(request);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());
			// A non-200 status is timed with code and reason as dimensions 1 and 2. The
			// ApiException is caught just below and rewrapped with the connecting message.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				endTimer = System.currentTimeMillis();
				 loadTime = endTimer - startTimer;
				 
				easyTracker.send(MapBuilder
						.createTiming("WebRequest", loadTime,TimingName, TimingLabel).set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase()).build());
				
				throw new ApiException("Invalid response"+status.toString());
			}
	
			InputStream ist = response.getEntity().getContent();
	
			ByteArrayOutputStream content = new ByteArrayOutputStream();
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
			// Timing is sent here for every 200 reply. The last two branches below send it again
			// after parsing, so such replies produce two timing hits.
			easyTracker.send(MapBuilder
					.createTiming("WebRequest", loadTime,TimingName, TimingLabel).set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase()).build());
			
		} catch (Exception e) {
			String message = "Problem connecting to the server "+e.getMessage();
			throw new ApiException(message, e);
		}

		try {
			JSONObject respObj = new JSONObject(retval);
			JSONObject GetLoadResultsObj = respObj.getJSONObject("GetLoadPostingsResult");
			String errorMessage = GetLoadResultsObj.getString("ErrorMessage");
			String searchDataError = GetLoadResultsObj.getString("LoadResult");
			String expiredMessage = "Your session has expired. Please log in again.";
			// && binds tighter than ||. The test therefore matches a null LoadResult, or a literal
			// null LoadResult together with the exact expired-session message, case ignored. Only
			// then is the session duration logged, and the stored session time is left as is.
			if (searchDataError == null || searchDataError.equalsIgnoreCase("null") && errorMessage.equalsIgnoreCase(expiredMessage)){
				sessionStartTime = sessionManager.GetSessionTime();
				if (sessionStartTime != 0) sessionouttime = endTimer - sessionStartTime;
				easyTracker.send(MapBuilder.createTiming("Session Timeout", sessionouttime, "SessionTimeout", null).build());
			}
			else if (searchDataError == null || searchDataError.equalsIgnoreCase("null") || errorMessage.equalsIgnoreCase("No results found") || errorMessage.equalsIgnoreCase("Please specify the state/province for at least the origin or the destination.")){
				date = new Date(System.currentTimeMillis());
				sessionManager.updateSessionTime(date.getTime());
				easyTracker.send(MapBuilder
						.createTiming("WebRequest", loadTime,TimingName, TimingLabel).set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase()).set(Fields.customDimension(3), errorMessage).build());
			}
			else {
				date = new Date(System.currentTimeMillis());
				sessionManager.updateSessionTime(date.getTime());
				easyTracker.send(MapBuilder
						.createTiming("WebRequest", loadTime,TimingName, TimingLabel).set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase()).build());
			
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
