package com.minovex.video.errors;

/**
 * Checked error for a refused access. Background tasks map it to code 401.
 */
public class AccessDeniedError extends Exception {
	public AccessDeniedError() {
		super();
	}
}
