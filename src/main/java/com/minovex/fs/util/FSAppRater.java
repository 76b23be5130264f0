/*
 * Adapts the shared app-rating helper to this app: the dialog is always allowed, and the title and
 * package name come from this app.
 */
package com.minovex.fs.util;

import android.content.Context;

import com.minovex.fs.R;
import com.minovex.video.utils.AppRater;

public class FSAppRater extends AppRater{

	public FSAppRater(Context context) {
		super(context);
	}

	@Override
	protected boolean isOkToShowDialog() {
		return true;
	}

	@Override
	protected String getAppTitle() {
		return context.getString(R.string.app_name);
	}

	@Override
	protected String getPackageName() {
		return "com.minovex.fs";
	}

}
