package com.minovex.video.errors;

/**
 * Checked error for a rejected request. Background tasks map it to code 400.
 */
public class RequestError extends Exception {
	public RequestError() {
		super();
	}
	
	public RequestError(Exception innerException) {
		super(innerException);
	}
}
