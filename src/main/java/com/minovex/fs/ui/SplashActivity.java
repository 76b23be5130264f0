/*
 * Shows the splash layout and records the launch with the app rater. It then runs a background
 * task whose network step does nothing. When the task completes, the default screen is opened and
 * the splash finishes, so it leaves the back stack.
 */
package com.minovex.fs.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.minovex.fs.FSApp;
import com.minovex.fs.R;
import com.minovex.fs.util.FSAppRater;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.utils.BasicNetworkAsyncTask;

public class SplashActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new FSAppRater(this).appLaunched();
        preloadResources();
	}
	
	private void onResourcesLoaded() {
		FSApp.openDefaultScreen(this);
		finish();
	}
	
	private void preloadResources() {
		new ResourcesLoader(this).execute();
	}
	
    private class ResourcesLoader extends BasicNetworkAsyncTask<Void, Void, Void>{

        public ResourcesLoader(Context context) {
            super(context);
        }

        @Override
        protected Void doNetworkTask(Void... voids) throws RequestError, NetworkError,
                ParseError, AccessDeniedError, AuthError {
            // No work is done here, so the splash closes as soon as the task has passed through
            // the background thread and back.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onResourcesLoaded();
        }

    }
}
