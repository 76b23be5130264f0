/*
 * Wires the app's settings screen to its actions and dialogs. addClickActions attaches handlers to
 * preferences looked up by key. Each lookup is null-checked, so a screen without a given key just
 * skips it. addVideoSelectionPref fills the player list from the players VideoPlayer reports as
 * installed. createPreferencesDialog builds the terms-of-use dialog, and contactDevs opens a mail
 * chooser with a web fallback.
 */
package com.minovex.video.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minovex.video.R;
import com.minovex.video.utils.AppUtils;
import com.minovex.video.utils.VideoPlayer;

import java.util.ArrayList;

public class AppPreferencesHelper {
	public static final String OTHER_APPS_URL = "https://play.google.com/store/apps/developer?id=example-dev";
	public static final String DONATE_URL = "http://video-app.example/donate";
	public static final String NEWS_URL = "http://video-app.example";
	public static final String SUPPORT_URL = "http://groups.google.com/group/example-dev";
	public static final String SUPPORT_MAIL = "support@video-app.example";
	/**
	 * Dialog id passed to showDialog when the terms preference is clicked.
	 */
	public static final int TERMS_DIALOG = 11;
	private PreferenceActivity preferenceActivity;
	private String appName;

	public AppPreferencesHelper(PreferenceActivity preferenceActivity, String appName) {
		this.preferenceActivity = preferenceActivity;
		this.appName = appName;
	}
	
	/**
	 * Adding click actions to predefined preferences
	 */
	public void addClickActions() {
		// The version name is shown in the about summary as "appName vVersion", for example "Video
		// v1.2".
		String versionFinal = AppUtils.getAppVersionName(preferenceActivity);
		Preference aboutPref = preferenceActivity.findPreference("app_aboutPref");
		if( aboutPref != null ) {
			aboutPref.setSummary(String.format("%s v%s", appName, versionFinal));
			aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
		            // Opens the app's news page in whatever app handles web links.
		            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NEWS_URL));
		            preferenceActivity.startActivity(myIntent);
					return true;
				}
			});
		}
		
		Preference termsPref = preferenceActivity.findPreference("app_termsOfUsePref");
		if( termsPref != null) 
			termsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// showDialog hands this id to the activity's dialog creation callback, which
					// must build the dialog, for example with createPreferencesDialog.
					preferenceActivity.showDialog(TERMS_DIALOG);
					return true;
				}
			});

		Preference morePref = preferenceActivity.findPreference("app_moreAppsPref");
		if (morePref != null)
			morePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(OTHER_APPS_URL));
					preferenceActivity.startActivity(myIntent);
					return true;
				}
			});

		Preference donatePref = preferenceActivity.findPreference("app_donate");
		if (donatePref != null) 
			donatePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DONATE_URL));
					preferenceActivity.startActivity(myIntent);
					return true;
				}
			});

		Preference feedbackPref = preferenceActivity.findPreference("app_feedback");
		if (feedbackPref != null) 
		feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// send mail
				contactDevs();
				return true;
			}
		});
	}

	/**
	 * Adds installed video player list to preferences
	 */
	public void addVideoSelectionPref() {
		// default
		ListPreference selectedPlayer = (ListPreference) preferenceActivity.findPreference("default_player");
		if( selectedPlayer != null ) {
			// "0" is the value given below to the system default entry, so the default selects it.
			selectedPlayer.setDefaultValue("0");
			// players and playerValues are parallel lists: the name at index i is stored under the
			// value at index i.
			ArrayList<String> players = new ArrayList<String>();
			ArrayList<String> playerValues = new ArrayList<String>();
			VideoPlayer player = new VideoPlayer(preferenceActivity);
			
			// Each installed player adds its name and its id as a string. If only MX Player is
			// installed, the entries are MX Player and then the system default.
			if( player.isGTVBoxInstalled() ) {
				players.add("ViMu Player");
				playerValues.add(new Integer(VideoPlayer.GTVBoxVideoPlayer).toString());
			}
			if( player.isMXVideoInstalled() ) {
				players.add("MX Player");
				playerValues.add(new Integer(VideoPlayer.MXVideoPlayer).toString());
			}
			if( player.isDicePlayerInstalled() ) {
				players.add("Dice Player");
				playerValues.add(new Integer(VideoPlayer.DicePlayer).toString());
			}

			// The system default entry is always added last, so the list is never empty even when
			// no known player is installed.
			players.add(preferenceActivity.getResources().getString(R.string.sustem_default_player));
			playerValues.add(new Integer(0).toString());

			// The lists become arrays of the same length, as ListPreference requires for entries
			// and entry values.
			selectedPlayer.setEntries(players.toArray(new CharSequence[players.size()]));
			selectedPlayer.setEntryValues(playerValues.toArray(new CharSequence[playerValues.size()]));
		}
	}

	// Dialogs
	
	/**
	 * Create Terms of use Dialog
	 */
	public static Dialog createPreferencesDialog(Context context, int logoId) {
	    TextView message = new TextView(context);
	    // Linkify.ALL turns web addresses, mail addresses and phone numbers in the terms text into
	    // tappable links.
	    message.setAutoLinkMask(Linkify.ALL);
	    message.setText(context.getString(R.string.terms_of_use));
	    // Padding is in pixels; setTextSize(16) is in scaled pixels.
	    message.setPadding(10, 5, 10, 5);
	    message.setTextSize(16);
	    
	    // A ScrollView wraps the text so that long terms stay readable on small screens.
	    ScrollView aboutScroll = new ScrollView(context);
	    aboutScroll.addView(message);
	    
	    // The OK button has a null listener, so pressing it only dismisses the dialog.
	    return new AlertDialog.Builder(context).setTitle(context.getString(R.string.terms_of_use_title))
	            .setCancelable(true).setIcon(logoId)
	            .setPositiveButton(context.getString(android.R.string.ok), null).setView(aboutScroll).create();
	}

	/**
	 * Contact develepers action
	 */
	private void contactDevs() {
		// Builds a send intent addressed to the support mailbox, with the app name as subject.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { SUPPORT_MAIL });
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
        // The chooser lets the user pick a mail app; if starting it fails with
        // ActivityNotFoundException, the support group page is opened instead.
        try { 
                preferenceActivity.startActivity(Intent.createChooser(i, "E-mail..."));
        } catch (ActivityNotFoundException ex) { 
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_URL));
            preferenceActivity.startActivity(myIntent);
        }
	}
}
