package com.dalravel.traffictech;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a plain text toast; the screens use it for the connection problem message.
 */
public class ToastUtils {

	/**
	 * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. The toast is shown at once.
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
