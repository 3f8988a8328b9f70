/*
 * Boots the real launcher activity and reports what it shows. The launch intent is read from the
 * manifest, the activity is built through its full lifecycle, and its decor view is walked to
 * print every visible text. The same view is then drawn into a bitmap and saved as a PNG. The
 * class's @AfterClass stops the shared server, so a later class's startServer brings up a fresh
 * one.
 */
package com.jalrevo.tumeng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: mvn test -Dtest=Start): the stand-in server, then JalrevoApplication and
 * the manifest's launcher activity; prints the texts the first screen shows and writes its picture
 * to target/start-screen.png.
 */
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		// Reads the launcher activity from the manifest instead of naming a class, so the test
		// follows whatever the manifest declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Class.forName plus asSubclass turns the intent's class name into an Activity type for
		// Robolectric; setup runs the activity through to resumed.
		View screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(android.app.Activity.class), launch).setup().get().getWindow().getDecorView();
		System.out.println("Screen of " + launch.getComponent().getShortClassName() + ":");
		print(screen);
		// The decor view must already be laid out: createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so it lands in Maven's target folder when
		// run through mvn.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		// Setting the field to null makes the next startServer call start a new server rather than
		// reuse the stopped one.
		server.stop();
		server = null;
	}
}
