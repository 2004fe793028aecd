/*
 * Queues timed status texts and shows them one at a time on the main thread, or shows a fixed text
 * with a spinning mark. A timed showText adds to pending and starts showNext only when no timed
 * text is on screen. Each shown text posts one delayed runnable on handler, which hides the view
 * if asked, runs after and then calls showNext again, so the queue drains itself. The untimed
 * calls (showText with loading, setLoading, finish) first empty the queue and remove that
 * runnable, so a stale timed text never overwrites them. The mark is the left compound drawable
 * and animates itself through the view's drawable scheduling while loading is true.
 */
package com.normetia.swatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.normetia.swatch.util.DensityUtil;

import java.util.LinkedList;

/**
 * A status line with a turning progress mark on its left. Timed texts (showText with a duration)
 * are shown one after another: each stays durationMs, but at least MIN_SHOWN_MS so that it can be
 * read, then the view hides if hideAfter, then `after` runs and the next text follows. finish ends
 * the run at once: it drops the waiting texts and the mark and shows its own text the same timed
 * way.
 */
public class ProgressTextView extends TextView {
	/**
	 * Delay between two mark frames; with the 30-degree step in ProgressMark.run a full turn takes
	 * 12 frames, 960 ms.
	 */
	private static final long FRAME_MS = 80L;
	/**
	 * Lower bound on each timed text: showText("a", 500, ...) stays 1500 ms, one with 3000 stays
	 * 3000 ms.
	 */
	private static final long MIN_SHOWN_MS = 1500L;

	/**
	 * Carries only the runnables posted by showNext, which is why cancelPending can clear all its
	 * callbacks; the mark's frames go through the view's drawable scheduling instead.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Timed texts not yet shown, oldest first; the one on screen has already been polled out.
	 */
	private final LinkedList<TimedText> pending = new LinkedList<TimedText>();
	/**
	 * True from the moment showNext takes a text until the queue runs dry or is cancelled; while
	 * it is true a new timed text only waits its turn.
	 */
	private boolean timedTextShowing;
	/**
	 * Whether the mark is set and animating; showMark compares against it so repeated calls with
	 * the same value do nothing, and ProgressMark.run reads it to stop rescheduling.
	 */
	private boolean loading;
	/**
	 * Created on the first showMark(true), sized by the text size at that moment, and reused
	 * afterwards.
	 */
	private ProgressMark mark;

	public ProgressTextView(Context context) {
		super(context);
		// A view built in code starts centred and hidden until a text is shown.
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showText(int resId, long durationMs, Runnable after, boolean hideAfter) {
		showText(getResources().getText(resId), durationMs, after, hideAfter);
	}

	/**
	 * Queuing while a text is on screen leaves its timing alone: the running delay calls showNext
	 * when it ends, and that picks this text up.
	 */
	public void showText(CharSequence text, long durationMs, Runnable after, boolean hideAfter) {
		pending.add(new TimedText(text, durationMs, after, hideAfter));
		if (!timedTextShowing) {
			showNext();
		}
	}

	/** Shows the text at once, with the progress mark when loading; waiting texts are dropped. */
	public void showText(int resId, boolean loading) {
		showText(getResources().getText(resId), loading);
	}

	public void showText(CharSequence text, boolean loading) {
		setText(text);
		setLoading(loading);
	}

	/** Stops the progress; a null text keeps the text shown now. */
	public void finish(int resId, long durationMs, Runnable after, boolean hideAfter) {
		finish(getResources().getString(resId), durationMs, after, hideAfter);
	}

	public void finish(String text, long durationMs, Runnable after, boolean hideAfter) {
		// The queue is emptied before the new text is added, so the finish text is the only entry
		// and showNext starts it at once.
		cancelPending();
		showMark(false);
		// getText is read now, before showNext changes anything, so a null text shows again what
		// was on screen, e.g. the last loading message, for at least MIN_SHOWN_MS.
		showText(text == null ? getText() : text, durationMs, after, hideAfter);
	}

	/** Shows the view with the text it holds, with or without the mark; waiting texts are dropped. */
	public void setLoading(boolean loading) {
		cancelPending();
		setVisibility(View.VISIBLE);
		showMark(loading);
	}

	/**
	 * Visible counts as running whether the view shows the mark, a fixed text or a timed text
	 * waiting out its time; it turns false once a hideAfter text ends or the view is hidden.
	 */
	public boolean isRunning() {
		return getVisibility() == View.VISIBLE;
	}

	private void showNext() {
		final TimedText timedText = pending.poll();
		if (timedText == null) {
			// The view stays as the last text left it: still visible unless that text had
			// hideAfter.
			timedTextShowing = false;
			return;
		}
		timedTextShowing = true;
		showMark(false);
		setText(timedText.text);
		setVisibility(View.VISIBLE);
		// The delay counts from the moment the text is set; if cancelPending removes this
		// runnable, the hiding, the after call and the next text never happen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (timedText.hideAfter) {
					setVisibility(View.GONE);
				}
				if (timedText.after != null) {
					timedText.after.run();
				}
				// Because after runs first while timedTextShowing is still true, a timed showText
				// made inside after only queues, and this call then shows it.
				showNext();
			}
		}, Math.max(timedText.durationMs, MIN_SHOWN_MS));
	}

	private void cancelPending() {
		// A null token removes every runnable and message on this handler, which is the delayed
		// step of the text on screen.
		handler.removeCallbacksAndMessages(null);
		pending.clear();
		// Reset so that the next timed showText starts the chain itself instead of waiting for a
		// runnable that no longer exists.
		timedTextShowing = false;
	}

	private void showMark(boolean show) {
		// This also means a hide before any mark was made never touches the null mark, since
		// loading is then already false.
		if (show == loading) {
			return;
		}
		loading = show;
		if (show) {
			if (mark == null) {
				// The square's side is the current text size in pixels, so the ring is as tall as
				// the text size.
				mark = new ProgressMark((int) getTextSize());
			}
			setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 6));
			// Setting the drawable also makes this view its callback, which scheduleSelf needs in
			// order to reach the view's scheduler.
			setCompoundDrawablesWithIntrinsicBounds(mark, null, null, null);
			// Only the first frame is queued here; each ProgressMark.run queues the next one while
			// loading stays true.
			mark.scheduleSelf(mark, SystemClock.uptimeMillis() + FRAME_MS);
		} else {
			// Removes a frame that is already queued, so run is not called again after the mark is
			// gone.
			mark.unscheduleSelf(mark);
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any hide, whether from a timed runnable or from outside, also stops and removes the
		// mark, so it never keeps animating unseen.
		if (visibility != View.VISIBLE) {
			showMark(false);
		}
	}

	private static class TimedText {
		final CharSequence text;
		final long durationMs;
		final Runnable after;
		final boolean hideAfter;

		TimedText(CharSequence text, long durationMs, Runnable after, boolean hideAfter) {
			this.text = text;
			this.durationMs = durationMs;
			this.after = after;
			this.hideAfter = hideAfter;
		}
	}

	/** Three quarters of a ring in the text colour, turned a step every frame while loading. */
	private class ProgressMark extends Drawable implements Runnable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF ring = new RectF();
		private final int size;
		private int angle;

		ProgressMark(int size) {
			this.size = size;
			paint.setStyle(Paint.Style.STROKE);
			// The stroke is an eighth of size but at least 2 px, e.g. 5 px for a size of 40.
			paint.setStrokeWidth(Math.max(2, size / 8));
		}

		@Override
		public void run() {
			// The modulo keeps angle in 0..330, in steps of 30.
			angle = (angle + 30) % 360;
			invalidateSelf();
			// Once loading is false the chain stops after this frame.
			if (loading) {
				scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
			}
		}

		@Override
		public void draw(Canvas canvas) {
			float inset = paint.getStrokeWidth();
			ring.set(getBounds());
			// The inset is the full stroke width, so the stroke, which is centred on the oval's
			// edge, stays inside the bounds.
			ring.inset(inset, inset);
			// The colour is read from the enclosing TextView on every draw, so the mark follows
			// setTextColor and state colours.
			paint.setColor(getCurrentTextColor());
			canvas.drawArc(ring, angle, 270, false, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Translucent because the ring leaves most of its square uncovered.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
