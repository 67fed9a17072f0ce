package jalsaza.pack.thirtyone;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start example, not a test: mvn -q test -Dtest=StartGame -Dplayers=4
 * Plays the host's part: launches the game in landscape, answers the players choice, creates the surface
 * as the window system would, lets the game run a few seconds and writes the drawn table to
 * target/table-<players>-players.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void run() throws Exception {
		// Set with -Dplayers; 2 by default.
		int players = Integer.getInteger("players", 2);
		Table table = Table.start(players).withSurface();
		// The frames run five seconds while waitFor idles the main thread.
		long end = System.currentTimeMillis() + 5000;
		Table.waitFor(() -> System.currentTimeMillis() > end);
		// The picture has the panel's size.
		Bitmap picture = Bitmap.createBitmap(Singletone.screenWidthPanel, Singletone.screenHeightPanel,
				Bitmap.Config.ARGB_8888);
		// The holder lock keeps a frame from changing cards during this draw.
		synchronized (table.panel.getHolder()) {
			table.panel.onDraw(new Canvas(picture));
		}
		File file = new File("target/table-" + players + "-players.png");
		// The stream is closed even when compressing fails.
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The table: " + file.getAbsolutePath());
	}
}
