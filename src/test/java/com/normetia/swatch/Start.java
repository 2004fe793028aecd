/*
 * Launch entry that runs itself as a JUnit test. main hands Start to JUnitCore so that Robolectric
 * sets up the Android environment, prints each failure's trace and exits with 0 only when the run
 * passed. The test picks resource qualifiers and the default locale from the locale property,
 * starts the server and builds MainActivity. It waits until a current device is set, prints the
 * first screen's fragment, title, device and markers, and stops the server in finally.
 */
package com.normetia.swatch;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.fragment.ScreenText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import standin.server.StandInServer;

/**
 * The start: runs the stand-in server, launches MainActivity under Robolectric (the phone) in the
 * locale given by -Dlocale (zh or en) and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		String language = System.getProperty("locale", "zh");
		// Any value other than zh selects English. Qualifiers and Locale are switched together so
		// that resources and the default locale agree.
		RuntimeEnvironment.setQualifiers(language.equals("zh") ? "zh-rCN" : "en-rUS");
		Locale.setDefault(language.equals("zh") ? Locale.CHINA : Locale.US);
		StandInServer server = StandInServer.start(18090);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The current device is set by replies handled on the main looper, so the looper is
			// pumped until it appears before the fragment is read.
			Wait.until(() -> ManbuConfig.CurDevice != null);
			Fragment map = activity.getCurrentFragment();
			System.out.println("screen: " + map.getClass().getSimpleName());
			System.out.println("title: " + ScreenText.title(map));
			System.out.println("device: " + ManbuConfig.CurDevice.getDeviecName() + " (" + ManbuConfig.CurDevice.getSerialnumber() + ")");
			System.out.println("markers: " + ScreenText.markers(map));
		} finally {
			server.stop();
		}
	}
}
