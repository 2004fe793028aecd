/*
 * Holds the activity last set as current in a static field and checks whether a given service
 * class is listed as running.
 */
package com.normetia.swatch.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

public class ActivityHelper {
	private static Activity currentActivity;

	/** The activity in front, or null when none is resumed. */
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; a match needs the fully qualified
		// class name.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
