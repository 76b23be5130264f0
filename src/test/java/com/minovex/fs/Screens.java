package com.minovex.fs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.minovex.fs.data.db.DBDataHelper;
import com.minovex.fs.ui.HomeActivity;
import com.minovex.fs.ui.adapters.HomeMenuAdapter;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInSite;

/**
 * Runs the app as a device would: the launcher activity, then what it starts. Loaders and tasks
 * run on real threads, so callers wait for their results on the main looper.
 */
public class Screens {

	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the next started intent of the given one names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next(Activity from) {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
			return Robolectric.buildActivity(cls, next[0]).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The launcher's intent for this app, started, until Home is up. */
	public static HomeActivity launchHome() {
		StandInSite.ensureStarted();
		Activity splash = Robolectric.buildActivity(launcherActivity(),
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		return Screens.<HomeActivity>next(splash).get();
	}

	/** The first view under v, v included, that which accepts; null if none. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Predicate<View> which) {
		if (which.test(v)) return (T) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), which);
			if (found != null) return found;
		}
		return null;
	}

	/** Home's side drawer list. */
	public static ListView drawer(Activity home) {
		return find(home.getWindow().getDecorView(), v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof HomeMenuAdapter);
	}

	/** Runs a call off the main thread, where AndroidHttpClient may connect, as the app's loaders do. */
	public static <T> T off(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		try {
			return task.get();
		} catch (ExecutionException e) {
			throw (Exception) e.getCause();
		}
	}

	/** The database helper singleton keeps the context of the test that made it: drop it. */
	public static void forgetDatabase() throws Exception {
		Field instance = DBDataHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launcherActivity() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.minovex.fs");
		String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
