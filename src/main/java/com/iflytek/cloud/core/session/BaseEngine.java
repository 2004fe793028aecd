/*
 * Base for speech engines that stores the application context, a ParamStore of string parameters
 * and the Recognizer worker whose state decides whether a session is running. The constructor
 * first makes sure SettingsManager exists, then calls the onInit hook, whose exceptions are
 * printed and otherwise ignored.
 */
package com.iflytek.cloud.core.session;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.cache.SettingsManager;
import com.iflytek.cloud.core.util.log.LogWriter;
import com.iflytek.cloud.param.ParamStore;

public abstract class BaseEngine {
	protected Context context = null;
	protected volatile Recognizer worker = null;
	protected ParamStore settings = null;
	protected Object lock = new Object();

	protected BaseEngine(Context context) {
		settings = new ParamStore();
		if (null != context) {
			SettingsManager.getInstance(context.getApplicationContext());
			this.context = context.getApplicationContext();
			try {
				onInit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			this.context = null;
		}
	}

	protected void onInit() {

	}

	/**
	 * The key "params" is handled as a whole: an empty value clears all settings, otherwise the
	 * value is parsed into the store; for other keys an empty value removes the key and returns
	 * what remove reports.
	 */
	public boolean setParameter(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		if (key.equals("params")) {
			if (TextUtils.isEmpty(value)) {
				settings.clear();
			} else {
				settings.parse(value);
			}
			return true;
		}
		if (TextUtils.isEmpty(value)) {
			return settings.remove(key);
		}
		settings.put(key, value);
		return true;
	}

	protected String getTag() {
		return this.getClass().toString();
	}

	protected boolean isRunning() {
		return null != worker && worker.getState() != WorkState.idle
				&& worker.getState() != WorkState.exited;
	}

	public void destroy() {
		if (null != worker) {
			worker.cancel();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		LogWriter.log(getTag() + " finalize called");
		super.finalize();
	}
}
