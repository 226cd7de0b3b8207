package org.renvavan.materialgas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.standin.StandInServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does, under Robolectric, with the stand-in server up: the launcher's
 * splash screen, its timer run out, then the screen it opens. Prints which screen shows and saves
 * it as target/start.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		StandInServer.start();
		App.launch();
		App.idleFor(5000);
		Activity screen = App.next();
		App.idleFor(1000);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Saved: " + shoot(screen, "target/start.png"));
	}

	static String shoot(Activity activity, String path) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}
}
