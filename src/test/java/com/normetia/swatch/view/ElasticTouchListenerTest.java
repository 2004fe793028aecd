/*
 * Puts a LinearLayout holding one 100 px child into a Robolectric activity, sets
 * ElasticTouchListener on the layout and dispatches hand-made MotionEvents to it. A finger moving
 * up 100 px (y 300 to 200) must leave the child's top at -50. An up or a cancel, followed by 300
 * ms of main-looper time, must bring the top back to 0. The first test reads this from what
 * example prints.
 */
package com.normetia.swatch.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * Runs the README's ElasticTouchListener example as written and checks what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class ElasticTouchListenerTest {
	@Test
	public void dragMovesHalfTheFingerDistanceAndReleaseSpringsBack() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once; the old stream is restored in
		// finally even if example throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			example();
		} finally {
			System.setOut(console);
		}
		// Echoes the captured text so it still shows on the console.
		System.out.print(printed.toString("UTF-8"));
		assertEquals("dragged: top -50\nreleased: top 0\n", printed.toString("UTF-8"));
	}

	/** A parent that takes the gesture over mid-drag sends a cancel: the view springs back as on release. */
	@Test
	public void cancelSpringsBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout list = new LinearLayout(activity);
		TextView item = new TextView(activity);
		list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
		list.setOnTouchListener(new ElasticTouchListener());
		activity.setContentView(list);
		// Running the queued layout gives the child its position before any touch arrives.
		shadowOf(Looper.getMainLooper()).idle();
		// obtain takes down time, event time, action, x, y and meta state.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		assertEquals(-50, item.getTop());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 10, 200, 0));
		// Advancing the main looper's clock by 300 ms lets the spring-back finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, item.getTop());
	}

	private void example() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		TextView item = new TextView(activity);
		item.setText("Pull me");
		list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
		list.setOnTouchListener(new ElasticTouchListener());
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		// the finger goes up 100 px, then lets go
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		System.out.println("dragged: top " + item.getTop());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		System.out.println("released: top " + item.getTop());
	}
}
