/*
 * Checks the parent-child interaction screen that the map's btnFloors button opens, against the
 * interaction StandInServer stores for the current watch. setUp signs in as a new user under zh-CN
 * so that MainActivity shows MapFragment. It then opens the screen into settings_content and waits
 * for its Search_SHX520ParentChildInteraction request, so each test starts from a loaded screen.
 * Tests type into contentInput, tap the screen's buttons, and compare the on-screen text and
 * toasts with what the server holds.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.config.ManbuConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ParentChildrenInteractionFragmentTest {
	private StandInServer server;
	private MainActivity activity;
	private ActivityController<MainActivity> controller;
	private ParentChildrenInteractionFragment fragment;

	@Before
	public void setUp() {
		// The same port as the other test classes, so tearDown must stop the server.
		server = StandInServer.start(18090);
		// MapFragment is the map of the Chinese locale
		RuntimeEnvironment.setQualifiers("zh-rCN");
		Locale.setDefault(Locale.CHINA);
		// a new user: MainActivity signs in and picks the device
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Wait.until(() -> ManbuConfig.CurDevice != null);
		assertTrue(activity.getCurrentFragment() instanceof MapFragment);
		// the map's parent-child button
		activity.getCurrentFragment().getView().findViewById(R.id.btnFloors).performClick();
		// The 100 ms idle runs the fragment transaction the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Wait.until(() -> settingsFragment() instanceof ParentChildrenInteractionFragment);
		fragment = (ParentChildrenInteractionFragment) settingsFragment();
		Wait.until(() -> server.requests().contains("Search_SHX520ParentChildInteraction"));
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		Locale.setDefault(Locale.US);
		server.stop();
	}

	private Fragment settingsFragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.settings_content);
	}

	private void tap(int id) {
		// Unlike the map test's tap, this one does not idle; the tests follow it with Wait.until
		// where a reply is needed.
		fragment.getView().findViewById(id).performClick();
	}

	private boolean toasted(int resId) {
		// showedToast matches any toast shown during the test, not only the latest.
		return ShadowToast.showedToast(activity.getString(resId));
	}

	@Test
	public void setsShowsAndCancelsTheInteraction() {
		String serial = ManbuConfig.getCurDeviceSerialnumber();
		fragment.contentInput.setText("Brush your teeth");
		tap(R.id.interaction_set_bt);
		Wait.until(() -> fragment.currentText.getText().toString().contains("Brush your teeth"));
		assertEquals("Brush your teeth", server.interaction(serial).get("Content"));
		// A successful set also clears the input field.
		assertEquals("", fragment.contentInput.getText().toString());

		tap(R.id.interaction_cancel_bt);
		String none = activity.getString(R.string.interaction_none);
		Wait.until(() -> toasted(R.string.interaction_cancel_success) && none.equals(fragment.currentText.getText().toString()));
		// Cancelling removes the server's record, so interaction(serial) returns null.
		assertNull(server.interaction(serial));
	}

	@Test
	public void emptyTextAndNothingToCancelAreRefused() {
		tap(R.id.interaction_set_bt);
		assertEquals(activity.getString(R.string.interaction_empty), ShadowToast.getTextOfLatestToast());
		// The empty text is refused before any SHX520ParentChildInteraction request. The search
		// request is a different name, so it does not count here.
		assertFalse(server.requests().contains("SHX520ParentChildInteraction"));
		tap(R.id.interaction_cancel_bt);
		Wait.until(() -> toasted(R.string.interaction_cancel_fail));
	}

	@Test
	public void backReturnsToTheMap() {
		tap(R.id.interaction_back_bt);
		// idle() runs the posted removal of the screen before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(settingsFragment());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title_bar).getVisibility());
	}
}
