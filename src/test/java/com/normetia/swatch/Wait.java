/*
 * Polls a condition while draining the Robolectric main looper, because replies made on worker
 * threads only run once that looper is idled. forRequests reads RequestManager's private static
 * workers pool by reflection and waits until none of its threads is running a task.
 */
package com.normetia.swatch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.normetia.swatch.net.RequestManager;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: the app's replies come from worker threads. */
public final class Wait {
	public static void until(BooleanSupplier condition) {
		// The 15-second deadline is checked before every idle, so a condition that never holds
		// ends in an AssertionError instead of a hang.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs tasks still queued at the moment the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no request of RequestManager is under way and lets their replies reach the UI thread. */
	public static void forRequests() {
		try {
			Field field = RequestManager.class.getDeclaredField("workers");
			field.setAccessible(true);
			ThreadPoolExecutor workers = (ThreadPoolExecutor) field.get(null);
			until(() -> workers.getActiveCount() == 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
