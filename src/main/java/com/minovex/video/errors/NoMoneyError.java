package com.minovex.video.errors;

/**
 * Checked error for an account without funds. Background tasks map it to code 100.
 */
public class NoMoneyError extends Exception {
	public NoMoneyError() {
		super();
	}
}
