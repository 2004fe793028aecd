/*
 * Holds the process-wide application instance, the real-time data map the screens share, and the
 * device language checks. onCreate publishes the instance, loads the settings and registers for
 * connectivity changes.
 */
package com.normetia.swatch.config;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.normetia.swatch.broadcastreceiver.XSKSystemBroadcastReceiver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ManbuApplication extends Application {
	/**
	 * Set in onCreate; until then getInstance returns null.
	 */
	private static ManbuApplication instance;
	/** Data that arrives while the app runs (push messages), shared by the screens. */
	private final Map<String, Object> realTimeData = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The returned value is discarded. The call forces the settings, the recording URL and the
		// recording directory to load before any screen needs them.
		ManbuConfig.getFromConfig(this, "server_url", String.class);
		// Connectivity changes reach only receivers registered at run time.
		registerReceiver(new XSKSystemBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static ManbuApplication getInstance() {
		return instance;
	}

	public Map<String, Object> getRealTimeData() {
		return realTimeData;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * True for any Chinese locale, whatever its region, because only the language code is
	 * compared.
	 */
	public static boolean isChinese() {
		return "zh".equalsIgnoreCase(getLanguage());
	}
}
