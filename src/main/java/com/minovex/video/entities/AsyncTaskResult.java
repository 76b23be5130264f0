/*
 * Pairs an int status code with an optional value, so that background work can hand both its
 * outcome and its data to the caller. BasicNetworkAsyncTaskLoader fills one of these on each load.
 * It sets the code from the constants here to match the exception it caught, and it sets the value
 * only when the work succeeds.
 */
package com.minovex.video.entities;

public class AsyncTaskResult<T> {
	public static final int EXECUTE_STATUS_NA = 0;
	public static final int EXECUTE_STATUS_SUCCESSFULL = 200;
	public static final int EXECUTE_STATUS_NETWORK_ERROR = 500;
	public static final int EXECUTE_STATUS_AUTH_ERROR = 404;
	public static final int EXECUTE_STATUS_GENERIC_ERROR = 502;
	public static final int EXECUTE_STATUS_PARSE_ERROR = 502;
	public static final int EXECUTE_STATUS_REQUEST_ERROR = 400;
	public static final int EXECUTE_STATUS_DENIED_ERROR = 401;
	public static final int EXECUTE_STATUS_NOTFOUND_ERROR = 404;
	public static final int EXECUTE_STATUS_NOMONEY_ERROR = 100;
	
	/**
	 * The default NA marks a result whose outcome was never set, as with the no-argument
	 * constructor.
	 */
	private int resultCode = EXECUTE_STATUS_NA;
	private T resultValue = null;
	
	public AsyncTaskResult() { }
	
	public AsyncTaskResult(int resultCode, T resultValue) { 
		this.resultCode = resultCode;
		this.resultValue = resultValue;
	}

	public T getResultValue() {
		return resultValue;
	}

	public void setResultValue(T resultValue) {
		this.resultValue = resultValue;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
