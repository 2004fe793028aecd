/*
 * Checks sending a text to the seeded watch from TextPushActivity. A non-empty text reaches the
 * server and the input is cleared once the success toast shows. A text of only spaces is refused
 * with a toast and no request is sent.
 */
package com.normetia.swatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.ScreensSeed;
import com.normetia.swatch.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TextPushActivityTest {
	private StandInServer server;
	private TextPushActivity activity;

	@Before
	public void setUp() {
		server = StandInServer.start(18090);
		ScreensSeed.useWatch(server, ScreensSeed.WATCH);
		// as the map's text button starts it
		activity = Activities.setup(TextPushActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TextPushActivity.class));
	}

	@After
	public void tearDown() {
		Activities.destroyAll();
		server.stop();
	}

	@Test
	public void sendsTheTextToTheWatch() {
		activity.textInput.setText("Come home for dinner");
		activity.findViewById(R.id.text_push_send_bt).performClick();
		// The success toast appears only after the reply is handled, so waiting for it comes
		// before reading the server's texts for this watch and the cleared input.
		Wait.until(() -> ShadowToast.showedToast(activity.getString(R.string.text_push_success)));
		assertEquals(Arrays.asList("Come home for dinner"), server.texts(ScreensSeed.WATCH));
		assertEquals("", activity.textInput.getText().toString());
	}

	@Test
	public void emptyTextIsRefused() {
		// Three spaces count as empty, and the refusal happens within the click, so the assertions
		// need no wait.
		activity.textInput.setText("   ");
		activity.findViewById(R.id.text_push_send_bt).performClick();
		assertEquals(activity.getString(R.string.text_push_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().contains("SHX520SendTextMsg"));
		assertTrue(server.texts(ScreensSeed.WATCH).isEmpty());
	}
}
