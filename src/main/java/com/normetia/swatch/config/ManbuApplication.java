package com.normetia.swatch.config;

import android.app.Application;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ManbuApplication extends Application {
	private static ManbuApplication instance;
	/** Data that arrives while the app runs (push messages), shared by the screens. */
	private final Map<String, Object> realTimeData = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ManbuConfig.getFromConfig(this, "server_url", String.class);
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

	public static boolean isChinese() {
		return "zh".equalsIgnoreCase(getLanguage());
	}
}
