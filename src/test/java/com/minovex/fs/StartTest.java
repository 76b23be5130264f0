package com.minovex.fs;

import static org.junit.Assert.assertEquals;

import com.minovex.fs.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHomeOnTheDefaultCategory() {
		HomeActivity home = Screens.launchHome();
		assertEquals("Популярное", home.getSupportActionBar().getTitle());
	}
}
