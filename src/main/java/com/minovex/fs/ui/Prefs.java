/*
 * Builds the settings screen from an XML resource. AppPreferencesHelper adds shared click actions
 * and the video choice, and the start-screen list is filled from the app's categories. Each list's
 * summary is kept set to the label of its current choice. Summaries refresh on every preference
 * change while the activity is in the foreground, because the listener is registered in onResume
 * and removed in onPause.
 */
package com.minovex.fs.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.minovex.fs.R;
import com.minovex.fs.entities.Category;
import com.minovex.fs.util.Constants;
import com.minovex.video.ui.AppPreferencesHelper;

import java.util.ArrayList;

public class Prefs extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String OTHER_APPS_URL = "https://play.google.com/store/apps/developer?id=exampledev";
	public static final String DONATE_URL = "http://www.exampledev.example/p/blog-page.html";
	public static final String NEWS_URL = "http://exampledev.example";
	public static final String SUPPORT_URL = "http://groups.google.com/group/exampledev";
	public static final String SUPPORT_MAIL = "support@exampledev.example";
	
	public static final int PREFERENCES_UPDATED = 302;
	
	protected static final int TERMS_DIALOG = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);
		getSupportActionBar().setLogo(R.drawable.logo);
		AppPreferencesHelper helper = new AppPreferencesHelper(this, getString(R.string.app_name));
		helper.addClickActions();
		helper.addVideoSelectionPref();
		addScreenSelectionPref();
		setLabels();
	}

	private void setLabels() {
		SharedPreferences sharedPrefs = getPreferenceScreen().getSharedPreferences();
		String default_screen = sharedPrefs.getString("default_screen", "0");
		// The stored start screen is an index into Constants.categories, as written by
		// addScreenSelectionPref. For example, "2" shows the name of the third category.
		Category cat = Constants.categories[Integer.parseInt(default_screen)];
		ListPreference player = (ListPreference)getPreferenceScreen()
				.findPreference("default_player");
		// getEntry gives the human-readable label of the chosen value, not the stored value.
		String default_player = player.getEntry().toString();
		ListPreference videoFormat = (ListPreference)getPreferenceScreen()
				.findPreference("play_format_video_pref");
		String videoFormatLabel = videoFormat.getEntry().toString();
		findPreference("default_screen").setSummary(cat.getName());
		findPreference("default_player").setSummary(default_player);
		findPreference("play_format_video_pref").setSummary(videoFormatLabel);
	}
	
	public void addScreenSelectionPref() {
		ListPreference screenLabel = (ListPreference) getPreferenceScreen()
				.findPreference("default_screen");
		if (screenLabel != null) {
			screenLabel.setDefaultValue("0");
			ArrayList<String> entries = new ArrayList<String>();
			ArrayList<String> entryValues = new ArrayList<String>();
			// Values are the positions as strings ("0", "1" and so on), in the same order as the
			// names, so the stored value parses back to an index in setLabels.
			Integer ind = 0;
			for (Category cat : Constants.categories) {
				entries.add(cat.getName());
				entryValues.add(ind.toString());
				ind++;
			}
			screenLabel.setEntries(entries
					.toArray(new CharSequence[entries.size()]));
			screenLabel.setEntryValues(entryValues
					.toArray(new CharSequence[entryValues.size()]));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only TERMS_DIALOG builds a dialog; any other id returns null.
		switch (id) {
		case TERMS_DIALOG: {
        	dialog = AppPreferencesHelper.createPreferencesDialog(this, R.drawable.logo);
			break;
		}
		}
		return dialog;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key change refreshes all three summaries, not just the one that changed.
		setLabels();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stop listening for preference changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

}
