package com.minovex.video.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.minovex.video.R;

public class UIUtils {
	
	/**
	 * messageId is a string resource id, resolved through the context.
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
		// Short toast pinned to the bottom center with no offset.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	/**
	 * Maps an HTTP status to a long toast. Codes not listed show nothing.
	 */
	public static void handleCommonNetworkErrors(Context context, int runStatus) {
		if (runStatus == 500) {
			ShowMessage(R.string.network_error, context);
		} else if (runStatus == 404) {
			ShowMessage(R.string.auth_error, context);
		} else if (runStatus == 502) {
			ShowMessage(R.string.parse_error, context);
		} else if (runStatus == 400) {
			ShowMessage(R.string.request_error, context);
		} else if (runStatus == 401) {
			ShowMessage(R.string.denied_error, context);
		} else if (runStatus == 404) {
			ShowMessage(R.string.network_error, context);
		} else if (runStatus == 502) {
			ShowMessage(R.string.network_error, context);
		} 
	}
}
