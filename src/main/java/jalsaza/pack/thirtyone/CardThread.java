/*
 * Drives the panel's frames on a separate thread while the running flag is set. Each pass locks
 * the surface canvas, then updates and draws the panel while holding the holder's monitor. It then
 * posts the canvas and sleeps out the rest of a 16 ms frame.
 */
package jalsaza.pack.thirtyone;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class CardThread extends Thread {
	private static final long FRAME_MILLIS = 16;
	private SurfaceHolder _surfaceHolder;
	private Panel _panel;
	private volatile boolean _run = false;

	public CardThread(Panel panel) {
		_panel = panel;
		_surfaceHolder = panel.getHolder();
	}

	public void setRunning(boolean run) {
		_run = run;
	}

	@Override
	public void run() {
		while (_run) {
			long frameStart = System.currentTimeMillis();
			Canvas canvas = _surfaceHolder.lockCanvas();
			try {
				// Any thread that takes the same holder monitor waits for the frame, so hands and
				// piles do not change mid-draw.
				synchronized (_surfaceHolder) {
					_panel.updatePhysics();
					if (canvas != null)
						_panel.onDraw(canvas);
				}
			} finally {
				if (canvas != null)
					_surfaceHolder.unlockCanvasAndPost(canvas);
			}
			// For example, a frame that took 5 ms sleeps 11 ms, and one that took 16 ms or more
			// skips the sleep.
			long rest = FRAME_MILLIS - (System.currentTimeMillis() - frameStart);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
