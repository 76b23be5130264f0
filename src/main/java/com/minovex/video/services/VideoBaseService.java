/*
 * Base class holding the Android Context given to each service.
 */
package com.minovex.video.services;

import android.content.Context;

public class VideoBaseService {
	protected Context context;
	
	public VideoBaseService(Context context) {
		this.context = context;
	}
}
