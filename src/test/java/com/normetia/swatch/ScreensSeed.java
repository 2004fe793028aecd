/*
 * Sets the app's static current user and current device the way sign-in does, so a screen can be
 * opened directly without signing in first.
 */
package com.normetia.swatch;

import com.google.gson.Gson;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.User;

import standin.server.StandInServer;

/** The seed's user and watches, set as current the way the app sets them after sign-in. */
public final class ScreensSeed {
	/** Online, type 27, firewall on, power state 1 (07:00 - 21:30), three phone book numbers. */
	public static final String WATCH = "860000000000027";
	/** Offline, type 43, no phone book. */
	public static final String WATCH_43 = "860000000000043";

	private ScreensSeed() {
	}

	public static void useWatch(StandInServer server, String serial) {
		Gson gson = new Gson();
		ManbuConfig.curUser = gson.fromJson("{\"UserName\":\"parent\"}", User.class);
		// The server's watch record is written to JSON and read back as a Device, so the app sees
		// a new object whose fields come from the record under the same names.
		ManbuConfig.CurDevice = gson.fromJson(gson.toJson(server.watch(serial)), Device.class);
	}
}
