package com.minovex.fs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.HomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as a device's launcher would, prints Home's title
 * and the rows it lists, and saves a picture of the screen to target/home.png. Not a test: it
 * asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		HomeActivity home = Screens.launchHome();
		final ListView list = (ListView) home.findViewById(android.R.id.list);
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Thread.sleep(500);
		Screens.until(() -> true);
		System.out.println("Title: " + home.getSupportActionBar().getTitle());
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Item item = (Item) rows.getItem(i);
			System.out.println("  " + item.getName() + " | " + item.getExtName() + " | " + item.getYears());
		}
		View screen = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		new java.io.File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/home.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: target/home.png");
	}
}
