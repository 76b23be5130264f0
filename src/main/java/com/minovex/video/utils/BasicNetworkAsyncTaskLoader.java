/*
 * Base loader for network work that wraps the outcome of doNetworkTask in an AsyncTaskResult.
 * loadInBackground turns each checked exception into a status code, and any other exception into
 * the parse error code. It returns the result and also keeps it in resultCache.
 */
package com.minovex.video.utils;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.minovex.video.entities.AsyncTaskResult;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NoMoneyError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;

public abstract class BasicNetworkAsyncTaskLoader<T> extends AsyncTaskLoader<AsyncTaskResult<T>> {

	private final String LOG_TAG = "NetworkAsyncTaskLoader";
	/**
	 * Replaced on each completed load with the latest result, whether it succeeded or failed.
	 */
	protected AsyncTaskResult<T> resultCache;
	
	public BasicNetworkAsyncTaskLoader(Context context) {
		super(context);
	}

	/**
	 * Runs on the loader's background thread and never throws. Failures come back as a result with
	 * a null value and an error code.
	 */
	@Override
	public AsyncTaskResult<T> loadInBackground() {
		AsyncTaskResult<T> result = new AsyncTaskResult<T>();
		
		Log.d(LOG_TAG,"start of doInBackground");
		try {
			// The success code is set only after doNetworkTask returns, so a thrown exception
			// leaves the value null.
			result.setResultValue(doNetworkTask());
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_SUCCESSFULL);
		}
		catch(NetworkError e) {
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_NETWORK_ERROR);
			e.printStackTrace();
		}
		catch(AuthError e) {
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_AUTH_ERROR);
			e.printStackTrace();
		}
		catch(ParseError e) {
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_PARSE_ERROR);
			e.printStackTrace();
		}
		catch(RequestError e) {
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_REQUEST_ERROR);
			e.printStackTrace();
		}
		catch(AccessDeniedError e) {
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_DENIED_ERROR);
			e.printStackTrace();
		}
		catch(NotFoundError e) {
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_NOTFOUND_ERROR);
			e.printStackTrace();
		}
		catch(NoMoneyError e) {
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_NOMONEY_ERROR);
			e.printStackTrace();
		}
		catch(Exception e) {
			// This catch must stay last, because Java rejects catching a subclass after Exception.
			// Runtime failures are reported with the parse error code.
			result.setResultCode(AsyncTaskResult.EXECUTE_STATUS_PARSE_ERROR);
			e.printStackTrace();
		}

		Log.d(LOG_TAG, String.format("Finished - all is well. Run status: %d", result.getResultCode() ));
		resultCache = result;
		
		return result;
	}
	
	public abstract T doNetworkTask() throws NetworkError, RequestError, ParseError, AccessDeniedError, AuthError, NotFoundError, NoMoneyError;

}
