/*
 * Checked exception for data that could not be parsed, carrying either the raw response text or a
 * wrapped cause.
 */
package com.minovex.video.errors;

public class ParseError extends Exception {
	private String rerponseString;
	
	public ParseError(String resultString) {
		setRerponseString(resultString);
	}
	
	public ParseError(Exception innerException) {
		super(innerException);
	}

	public String getRerponseString() {
		return rerponseString;
	}

	public void setRerponseString(String rerponseString) {
		this.rerponseString = rerponseString;
	}
	
	/**
	 * Returns -1 when no text was stored, as with the exception-wrapping constructor.
	 */
	public int getResponseLength() {
		if( rerponseString != null )
			return rerponseString.length();
		return -1;
	}
}
