/*
 * Base AsyncTask for network work that turns the checked exceptions of doNetworkTask into a status
 * code and a user message. doInBackground runs the subclass work off the main thread and stores
 * the outcome in runStatus. onPostExecute then reads runStatus on the main thread and shows the
 * matching error string. runStatus is shared between those two steps.
 */
package com.minovex.video.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.minovex.video.R;
import com.minovex.video.entities.AsyncTaskResult;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NoMoneyError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;

public abstract class BasicNetworkAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private static final String LOG_TAG = "BasicNetworkAsyncTask";

	/**
	 * Holds NA until doInBackground finishes. Each checked exception, and success, sets a matching
	 * code.
	 */
	protected int runStatus = AsyncTaskResult.EXECUTE_STATUS_NA;
	protected Context context;
	
	public BasicNetworkAsyncTask(Context context) {
		this.context = context;
	}
	
	/**
	 * On any listed failure the result is null, and the failure is told apart only through
	 * runStatus. Unchecked exceptions are not caught and pass out of the task.
	 */
	@Override
	protected Result doInBackground(Params... params) {
		Log.d(LOG_TAG,"start of doInBackground");
		Result data = null;
		try {
			data = doNetworkTask(params);
			runStatus = AsyncTaskResult.EXECUTE_STATUS_SUCCESSFULL;
		}
		catch(NetworkError e) {
			runStatus = AsyncTaskResult.EXECUTE_STATUS_NETWORK_ERROR;
			e.printStackTrace();
		}
		catch(AuthError e) {
			runStatus = AsyncTaskResult.EXECUTE_STATUS_AUTH_ERROR;
			e.printStackTrace();
		}
		catch(ParseError e) {
			runStatus = AsyncTaskResult.EXECUTE_STATUS_PARSE_ERROR;
			e.printStackTrace();
		}
		catch(RequestError e) {
			runStatus = AsyncTaskResult.EXECUTE_STATUS_REQUEST_ERROR;
			e.printStackTrace();
		}
		catch(AccessDeniedError e) {
			e.printStackTrace();
			runStatus = AsyncTaskResult.EXECUTE_STATUS_DENIED_ERROR;
		}
		catch(NotFoundError e) {
			e.printStackTrace();
			runStatus = AsyncTaskResult.EXECUTE_STATUS_NOTFOUND_ERROR;
		}
		catch(NoMoneyError e) {
			e.printStackTrace();
			runStatus = AsyncTaskResult.EXECUTE_STATUS_NOMONEY_ERROR;
		}

		// This log line is written on failure too; it records the status, not success.
		Log.d(LOG_TAG, String.format("Finished - all is well. Run status: %d", runStatus ));
		return data;
	}
	
	/**
	 * Subclasses that override this should call super to keep the error messages. No message is
	 * shown for success, NA or NOMONEY_ERROR.
	 */
	@Override
	protected void onPostExecute(Result result) {
		Log.d(LOG_TAG,String.format("%s... %d",getClass().getName(), runStatus));
		if(runStatus == AsyncTaskResult.EXECUTE_STATUS_NETWORK_ERROR)
			UIUtils.ShowMessage(R.string.network_error,context);
		else if(runStatus == AsyncTaskResult.EXECUTE_STATUS_AUTH_ERROR)
			UIUtils.ShowMessage(R.string.auth_error,context);
		else if(runStatus == AsyncTaskResult.EXECUTE_STATUS_PARSE_ERROR)
			UIUtils.ShowMessage(R.string.parse_error,context);
		else if(runStatus == AsyncTaskResult.EXECUTE_STATUS_REQUEST_ERROR)
			UIUtils.ShowMessage(R.string.request_error,context);
		else if(runStatus == AsyncTaskResult.EXECUTE_STATUS_DENIED_ERROR)
			UIUtils.ShowMessage(R.string.denied_error,context);
		else if(runStatus == AsyncTaskResult.EXECUTE_STATUS_NOTFOUND_ERROR)
			UIUtils.ShowMessage(R.string.network_error,context);
	}
	
	/**
	 * Subclasses do the work here on the background thread; its return value becomes the task
	 * result.
	 */
	protected abstract Result doNetworkTask(Params... params) throws NetworkError, RequestError, ParseError, AccessDeniedError, AuthError, NotFoundError, NoMoneyError;

}
