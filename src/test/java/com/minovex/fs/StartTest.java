/*
 * Launches the app as the device launcher would and checks that Home comes up with the expected
 * title. It then checks that FSApp.openDefaultScreen, given the application context, starts
 * HomeActivity with the new-task and clear-task flags.
 */
package com.minovex.fs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.minovex.fs.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHomeOnTheDefaultCategory() {
		HomeActivity home = Screens.launchHome();
		assertEquals("Популярное", home.getSupportActionBar().getTitle());
		// Outside an activity too, Home opens in a new task cleared of the screens before it.
		Application app = RuntimeEnvironment.getApplication();
		FSApp.openDefaultScreen(app);
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
		// getFlags must equal exactly these two flags, so any extra flag fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());
	}
}
