/*
 * Asks the freight board REST service for a mobile app id with a plain GET and returns the body
 * text unparsed. Each request is timed and sent to Google Analytics with the status code and
 * reason phrase as custom dimensions 1 and 2, on both success and failure statuses. Transport
 * errors and non-200 replies reach the caller as ApiException.
 */
package com.dalravel.traffictech;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrafficTechUniqueIdHelper {
		
	private static final String UNIQUE_ID_URL = "https://ws.freightboard.example/SupplierRest/V1/RestSupplierServiceV1.svc/MobileAppId/";
	private static final int HTTP_STATUS_OK = 200;
	/**
	 * Each helper reads into its own buffer, which its synchronized download method guards.
	 */
	private byte[] buff = new byte[1024];
	Context ctx;
	Tracker easyTracker;
	long startTimer, endTimer;
	StatusLine status;
	String statuscode;
	long sessiontime;
	Long loadTime;
	
	
	public TrafficTechUniqueIdHelper(Context context) {
		ctx = context;
		easyTracker =EasyTracker.getInstance(ctx);
	}
	
	/**
	 * Requests the fixed UNIQUE_ID_URL with no query string. Synchronized because the timer,
	 * status and buffer fields are shared across the call.
	 */
	protected synchronized String downloadFromServer(String... params) throws ApiException {
		String url = UNIQUE_ID_URL;
		
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		
		try {
			
			startTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(request);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());
			// The ApiException thrown here is caught by the catch below and rewrapped, so callers
			// see the connecting message with this one as its cause.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				endTimer = System.currentTimeMillis();
				 loadTime = endTimer - startTimer;
				
				easyTracker.send(MapBuilder
						.createTiming("WebRequest", loadTime,"Get App ID Request", "getAppIDReq").set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase()).build());
				
				throw new ApiException("Invalid response"+status.toString());
			}
	
			HttpEntity entity = response.getEntity();
			InputStream ist = entity.getContent();
	
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// Reads up to 1024 bytes per pass until read returns -1; the bytes are decoded with
			// the platform default charset.
			while (true) {
				int readCount = ist.read(buff);
				if (readCount == -1) {
					break;
				}
				content.write(buff, 0, readCount);
			}
			String retval = new String(content.toByteArray());
			endTimer = System.currentTimeMillis();
			 loadTime = endTimer - startTimer;
			
			easyTracker.send(MapBuilder
					.createTiming("WebRequest", loadTime,"Get App ID Request", "getAppIDReq").set(Fields.customDimension(1), statuscode).set(Fields.customDimension(2), status.getReasonPhrase()).build());
			
			
			
			
			// Unlike the two search helpers, no JSON is parsed here and no session time is stored.
			return retval;
		} catch (Exception e) {
			String message = "Problem connecting to the server "+e.getMessage();
			throw new ApiException(message, e);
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
