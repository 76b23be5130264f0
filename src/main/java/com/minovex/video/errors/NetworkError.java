/*
 * Checked exception for failed network access; it can wrap a cause.
 */
package com.minovex.video.errors;

public class NetworkError extends Exception {
	public NetworkError() {
		super();
	}
	
	public NetworkError(Exception innerException) {
		super(innerException);
	}
}
