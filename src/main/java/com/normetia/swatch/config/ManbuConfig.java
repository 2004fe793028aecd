/*
 * Keeps app-wide static state that screens read and change directly, and loads the settings
 * resource on the first getFromConfig call. switchDevice replaces the current device, copies its
 * work mode when it carries a config, and posts ACTION_DEVICE_SWITCHED so listeners read CurDevice
 * again. getFromConfig fills RECORED_URL_BEFORE and RECORED_DIR during that first load, so both
 * stay null until some caller has asked for a setting.
 */
package com.normetia.swatch.config;

import android.content.Context;

import com.normetia.swatch.R;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.User;
import com.normetia.swatch.event.EventBus;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's shared state (signed-in user, current device, work mode) and its settings, read from
 * res/raw/settings.properties.
 */
public class ManbuConfig {
	public static final String APP_PACKAGE_NAME = "com.normetia.swatch";

	/** Posted when the current device changes; the map screens redraw it. */
	public static final int ACTION_DEVICE_SWITCHED = 181335381;

	public static User curUser;
	public static Device CurDevice;
	/**
	 * Starts at 1 and keeps its previous value when a newly selected device has no config.
	 */
	public static int S520WORK_MODE = 1;
	/** Recordings are downloaded from here + the message context. */
	public static String RECORED_URL_BEFORE;
	/** Downloaded recordings are kept here as context + ".awr". */
	public static String RECORED_DIR;

	private static Properties settings;

	public static String getCurDeviceSerialnumber() {
		return CurDevice == null ? null : CurDevice.getSerialnumber();
	}

	public static void switchDevice(Context context, Device device) {
		CurDevice = device;
		// A null device is still stored and posted; only the work-mode update is skipped.
		if (device != null && device.getSHX520Device_Config() != null) {
			S520WORK_MODE = device.getSHX520Device_Config().getWorkMode();
		}
		EventBus.getDefault().post(ACTION_DEVICE_SWITCHED, device);
	}

	public static void switchWorkMode(Context context, int workMode) {
		S520WORK_MODE = workMode;
	}

	/**
	 * A setting converted to type (String, Boolean or Integer); null when it is not set.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> T getFromConfig(Context context, String key, Class<T> type) {
		// Loading happens once, and the method is synchronized so two first callers cannot both
		// load. A read failure throws and leaves settings null, so the next call tries again.
		if (settings == null) {
			Properties loaded = new Properties();
			try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
				loaded.load(in);
			} catch (Exception e) {
				throw new IllegalStateException("settings.properties cannot be read", e);
			}
			settings = loaded;
			RECORED_URL_BEFORE = loaded.getProperty("record_url");
			RECORED_DIR = context.getFilesDir().getAbsolutePath() + "/records/";
			// Creates the directory and any missing parents, so downloaded recordings can be
			// written there.
			new java.io.File(RECORED_DIR).mkdirs();
		}
		String value = settings.getProperty(key);
		if (value == null) {
			return null;
		}
		// Values are trimmed before conversion: " true " gives Boolean.TRUE, any text other than
		// true (ignoring case) gives false, and " 42" gives 42. A non-numeric value asked for as
		// Integer throws NumberFormatException.
		if (type == Boolean.class) {
			return (T) Boolean.valueOf(value.trim());
		}
		if (type == Integer.class) {
			return (T) Integer.valueOf(value.trim());
		}
		// Any other requested type still receives the trimmed String.
		return (T) value.trim();
	}
}
