/*
 * Logs a user in against a remote JSON service and returns the raw reply text. downloadFromServer
 * posts the user name, the password, a caller-supplied app id, a fixed device type and a readable
 * device name built by getDeviceName, and it times the call. On a 200 reply it reads the body. If
 * the reply's ErrorMessage is not the invalid-login text, the session start time in SessionManager
 * is set to now. Either way a timing hit goes to the analytics tracker.
 */
package com.dalravel.traffictech;

import android.content.Context;
import android.os.Build;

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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficTechLogInHelper {
	private static final String LOG_IN_URL = "https://ws.carrierportal.example/SupplierRest/V1/RestSupplierServiceV1.svc/LogIn";
	
	private static final int HTTP_STATUS_OK = 200;
	private byte[] buff = new byte[1024];
	/**
	 * Sent as ClientDeviceTypeID on every login request.
	 */
	static int androidDeviceType = 2;
	Context ctx;
	StatusLine status;
	String statuscode;
	Tracker easyTracker;
	SessionManager sessionManager;
	long sessiontime;
	Date date;
	Long loadTime;
	long startTimer, endTimer;

	public TrafficTechLogInHelper(Context context) {
		this.ctx = context;

		easyTracker = EasyTracker.getInstance(ctx);
		this.sessionManager = new SessionManager(ctx);

	}

	/**
	 * Avoids repeating the maker when the model already starts with it, and the test is
	 * case-sensitive. Maker abc with model abc 5 gives Abc 5, and with model Z5 gives Abc Z5,
	 * while maker ABC with model abc 5 gives ABC abc 5.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases only the first character. Null or empty input gives an empty string, and a string
	 * that already starts in uppercase is returned unchanged.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	// The only method to be invoked from the outside
	protected synchronized String downloadFromServer(String... parms)
			throws ApiException {
		// Positional arguments: user name, password, app id. Fewer than three throw
		// ArrayIndexOutOfBoundsException before the try is entered.
		String username = parms[0];
		String password = parms[1];
		String uniqueId = parms[2];
		String url = LOG_IN_URL;

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String retval;
		try {
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Accept", "application/json,Êtext/javascript");
			post.setHeader("Content-Type",
					"application/json;Êcharset=utf-8");
			JSONObject obj = new JSONObject();
			obj.put("UserName", username);
			obj.put("Password", password);
			obj.put("ClientDeviceTypeID", androidDeviceType);
			obj.put("ClientDevice", getDeviceName());
			obj.put("MobileAppId", uniqueId);
			post.setEntity(new StringEntity(obj.toString(), "UTF-8"));
			
			startTimer = System.currentTimeMillis();
			HttpResponse response = client.execute(post);
			status = response.getStatusLine();
			statuscode = Integer.toString(status.getStatusCode());
			// A non-200 reply sends a timing hit with status and reason and then throws. The catch
			// below wraps that in a second ApiException and, unlike the profile helper, sends no
			// exception hit.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				endTimer = System.currentTimeMillis();
				loadTime = endTimer - startTimer;
				easyTracker.send(MapBuilder.
						createTiming("WebRequest", loadTime, "Login Request", "loginReq").
						set(Fields.customDimension(1),statuscode).													
						set(Fields.customDimension(2), status.getReasonPhrase()).build());
				throw new ApiException("Invalid response" + status.toString());
			} else {
				InputStream ist = response.getEntity().getContent();
				/* convert content stream to a String */
				int readCount = 0;
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				// Copies the body in reads of up to 1024 bytes until read returns -1, then decodes
				// it with the default charset.
				while ((readCount = ist.read(buff)) != -1) {
					content.write(buff, 0, readCount);
				}
				retval = new String(content.toByteArray());
				endTimer = System.currentTimeMillis();
				loadTime = endTimer - startTimer;
			}
		} catch (Exception e) {
			throw new ApiException("Problem connecting to the server "
					+ e.getMessage(), e);

		}

		JSONObject respObj;
		try {
			respObj = new JSONObject(retval);
			String errorMessage = respObj.getString("ErrorMessage");
			
			// Only this exact message, ignoring case, counts as a failed login: it is logged with
			// the message, and the session time is left alone. Any other message, empty or not,
			// refreshes the session start to now.
			if (errorMessage.equalsIgnoreCase("Invalid Login information")) {
				easyTracker.send(MapBuilder.
						createTiming("WebRequest", loadTime, "Login Request", "loginReq").
						set(Fields.customDimension(1),statuscode).													
						set(Fields.customDimension(2), status.getReasonPhrase()).
						set(Fields.customDimension(3), errorMessage).build());
				
			} else {
				date = new Date(System.currentTimeMillis());
				sessionManager.updateSessionTime(date.getTime());
				easyTracker.send(MapBuilder.
						createTiming("WebRequest", loadTime, "Login Request", "loginReq").
						set(Fields.customDimension(1),statuscode).													
						set(Fields.customDimension(2), status.getReasonPhrase()).build());
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		// The raw reply is returned even after a JSON error, which is only printed.
		return retval;
		
	}
	/**
	 * A separate type from the profile helper's ApiException, so callers must catch this class's
	 * own nested type.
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
