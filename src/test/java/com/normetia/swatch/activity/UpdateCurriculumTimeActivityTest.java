/*
 * Tests the lesson time editor, both as reached from the device menu's schedule and when opened
 * directly with a list of lessons. Helpers open the schedule and wait for the server's first time
 * slot, read or tap list rows, turn the picker's wheels, submit through the title bar's right
 * button and count uploads by request name. The end-to-end test starts the editor from the intent
 * the schedule issued, edits one lesson and submits. It then feeds the editor's result back to the
 * device activity so the schedule shows the new time.
 */
package com.normetia.swatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.ScreensSeed;
import com.normetia.swatch.Wait;
import com.normetia.swatch.dialog.TimePickerDialog;
import com.normetia.swatch.entity.ClassInfoEntity;
import com.normetia.swatch.fragment.CurriculumScheduleFragment;
import com.normetia.swatch.view.date.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCurriculumTimeActivityTest {
	private StandInServer server;
	private DeviceActivity device;
	private UpdateCurriculumTimeActivity editor;

	@Before
	public void setUp() {
		server = StandInServer.start(18090);
		ScreensSeed.useWatch(server, ScreensSeed.WATCH);
	}

	@After
	public void tearDown() {
		Activities.destroyAll();
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The schedule as the device menu opens it, loaded from the server. */
	private CurriculumScheduleFragment openSchedule() {
		device = Activities.setup(DeviceActivity.class, new Intent());
		device.menuList.performItemClick(device.menuList.getAdapter().getView(DeviceActivity.ITEM_CURRICULUM, null, device.menuList),
				DeviceActivity.ITEM_CURRICULUM, DeviceActivity.ITEM_CURRICULUM);
		idle();
		CurriculumScheduleFragment schedule = (CurriculumScheduleFragment) device.getCurrentFragment();
		TextView firstTime = (TextView) schedule.getView().findViewById(R.id.time1);
		Wait.until(() -> "08:00 ~ 08:45".equals(firstTime.getText().toString()));
		return schedule;
	}

	/**
	 * The lessons the server holds for the seeded watch, as maps keyed by the uploaded field
	 * names, with numbers stored as Long.
	 */
	private List<Map<String, Object>> served() {
		return (List<Map<String, Object>>) server.classInfo(ScreensSeed.WATCH).get("SHX520_ClassInfoEntity");
	}

	/**
	 * The row is built fresh from the adapter rather than read from the laid-out child, so it
	 * reflects the adapter's data even before the list lays itself out again.
	 */
	private String row(int position) {
		ListView list = (ListView) editor.findViewById(R.id.lv_curriculum_time);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.btn_time_picker)).getText().toString();
	}

	/** A finger tap on a row's time, as the list lays it out; the row opens the picker. */
	private TimePickerDialog tapRow(int position) {
		ListView list = (ListView) editor.findViewById(R.id.lv_curriculum_time);
		// getChildAt reads a laid-out child, so position has to be a row the list currently shows.
		View time = list.getChildAt(position).findViewById(R.id.btn_time_picker);
		int[] at = new int[2];
		int[] listAt = new int[2];
		time.getLocationInWindow(at);
		list.getLocationInWindow(listAt);
		// The touch point is relative to the list: the time view's window position minus the
		// list's, plus half the view's size. For example, a view at x 40 in a list at x 10 with
		// width 100 is touched at x 80, its center.
		float x = at[0] - listAt[0] + time.getWidth() / 2f;
		float y = at[1] - listAt[1] + time.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart form a tap; idling 300 ms lets tasks the touch
		// posted with a delay run before the dialog is read.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// This is the last dialog shown; the cast fails if the row opened some other dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertNotNull("the row opens the picker", picker);
		return picker;
	}

	/** Turns the picker's wheels and confirms. */
	private void pick(TimePickerDialog picker, int hour, int minute, int endHour, int endMinute) {
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour, false);
		((WheelView) picker.findViewById(R.id.minute)).setCurrentItem(minute, false);
		((WheelView) picker.findViewById(R.id.endHour)).setCurrentItem(endHour, false);
		((WheelView) picker.findViewById(R.id.endMinute)).setCurrentItem(endMinute, false);
		// Confirm either closes the picker with the new times or, when the start is after the end,
		// shows a toast and stays open. The 400 ms idle lets its delayed work run.
		picker.findViewById(R.id.confirm).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private void submit() {
		// The title bar's right button checks the lesson hours, uploads with SHX520SetClassInfo
		// and finishes the editor on success.
		editor.findViewById(R.id.tv_backtitle_right).performClick();
		idle();
	}

	private int uploads() {
		// Counted over every request received, so a test can compare the number before and after a
		// refused submit.
		return Collections.frequency(server.requests(), "SHX520SetClassInfo");
	}

	private static ClassInfoEntity lesson(int startH, int startM, int endH, int endM) {
		ClassInfoEntity entity = new ClassInfoEntity();
		entity.setStart_H(startH);
		entity.setStart_M(startM);
		entity.setEnd_H(endH);
		entity.setEnd_M(endM);
		return entity;
	}

	/** The editor with a list of lessons, as the schedule starts it. */
	private UpdateCurriculumTimeActivity openWith(ClassInfoEntity... lessons) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateCurriculumTimeActivity.class);
		// The lessons go in as an ArrayList because the extra is stored as a Serializable;
		// switch_state 1 matches what the schedule passes.
		intent.putExtra("mClassInfoEntityList", new ArrayList<ClassInfoEntity>(Arrays.asList(lessons)));
		intent.putExtra("switch_state", 1);
		editor = Activities.setup(UpdateCurriculumTimeActivity.class, intent);
		return editor;
	}

	@Test
	public void editedTimesAreUploadedAndShownOnTheSchedule() {
		CurriculumScheduleFragment schedule = openSchedule();
		schedule.getView().findViewById(R.id.day1).performClick();
		// A day is chosen before the time slot is clicked; the 400 ms idle lets its delayed work
		// finish first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		schedule.getView().findViewById(R.id.time1).performClick();
		// The schedule starts the editor for a result with request code 100. The editor is then
		// built from that same intent, so it receives the schedule's 8 lessons.
		ShadowActivity.IntentForResult started = shadowOf(device).getNextStartedActivityForResult();
		assertEquals(UpdateCurriculumTimeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(100, started.requestCode);
		assertEquals(1, started.intent.getIntExtra("switch_state", 0));
		editor = Activities.setup(UpdateCurriculumTimeActivity.class, started.intent);
		assertEquals(8, ((ListView) editor.findViewById(R.id.lv_curriculum_time)).getAdapter().getCount());
		assertEquals("08:00 ~ 08:45", row(0));

		TimePickerDialog picker = tapRow(0);
		assertTrue(picker.isShowing());
		// Wheel indexes equal the values they show: the hour wheel is at 8 for 08:00, and pick
		// with 7, 30, 8, 15 gives 07:30 ~ 08:15.
		assertEquals(8, ((WheelView) picker.findViewById(R.id.hour)).getCurrentItem());
		pick(picker, 7, 30, 8, 15);
		assertFalse(picker.isShowing());
		assertEquals("07:30 ~ 08:15", row(0));

		submit();
		// The upload ends after the click returns, so the editor is only seen finishing after a
		// wait.
		Wait.until(() -> editor.isFinishing());
		// The first lesson now has Start_H 7 and End_M 15. Its subject D1 keeps the value it had,
		// and State is 1, as passed in switch_state.
		assertEquals(7L, served().get(0).get("Start_H"));
		assertEquals(15L, served().get(0).get("End_M"));
		assertEquals("Math", served().get(0).get("D1"));
		assertEquals(1L, server.classInfo(ScreensSeed.WATCH).get("State"));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// The editor's result is not delivered by Robolectric on its own, so the test hands its
		// code and intent to the device activity; the schedule then shows the new time in time1.
		shadowOf(device).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();
		assertEquals("07:30 ~ 08:15", ((TextView) schedule.getView().findViewById(R.id.time1)).getText().toString());
	}

	@Test
	public void startAfterEndIsRefused() {
		openWith(lesson(8, 0, 8, 45));
		TimePickerDialog picker = tapRow(0);
		// 10:00 to 09:30 starts after it ends, so the picker stays open and row 0 keeps its old
		// time.
		pick(picker, 10, 0, 9, 30);
		assertTrue(ShadowToast.showedToast(editor.getString(R.string.tip_time_interval_error)));
		assertTrue(picker.isShowing());
		assertEquals("08:00 ~ 08:45", row(0));
	}

	/** isTimeValid compares hours only: within each lesson, the first one too, and against the lesson before. */
	@Test
	public void submitChecksTheLessonHours() {
		// the second lesson starts in the hour the first one ends: minutes are not compared
		openWith(lesson(8, 0, 9, 50), lesson(9, 10, 10, 0));
		submit();
		Wait.until(() -> editor.isFinishing());
		// The second lesson's start hour 9 equals the first one's end hour 9, so it is accepted
		// even though 09:10 is before 09:50.
		assertEquals(9L, served().get(1).get("Start_H"));

		// a lesson starting before the previous one ends
		int uploads = uploads();
		// Each openWith builds another editor and keeps it in the shared list, and editor refers
		// only to the newest. Here the start hour 9 is below the previous end hour 10, and an
		// unchanged upload count shows nothing was sent.
		openWith(lesson(8, 0, 10, 0), lesson(9, 0, 11, 0));
		submit();
		assertTrue(ShadowToast.showedToast(editor.getString(R.string.curriculum_time_error)));
		assertFalse(editor.isFinishing());
		assertEquals(uploads, uploads());

		// a lesson ending before it starts
		ShadowToast.reset();
		// The first lesson, 8 to 9, is fine, so only the second lesson's own 11 to 10 fails.
		openWith(lesson(8, 0, 9, 0), lesson(11, 0, 10, 0));
		submit();
		assertTrue(ShadowToast.showedToast(editor.getString(R.string.curriculum_time_error)));

		// the first lesson ending before it starts
		ShadowToast.reset();
		// This time the first lesson is 11 to 10, which shows the first lesson is checked within
		// itself too.
		openWith(lesson(11, 0, 10, 0), lesson(12, 0, 13, 0));
		submit();
		assertTrue(ShadowToast.showedToast(editor.getString(R.string.curriculum_time_error)));

		// lessons with hour 0 are unset and skipped, and so is the check of the lesson after one
		ShadowToast.reset();
		// The third lesson's start hour 7 is below the first one's end hour 9. It still passes
		// because it is only compared with the lesson right before it, and that lesson is skipped.
		openWith(lesson(8, 0, 9, 0), lesson(0, 0, 0, 0), lesson(7, 0, 8, 0));
		submit();
		Wait.until(() -> editor.isFinishing());
		assertFalse(ShadowToast.showedToast(editor.getString(R.string.curriculum_time_error)));
		assertEquals(7L, served().get(2).get("Start_H"));
	}
}
