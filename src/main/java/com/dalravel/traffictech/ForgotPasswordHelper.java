/*
 * Sends an email address to a fixed password-reset endpoint by HTTP POST and returns the server's
 * raw response body. downloadFromServer does everything: it builds the request, times it, reads
 * the whole body, and sends Google Analytics timing events. Status, code and timings sit in
 * instance fields that are rewritten on each call, and the method is synchronized, so calls on one
 * helper run one at a time. Any failure inside the request, including a non-200 status, leaves as
 * an ApiException.
 */
package com.dalravel.traffictech;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ForgotPasswordHelper {

	/**
	 * The email travels in the POST body, not in this URL.
	 */
	private static final String FORGOT_PASSWORD_URL = "https://ws.supplier-service.example/SupplierRest/V1/RestSupplierServiceV1.svc/ResetSupplierWebUserPassword";
	/**
	 * Only this exact status counts as success; any other code, even another 2xx, ends in an
	 * ApiException.
	 */
	private static final int HTTP_STATUS_OK = 200;
	/**
	 * Each helper reads every response into its own buffer, in 1 KB chunks.
	 */
	private byte[] buff = new byte[1024];
	Context ctx;
	StatusLine status;
	Tracker easyTracker;
	/**
	 * Milliseconds from just before the request to the end of the body read, or to the status
	 * arrival when the status is not OK.
	 */
	Long loadTime;
	String statuscode;
	static int androidDeviceType = 2;
	long startTimer;
	long endTimer;
	long sessiontime;

	public ForgotPasswordHelper(Context context) {
		ctx = context;
		// The tracker is fetched once per helper, and every timing event from this helper goes
		// through it.
		easyTracker = EasyTracker.getInstance(ctx);
	}
	/**
	 * 
	 * @param params the Email Id, sent to the server as a quoted JSON string.
	 * @return server response.
	 * @throws ApiException
	 *             , if the server cannot be reached or answers with a non-OK status.
	 */

	protected synchronized String downloadFromServer(String... params) throws ApiException {

		// Only the first argument is used; calling with none throws before the try block, so that
		// error is not wrapped in ApiException.
		final String Email = params[0];
		final String email = JSONObject.quote(Email);
		final String url = FORGOT_PASSWORD_URL;

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);

		try {
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Accept", "application/json,Êtext/javascript");
			post.setHeader("Content-Type", "application/json;Êcharset=utf-8");

			post.setEntity(new StringEntity(email));
			// Set just before execute, so the measured time covers the network round trip.
			startTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(post);
			status = response.getStatusLine();
			statuscode = Integer.toString(status
					.getStatusCode());
			// On a non-OK status the timing event still goes out, with the status code as
			// dimension 1 and the reason phrase as dimension 2.
			if (status.getStatusCode() != HTTP_STATUS_OK) {

				endTimer = System.currentTimeMillis();
				loadTime = endTimer - startTimer;
				easyTracker.send(MapBuilder.createTiming("WebRequest", loadTime,
						"Forgot Password Request", "forgotPasswordReq")
						.set(Fields.customDimension(1), statuscode)
						.set(Fields.customDimension(2), status.getReasonPhrase())
						.build());

				// The catch below wraps this exception again, so the caller sees "Problem
				// connecting to the server" followed by this message.
				throw new ApiException("Invalid response" + status.toString());
			}

			InputStream ist = response.getEntity().getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int readCount = 0;
			String retval = null;
			// Reads until read returns -1 (end of stream), reusing the helper's 1 KB buffer for
			// each chunk.
			while ((readCount = ist.read(buff)) != -1) {
				content.write(buff, 0, readCount);
			}
			// Bytes are decoded with the platform default charset.
			retval = new String(content.toByteArray());

			endTimer = System.currentTimeMillis();
			loadTime = endTimer - startTimer;
			
			// The body is parsed here only to choose which analytics event to send; a body that is
			// not JSON, or lacks IsSuccess or Message, is still returned unchanged.
			try {
				JSONObject respObj = new JSONObject(retval);

				String success = respObj.getString("IsSuccess");
				String message = respObj.getString("Message");

				// "true" in any letter case counts as success; only the failure event carries the
				// server's Message as dimension 3.
				if (success.equalsIgnoreCase("true")) {
					easyTracker.send(MapBuilder.createTiming("WebRequest", loadTime,
							"Forgot Password Request", "forgotPasswordReq")
							.set(Fields.customDimension(1), statuscode)
							.set(Fields.customDimension(2), status.getReasonPhrase())
							.build());
				} else {
					easyTracker.send(MapBuilder.createTiming("WebRequest", loadTime,
							"Forgot Password Request", "forgotPasswordReq")
							.set(Fields.customDimension(1), statuscode)
							.set(Fields.customDimension(2), status.getReasonPhrase())
							.set(Fields.customDimension(3), message)
							.build());

				}
			} catch (Exception ex) {

			}
			// The caller gets the raw text and parses it itself.
			return retval;

		} catch (Exception e) {
			// Every exception in the try block becomes an ApiException, and the original is kept
			// as its cause.
			throw new ApiException("Problem connecting to the server " + e.getMessage(), e);
		} 

	}

	/**
	 * This is its own nested type, separate from ProfileUpdateHelper.ApiException, so a catch for
	 * one does not catch the other.
	 */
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
