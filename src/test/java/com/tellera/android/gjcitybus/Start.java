package com.tellera.android.gjcitybus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tellera.android.gjcitybus.host.Host;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (README): launches gjCityBus under the host as a user would, lets it settle, prints
 * the texts of the screen and of any dialog, and writes the screen to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		// get() yields the activity only after launch() has let the start-up work settle, so the
		// texts printed below are those of the settled screen.
		gjCityBus app = Host.launch().get();
		View screen = app.getWindow().getDecorView();
		System.out.println("=== screen ===");
		System.out.print(Host.texts(screen));
		// getShownDialogs also keeps dialogs that were dismissed, so only those still showing are
		// printed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				System.out.println("=== dialog ===");
				System.out.print(Host.texts(d.getWindow().getDecorView()));
			}
		}
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(b));
		// FileOutputStream does not create folders, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== screen written to target/start.png ===");
	}
}
