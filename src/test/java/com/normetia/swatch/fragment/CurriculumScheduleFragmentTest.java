/*
 * Covers the course schedule screen reached through DeviceActivity's menu, against the
 * StandInServer seeded by ScreensSeed. The tests load the timetable, add a course through the
 * tap-a-cell dialog, clear one by long press, upload the switch state and toggle a lesson's time.
 * CurriculumLayout creates its course buttons only while drawn, so button() draws a frame before
 * searching the children. Each button's tag is the list of CurriculumInfo cells it covers. The
 * last test builds a CurriculumLayout directly to check how equal neighbouring courses merge and
 * how buttons are sized.
 */
package com.normetia.swatch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.normetia.swatch.Activities;
import com.normetia.swatch.R;
import com.normetia.swatch.ScreensSeed;
import com.normetia.swatch.Wait;
import com.normetia.swatch.activity.DeviceActivity;
import com.normetia.swatch.view.CurriculumLayout;
import com.normetia.swatch.view.StatedButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CurriculumScheduleFragmentTest {
	private StandInServer server;
	private DeviceActivity device;
	private CurriculumScheduleFragment schedule;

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

	/** Opens it as the app does: the device settings menu, entry 3 (the course schedule). */
	private void open() {
		device = Activities.setup(DeviceActivity.class, new Intent());
		ListView menu = (ListView) device.findViewById(R.id.device_menu_list);
		// Position and id are both 3, matching the view built for that row.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		idle();
		// Math appears only after the timetable request returns, hence the wait below.
		schedule = (CurriculumScheduleFragment) device.getCurrentFragment();
		// the seed's Monday starts with Math
		Wait.until(() -> "Math".equals(cell(0, 0)));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric lays views out but never draws them, and the grid builds its course buttons when
	 * it is drawn: draw a frame of the window as the screen would.
	 */
	private void frame() {
		View root = device.getWindow().getDecorView();
		// The bitmap matches the laid-out window size, so every cell of the grid is drawn.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		idle();
	}

	/** The course button the screen shows over a cell, or null. */
	private StatedButton button(int weekday, int lesson) {
		frame();
		CurriculumLayout grid = schedule.curriculumLayout;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View child = grid.getChildAt(i);
			// Buttons with empty text are skipped before their tag is cast to a course list.
			if (((TextView) child).getText().length() == 0) {
				continue;
			}
			for (CurriculumLayout.CurriculumInfo info : (List<CurriculumLayout.CurriculumInfo>) child.getTag()) {
				if (info.weekday == weekday && info.lesson == lesson) {
					return (StatedButton) child;
				}
			}
		}
		return null;
	}

	/** The course the screen shows in a cell, or null. */
	private String cell(int weekday, int lesson) {
		StatedButton button = button(weekday, lesson);
		return button == null ? null : button.getText().toString();
	}

	/** What the server keeps for a lesson and a day key (D1 ... D5). */
	private Object served(int lesson, String day) {
		// The server keeps the week as a list indexed by lesson 0 to 7, each a map from day key to
		// course. Weekday 0 is D1, so served(6, "D1") is Monday's lesson 6.
		List<Map<String, Object>> lessons = (List<Map<String, Object>>) server.classInfo(ScreensSeed.WATCH).get("SHX520_ClassInfoEntity");
		return lessons.get(lesson).get(day);
	}

	/** A finger tap in a cell of the grid; the grid adds the cell's "+" button. */
	private View tapCell(int weekday, int lesson) {
		CurriculumLayout grid = schedule.curriculumLayout;
		// The grid has five weekday columns and eight lesson rows; the touch lands on the cell's
		// centre. For example, weekday 0, lesson 6 on a 500 x 800 grid is (50, 650).
		float x = (weekday + 0.5f) * grid.getWidth() / 5;
		float y = (lesson + 0.5f) * grid.getHeight() / 8;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// The "+" button the grid adds for the tapped cell is its last child.
		return grid.getChildAt(grid.getChildCount() - 1);
	}

	/** Names the cells in the course dialog and confirms. */
	private Dialog name(String course) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed_curriculum_name)).setText(course);
		// The dialog is returned even after it closes, so callers can check whether it is still
		// showing.
		dialog.findViewById(R.id.curriculum_ok_button).performClick();
		idle();
		return dialog;
	}

	@Test
	public void loadsTheWatchTimetable() {
		open();
		assertTrue(server.requests().contains("SHX520GetClassInfo"));
		// The seed's switch state is 1; switchUploadsTheState expects a tap to change it to 0.
		assertEquals(1, schedule.switchState);
		assertEquals("Chinese", cell(1, 0));
		assertEquals("PE", cell(4, 3));
		// Monday's lesson 5 is empty in the seed, so no button covers it.
		assertNull(cell(0, 5));
		assertEquals("08:00 ~ 08:45", schedule.timeButtons[0].getText().toString());
		assertEquals("16:55 ~ 17:40", schedule.timeButtons[7].getText().toString());
		assertEquals("8", ((TextView) schedule.rootView.findViewById(R.id.day8)).getText().toString());
	}

	@Test
	public void namingAnEmptyCellUploadsTheWeekAndStays() {
		open();
		tapCell(0, 6).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("16:00 ~ 16:45", ((TextView) dialog.findViewById(R.id.tv_curriculum_time)).getText().toString());
		// An empty name is refused with a toast; the dialog stays open and nothing is uploaded.
		name("");
		assertTrue(ShadowToast.showedToast(device.getString(R.string.curriculum_input_course_name)));
		assertTrue(dialog.isShowing());
		assertFalse(server.requests().contains("SHX520SetClassInfo"));

		name("Drawing");
		assertFalse(dialog.isShowing());
		Wait.until(() -> "Drawing".equals(cell(0, 6)));
		// The whole week is uploaded, not just the cell: other days keep their courses and all 8
		// lessons remain.
		assertEquals("Drawing", served(6, "D1"));
		assertEquals("Chinese", served(0, "D2"));
		assertEquals(8, ((List<?>) server.classInfo(ScreensSeed.WATCH).get("SHX520_ClassInfoEntity")).size());

		// the server keeps it: a new visit shows it again
		open();
		assertEquals("Drawing", cell(0, 6));
	}

	@Test
	public void longPressAsksThenClearsTheCourse() {
		open();
		button(0, 0).performLongClick();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(device.getString(R.string.curriculum_delete_title), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing uploads an empty string for the cell rather than removing the key.
		Wait.until(() -> "".equals(served(0, "D1")));
		// Monday's first two lessons were one Math button: both are cleared
		assertEquals("", served(1, "D1"));
		Wait.until(() -> cell(0, 0) == null);
		assertNull(cell(0, 1));
		assertEquals("Chinese", cell(1, 0));
	}

	@Test
	public void switchUploadsTheState() {
		open();
		schedule.stateSwitch.performClick();
		// Only State changes to 0; the timetable is uploaded unchanged.
		Wait.until(() -> Long.valueOf(0).equals(server.classInfo(ScreensSeed.WATCH).get("State")));
		assertEquals("Math", served(0, "D1"));
	}

	@Test
	public void lessonNumberShowsAndHidesItsTime() {
		open();
		StatedButton time = schedule.timeButtons[2];
		assertEquals(View.INVISIBLE, time.getVisibility());
		schedule.rootView.findViewById(R.id.day3).performClick();
		// Advances the clock 400 ms so the fade has run to full alpha.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(1f, ViewHelper.getAlpha(time), 0f);
		// each time button sits inside its lesson row
		View row = schedule.rootView.findViewById(R.id.day3);
		assertTrue(time.getTop() >= row.getTop() && time.getBottom() <= row.getBottom());

		schedule.rootView.findViewById(R.id.day3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.INVISIBLE, time.getVisibility());
	}

	/** Consecutive equal courses of a day make one button; a gap or another course starts a new one. */
	@Test
	public void gridMergesConsecutiveEqualCourses() {
		CurriculumLayout grid = new CurriculumLayout(RuntimeEnvironment.getApplication());
		List<CurriculumLayout.CurriculumInfo> infos = new ArrayList<CurriculumLayout.CurriculumInfo>();
		// Monday's expected runs: Math from lesson 0 for 2, Art at lesson 2, none for the empty
		// lesson 3, Math from lesson 4 for 3, and none for the null lesson 7.
		String[] monday = {"Math", "Math", "Art", "", "Math", "Math", "Math", null};
		for (int lesson = 0; lesson < 8; lesson++) {
			CurriculumLayout.CurriculumInfo info = new CurriculumLayout.CurriculumInfo();
			info.lesson = lesson;
			info.courseName = monday[lesson];
			infos.add(info);
		}
		CurriculumLayout.CurriculumInfo tuesday = new CurriculumLayout.CurriculumInfo();
		tuesday.weekday = 1;
		tuesday.lesson = 3;
		tuesday.courseName = "PE";
		infos.add(tuesday);
		grid.setData(infos);
		// 500 x 800 over 5 columns and 8 rows gives 100 x 100 cells.
		grid.layout(0, 0, 500, 800);
		grid.refresh();
		grid.draw(new Canvas(Bitmap.createBitmap(500, 800, Bitmap.Config.ARGB_8888)));

		// Three Monday runs plus Tuesday's PE make four buttons.
		assertEquals(4, grid.getChildCount());
		int[][] expected = {{0, 2}, {2, 1}, {4, 3}};
		for (int i = 0; i < expected.length; i++) {
			List<CurriculumLayout.CurriculumInfo> run = (List<CurriculumLayout.CurriculumInfo>) grid.getChildAt(i).getTag();
			assertEquals(expected[i][0], run.get(0).lesson);
			assertEquals(expected[i][1], run.size());
		}
		// 100 x 100 cells, each button inset 5 px
		assertEquals(290, ((View) grid.getChildAt(2)).getLayoutParams().height);
		assertEquals("PE", ((TextView) grid.getChildAt(3)).getText().toString());

		// new data replaces the old: only its own course is drawn
		infos = new ArrayList<CurriculumLayout.CurriculumInfo>();
		infos.add(tuesday);
		tuesday.courseName = "Music";
		grid.setData(infos);
		grid.refresh();
		grid.draw(new Canvas(Bitmap.createBitmap(500, 800, Bitmap.Config.ARGB_8888)));
		// The earlier Monday buttons are gone; only the new list's single course is drawn.
		assertEquals(1, grid.getChildCount());
		assertEquals("Music", ((TextView) grid.getChildAt(0)).getText().toString());
	}
}
