/*
 * Decides when to ask the user to rate the app, and shows that prompt, keeping its state in the
 * "apprater" shared preferences. appLaunched counts launches and records the first launch time.
 * onAppClosed reads both values and shows the dialog once at least 7 launches and 3 days have
 * passed. The dialog buttons either stop future prompts or restart the 3-day wait. Subclasses
 * supply the title and package name, and may veto the prompt through isOkToShowDialog.
 */
package com.minovex.video.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.minovex.video.R;

/**
 * 
 * Class for App rating
 *
 */
public abstract class AppRater
{
	protected Context context;
	
    /**
     * With 3 days, the wait is 3*24*60*60*1000 = 259,200,000 ms. This int product fits only while
     * the value is at most 24.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;
    
    protected abstract String getAppTitle();

    protected abstract String getPackageName();
    
    protected boolean isOkToShowDialog() {
    	return true;
    }
    
    public AppRater(Context context) {
    	this.context = context;
    }
    
    public void appLaunched() {
        final SharedPreferences prefs = context.getSharedPreferences( "apprater", Context.MODE_PRIVATE);
        // Once the user voted or declined, launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// The count is never reset, so after "later" the prompt returns as soon as the day limit
		// passes again.
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first-launch time is stored yet; a stored time is never overwritten here.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

        editor.commit();
    }
	
	/**
	 * App close click action
	 */
	public boolean onAppClosed() {
		// A true result means no dialog was shown; false means the rate dialog is now open.
		boolean result = true;
		final SharedPreferences prefs = context.getSharedPreferences( "apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return result; }

        long launch_count = prefs.getLong("launch_count", 0);
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		
        if (isOkToShowDialog()) {
        	if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
        		// For example, with 7 launches and a first launch at time T, a close at T plus 3
        		// days or later shows the dialog. If appLaunched never stored a date, the stored 0
        		// makes this test pass at once.
        		if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
        			showRateDialog();
        			result = false;
        		}
        	}
        }
        return result;
	}
	
    public void showRateDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle( getAppTitle() )
            .setMessage( String.format(context.getString(R.string.apprate_desc), getAppTitle()) )
            .setPositiveButton(R.string.apprate_vote, new DialogInterface.OnClickListener() {
                @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                    // Voting and "no more" both set dontshowagain, so the prompt never appears
                    // again.
                    onDialogHidden(false);
                    // Opens the app's page in the store through a market URI built from
                    // getPackageName.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                }
            })
            .setNegativeButton(R.string.apprate_nomore, new DialogInterface.OnClickListener() {
                @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                    onDialogHidden(false);
                }
            })
            .setNeutralButton(R.string.apprate_later, new DialogInterface.OnClickListener() {
                @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	// "Later" restarts the 3-day wait from now.
            	onDialogHidden(true);
            }
            })
            .create();
        dialog.show();
    }
    
    /**
     * Dialog result actions
     * @param showLater
     */
    private void onDialogHidden(boolean showLater) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
    	
        // Declining or voting sets the permanent flag; "later" replaces the first-launch time with
        // the current time.
        if( editor != null ) {
	    	if( showLater == false )
	            editor.putBoolean("dontshowagain", true);
	    	else {
				// Wait at least n days before opening
	    		long date_firstLaunch = System.currentTimeMillis();
	    		editor.putLong("date_firstlaunch", date_firstLaunch);
	    	}
            editor.commit();
        }
    }
}
