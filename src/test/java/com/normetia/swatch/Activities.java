/*
 * Builds activities through ActivityController and remembers each one in a static list, so a
 * test's @After can call destroyAll. destroyAll pauses, stops and destroys each activity in build
 * order and then empties the list.
 */
package com.normetia.swatch;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Builds a test's activities and destroys them at its end, so none outlives the test. */
public final class Activities {
	/**
	 * The list is static and shared by every test in the run, so a test that skips destroyAll
	 * leaves its activities in it for the next one.
	 */
	private static final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T setup(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		built.add(controller);
		return controller.get();
	}

	public static void destroyAll() {
		for (ActivityController<?> controller : built) {
			controller.pause().stop().destroy();
		}
		built.clear();
	}
}
