/*
 * Thin wrappers around Toast: long messages from a string or a resource ID, a short bottom-centred
 * message, and a mapping from AsyncTaskResult status codes to long error toasts.
 */
package com.minovex.video.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.minovex.video.R;
import com.minovex.video.entities.AsyncTaskResult;

public class UIUtils {
	
	/**
	 * Resolves the resource text with the given context, then shows it through the string
	 * overload.
	 */
	public static void ShowMessage(int messageId, Context context) {
		String message = context.getText(messageId).toString();
		ShowMessage(message, context);
	}

	public static void ShowMessage(String message, Context context) {
		Toast toast = Toast.makeText(context,
				message,
				Toast.LENGTH_LONG);
		toast.show();
	}

	public static void ShowFastMessage(String message, Context context) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// Places the toast at the bottom, horizontally centred, with zero x and y offsets.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	/**
	 * Maps an AsyncTaskResult code to a long toast. Codes not listed show nothing.
	 */
	public static void handleCommonNetworkErrors(Context context, int runStatus) {
		if (runStatus == AsyncTaskResult.EXECUTE_STATUS_NETWORK_ERROR) {
			ShowMessage(R.string.network_error, context);
		} else if (runStatus == AsyncTaskResult.EXECUTE_STATUS_AUTH_ERROR) {
			ShowMessage(R.string.auth_error, context);
		} else if (runStatus == AsyncTaskResult.EXECUTE_STATUS_PARSE_ERROR) {
			ShowMessage(R.string.parse_error, context);
		} else if (runStatus == AsyncTaskResult.EXECUTE_STATUS_REQUEST_ERROR) {
			ShowMessage(R.string.request_error, context);
		} else if (runStatus == AsyncTaskResult.EXECUTE_STATUS_DENIED_ERROR) {
			ShowMessage(R.string.denied_error, context);
		} else if (runStatus == AsyncTaskResult.EXECUTE_STATUS_NOTFOUND_ERROR) {
			ShowMessage(R.string.network_error, context);
		} else if (runStatus == AsyncTaskResult.EXECUTE_STATUS_GENERIC_ERROR) {
			ShowMessage(R.string.network_error, context);
		} 
	}
}
