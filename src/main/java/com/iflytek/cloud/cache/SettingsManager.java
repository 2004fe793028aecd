/*
 * Keeps one process-wide settings object built from an application Context, holding private
 * SharedPreferences and whether the app declares a location permission. The first getInstance call
 * with a non-null context runs init, which also prepares the file directory, runs Bootstrap and
 * loads the LinkCache; with a null context before that, getInstance returns null.
 */
package com.iflytek.cloud.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.cloud.Config;
import com.iflytek.cloud.core.util.Bootstrap;
import com.iflytek.cloud.core.util.FileUtil;

public class SettingsManager {

	public static SettingsManager instance = null;
	private long lastUpdate = 0;
	private SharedPreferences prefs = null;
	private Context context = null;
	private boolean hasLocationPermission = true;

	public static SettingsManager getInstance(Context context) {
		if (null == instance) {
			if (null != context)
				init(context);
		}
		return instance;
	}

	private SettingsManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("com.iflytek.msc",
				Activity.MODE_PRIVATE);
		hasLocationPermission = hasLocationPermission(context);
	}

	/**
	 * Returns true only when Config.enabled is set and the manifest requests fine or coarse
	 * location; any lookup failure yields false.
	 */
	public static boolean hasLocationPermission(Context context) {
		boolean has = false;
		try {
			if (Config.enabled && null != context) {
				PackageInfo info = context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								PackageManager.GET_PERMISSIONS);
				String[] requestedPermissions = info.requestedPermissions;
				for (int i = 0; i < requestedPermissions.length; i++) {
					if (!"android.permission.ACCESS_FINE_LOCATION"
							.equalsIgnoreCase(requestedPermissions[i])
							&& !"android.permission.ACCESS_COARSE_LOCATION"
									.equalsIgnoreCase(requestedPermissions[i])) {

					} else {
						has = true;
						break;
					}
				}
			}

		} catch (Exception e) {
		}

		return has;
	}

	/**
	 * The recheck under the class lock keeps a single instance, while the directory, bootstrap and
	 * link cache steps run on every call.
	 */
	private static synchronized SettingsManager init(Context context) {
		if (null == instance) {
			instance = new SettingsManager(context);
		}
		FileUtil.getDir(context);
		Bootstrap.init(context);
		LinkCache.getInstance();
		return instance;
	}
}
