/*
 * Reads and writes user settings in the default shared preferences: the item sort order, whether
 * the category showcase was shown, and the default screen index. Every method resolves the
 * preferences through the application context, so a Context from any activity or service reaches
 * the same store. The setters commit before they return.
 */
package com.minovex.fs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsUtil {
	private static final String SETTINGS_ITEMS_SORT = "SETTINGS_ITEMS_SORT";
	private static final String STATE_CATEGORY_SHOWCASE_SHOWN = "STATE_CATEGORY_SHOWCASE_SHOWN";
	/**
	 * Returns the saved sort key, or sorting_rating if nothing has been saved yet.
	 */
	public static String getItemsSortOrder(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return settings.getString(SETTINGS_ITEMS_SORT, com.minovex.fs.util.Constants.sorting_rating);
    }

	public static void setItemsSortOrder(Context context, String sortOtder){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SETTINGS_ITEMS_SORT, sortOtder);
        editor.commit();
    }

	/**
	 * Stays false until setStateCategoryShowcaseShown(context, true) has been called.
	 */
	public static boolean getStateCategoryShowcaseShown(Context context){
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return settings.getBoolean(STATE_CATEGORY_SHOWCASE_SHOWN, false);
    }

	public static void setStateCategoryShowcaseShown(Context context, boolean shown){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(STATE_CATEGORY_SHOWCASE_SHOWN, shown);
        editor.commit();
    }

	/**
	 * The setting is stored as a string, so "2" yields 2 and a missing value yields 0. A
	 * non-numeric string makes parseInt throw NumberFormatException.
	 */
	public static Integer getDefaultScreen(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return Integer.parseInt(settings.getString("default_screen", "0"));
    }
}
