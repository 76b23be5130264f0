/*
 * Checked exception for authentication failures; it can wrap a cause.
 */
package com.minovex.video.errors;

public class AuthError extends Exception {
	public AuthError() {
		super();
	}
	
	public AuthError(Exception innerException) {
		super(innerException);
	}
}
