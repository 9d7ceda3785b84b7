/*
 * Lazily created singleton that posts Runnables to a Handler on the main looper, so code on any
 * thread can queue work for the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

	private Handler mainHandler;

	private static MainThreadPoster instance;

	private MainThreadPoster() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized MainThreadPoster getInstance() {
		if (instance == null) {
			instance = new MainThreadPoster();
		}

		return instance;
	}

	public void post(Runnable task) {
		mainHandler.post(task);
	}
}
