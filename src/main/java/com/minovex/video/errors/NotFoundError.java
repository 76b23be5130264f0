/*
 * Checked exception, with no cause or message, for a missing resource.
 */
package com.minovex.video.errors;

public class NotFoundError extends Exception {
	public NotFoundError() {
		super();
	}
}
