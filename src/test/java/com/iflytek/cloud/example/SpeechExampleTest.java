/*
 * Runs the speech example under Robolectric and compares everything it prints with one exact
 * expected text. The test swaps System.out for a UTF-8 buffer, runs example(), restores the
 * console in finally, echoes the captured text and then asserts on it. example() first writes the
 * encoded link list, then creates the engine, sets its parameters and runs a two-word session.
 */
package com.iflytek.cloud.example;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iflytek.cloud.cache.LinkCache;
import com.iflytek.cloud.core.util.Bootstrap;
import com.iflytek.cloud.core.util.Codec;
import com.iflytek.cloud.core.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Runs the README's speech example as written and checks what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechExampleTest {
	@Test
	public void readmeExamplePrintsLinksSettingsAndSession() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so each println reaches the buffer at once; the finally below puts the
		// console back even if example() throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			example();
		} finally {
			System.setOut(console);
		}
		// The captured text is echoed before the assertion, so it shows in the log even when the
		// comparison fails.
		System.out.print(printed.toString("UTF-8"));
		// The err entry was stored as a JSON string inside the array, so its quotes and slashes
		// are escaped once by that nesting and again by Java. The accent line expects setParameter
		// with an empty value to return true. The settings line keeps the params pairs in order,
		// without accent, and then adds language.
		assertEquals("links: {\"ver\":\"2\",\"lang\":\"en_US\",\"ad\":[],\"err\":[\"{\\\"id\\\":\\\"e1\\\","
				+ "\\\"url\\\":\\\"http:\\\\\\/\\\\\\/127.0.0.1\\\\\\/help\\\",\\\"title\\\":\\\"Network\\\","
				+ "\\\"code\\\":\\\"20001,20010\\\"}\"]}\n"
				+ "accent removed: true\n"
				+ "settings: engine_type=local,vad_eos=1000,language=en_us\n"
				+ "heard hello\n"
				+ "heard world\n"
				+ "session: exited\n", printed.toString("UTF-8"));
	}

	private void example() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		// links.dat holds the link list in Codec's encoding (Base64); the first engine reads it.
		Bootstrap.init(context);
		JSONObject help = new JSONObject().put("id", "e1").put("url", "http://127.0.0.1/help")
				.put("title", "Network").put("code", "20001,20010");
		JSONObject links = new JSONObject().put("ver", "2").put("lang", "en_US")
				.put("err", new JSONArray().put(help.toString()));
		// The file has to exist before new EchoEngine(context) below, because the first engine is
		// the one that reads it.
		FileOutputStream out = new FileOutputStream(FileUtil.getDir(context) + "links.dat");
		out.write(Codec.encode(links.toString().getBytes("utf-8")));
		out.close();

		EchoEngine engine = new EchoEngine(context);
		System.out.println("links: " + LinkCache.getInstance().getConfig());

		// One params value carries several comma-separated key=value pairs; a later call with an
		// empty value for accent removes that pair again.
		engine.setParameter("params", "engine_type=local,accent=mandarin,vad_eos=1000");
		engine.setParameter("language", "en_us");
		System.out.println("accent removed: " + engine.setParameter("accent", ""));
		System.out.println("settings: " + engine.getSettings());

		System.out.println("session: " + engine.listen("hello", "world"));
	}
}
