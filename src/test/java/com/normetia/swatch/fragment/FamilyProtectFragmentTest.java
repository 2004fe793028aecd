/*
 * Tests the family number screen, FamilyProtectFragment, opened from DeviceActivity's menu. It
 * reads the watch's phone book from the StandInServer into at most ten rows, with default names
 * for gaps, edits numbers and names through AlertDialogs and saves them back. It also shows and
 * toggles the firewall through the watch's config. setUp keeps the server's phone book map so a
 * test can change PL, Name or Icon before open() builds the screen. open() waits for listAdapter,
 * which stays null when the read fails.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.ScreensSeed;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.DeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyProtectFragmentTest {
	private StandInServer server;
	private DeviceActivity activity;
	private Map<String, Object> book;

	@Before
	public void setUp() {
		server = StandInServer.start(18090);
		book = server.phoneBook(ScreensSeed.WATCH);
	}

	@After
	public void tearDown() {
		Activities.destroyAll();
		server.stop();
	}

	/** Opens it as the app does: the device settings menu, entry 0 (family numbers). */
	private FamilyProtectFragment open(String serial) {
		ScreensSeed.useWatch(server, serial);
		FamilyProtectFragment fragment = openMenuEntry();
		// The book is read asynchronously; listAdapter is only set once the data arrives.
		Wait.until(() -> fragment.listAdapter != null);
		return fragment;
	}

	private FamilyProtectFragment openMenuEntry() {
		activity = Activities.setup(DeviceActivity.class, new Intent());
		ListView menu = (ListView) activity.findViewById(R.id.device_menu_list);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return (FamilyProtectFragment) activity.getCurrentFragment();
	}

	private String row(FamilyProtectFragment fragment, int position, int viewId) {
		// A fresh row is bound for each call, so it shows the fragment's current arrays.
		View row = fragment.listAdapter.getView(position, null, fragment.phoneList);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	private void answerDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean toasted(int resId) {
		return ShadowToast.showedToast(activity.getString(resId));
	}

	private String defaultName(int i) {
		return activity.getResources().getStringArray(R.array.normetia_default_name)[i];
	}

	private List<String> numbers(int count) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			// Numbers count up from 1001 after the prefix, e.g. numbers(12) gives 13900001001 to
			// 13900001012.
			list.add("1390000" + (1000 + i));
		}
		return list;
	}

	@Test
	public void loadsTheBookAndTheFirewall() {
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		assertEquals(3, fragment.listAdapter.getCount());
		assertEquals("13900000002", row(fragment, 1, R.id.phone_item));
		assertEquals("Mom", row(fragment, 1, R.id.nameview));
		assertEquals(activity.getResources().getStringArray(R.array.setting_titles)[3],
				((TextView) fragment.getView().findViewById(R.id.title_tv)).getText().toString());
		// The firewall state is read separately from the book and reported with a toast.
		Wait.until(() -> toasted(R.string.fire_wall_status_on));
	}

	@Test
	public void failedReadSaysSoAndCannotBeSaved() {
		ScreensSeed.useWatch(server, ScreensSeed.WATCH);
		// The server is stopped after seeding, so the screen's read fails.
		server.stop();
		FamilyProtectFragment fragment = openMenuEntry();
		Wait.until(() -> toasted(R.string.fail));
		assertFalse(toasted(R.string.read_success));
		assertNull(fragment.listAdapter);
		assertFalse(fragment.getView().findViewById(R.id.save_button).isEnabled());
	}

	@Test
	public void editsNumbersAndNamesAndSaves() {
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		// Clicking a list item edits the number; the name view's own click edits the name.
		fragment.phoneList.performItemClick(null, 0, 0);
		answerDialog("13911112222");
		fragment.listAdapter.getView(1, null, fragment.phoneList).findViewById(R.id.nameview).performClick();
		answerDialog("Auntie");
		fragment.getView().findViewById(R.id.save_button).performClick();
		Wait.until(() -> toasted(R.string.pref_set_success));
		Map<String, Object> saved = server.phoneBook(ScreensSeed.WATCH);
		// Only the two edited entries change; the third keeps its seeded number and name.
		assertEquals(Arrays.asList("13911112222", "13900000002", "13900000003"), saved.get("PL"));
		assertEquals(Arrays.asList("Dad", "Auntie", "Grandma"), saved.get("Name"));
	}

	@Test
	public void blankNameIsRefused() {
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		fragment.listAdapter.getView(0, null, fragment.phoneList).findViewById(R.id.nameview).performClick();
		// A name of only spaces counts as blank.
		answerDialog("  ");
		assertEquals(activity.getString(R.string.update_contar_null), ShadowToast.getTextOfLatestToast());
		assertEquals("Dad", fragment.contactNames[0]);
	}

	@Test
	public void firewallSwitchIsSentAndReadBack() {
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		Wait.until(() -> toasted(R.string.fire_wall_status_on));
		// the switch shows on, so a tap turns the firewall off
		fragment.fireWallSwitch.performClick();
		// The switch writes the server's Fanghuoqiang config, which turns "false".
		Wait.until(() -> "false".equals(server.config(ScreensSeed.WATCH).get("Fanghuoqiang")));
		Wait.until(() -> toasted(R.string.pref_set_success));
		// Advances the clock one second before the off toast is expected, which shows the new
		// state read back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Wait.until(() -> toasted(R.string.fire_wall_status_off));
	}

	@Test
	public void moreThanTenNumbersAreCutToTen() {
		book.put("PL", numbers(12));
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		// Twelve numbers are cut to the first ten, so row 9 holds the tenth, 13900001010.
		assertEquals(10, fragment.listAdapter.getCount());
		assertEquals("13900001010", row(fragment, 9, R.id.phone_item));
	}

	@Test
	public void emptyListShowsTenRows() {
		book.put("PL", new ArrayList<String>());
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		// An empty PL list is padded to ten empty rows, each with the default name for its index.
		assertEquals(10, fragment.listAdapter.getCount());
		assertEquals("", row(fragment, 0, R.id.phone_item));
		assertEquals(defaultName(9), row(fragment, 9, R.id.nameview));
	}

	@Test
	public void emptyNamesKeepTheDefault() {
		// An empty name falls back to the default name at the same index.
		book.put("Name", Arrays.asList("", "Mom", ""));
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		assertEquals(defaultName(0), row(fragment, 0, R.id.nameview));
		assertEquals("Mom", row(fragment, 1, R.id.nameview));
		assertEquals(defaultName(2), row(fragment, 2, R.id.nameview));
	}

	@Test
	public void missingIconStillShowsTheRows() {
		book.remove("Icon");
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH);
		assertEquals(3, fragment.listAdapter.getCount());
		assertEquals("Grandma", row(fragment, 2, R.id.nameview));
		// With no Icon list, each icon id is an empty string.
		assertEquals("", fragment.iconIds[0]);
	}

	@Test
	public void deviceType43HasNoFirewall() {
		FamilyProtectFragment fragment = open(ScreensSeed.WATCH_43);
		// For this watch the firewall section is hidden and the title comes from the simple titles
		// array.
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.status_layout).getVisibility());
		assertEquals(activity.getResources().getStringArray(R.array.setting_titles_simple)[2],
				((TextView) fragment.getView().findViewById(R.id.title_tv)).getText().toString());
		// no phone book on the server: ten empty rows with the default names
		assertEquals(10, fragment.listAdapter.getCount());
		// No config request is made, since this type has no firewall to read.
		assertFalse(server.requests().contains("GetSHX520_Config"));
	}
}
