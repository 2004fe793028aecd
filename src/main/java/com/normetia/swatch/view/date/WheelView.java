/*
 * Draws the items around currentItem from the adapter and turns touch drags into item changes.
 * scrollOffset moves every drawn row vertically. Dragging adds to it, and each half row of travel
 * trades one row of offset for one step of currentItem through setCurrentItem. Lifting the finger
 * sets it back to 0. Changes made through setCurrentItem, whether by drag or by code, reach the
 * listener; the clamp in setAdapter does not.
 */
package com.normetia.swatch.view.date;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.normetia.swatch.util.DensityUtil;

/**
 * A vertical wheel of numbers: the current item sits in the middle between two lines with its
 * label after it, two items show above and below. Dragging turns the wheel item by item; a cyclic
 * wheel runs on past its ends.
 */
public class WheelView extends View {
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldItem, int newItem);
	}

	private static final int VISIBLE_ITEMS = 5;
	private static final int CURRENT_COLOR = 0xff333333;
	private static final int ITEM_COLOR = 0xff999999;

	/** Size of the item texts in pixels. */
	public int textSize;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private String label;
	/**
	 * An index into the adapter, kept within 0..count-1 by setAdapter and setCurrentItem.
	 */
	private int currentItem;
	/**
	 * Pixels by which every drawn row is moved down; it stays within half a row while dragging, is
	 * rolled to 0 by the animation and is reset on release.
	 */
	private float scrollOffset;
	private float lastY;
	private OnWheelChangedListener changedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
		textSize = DensityUtil.sp2px(context, 16);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = DensityUtil.sp2px(context, 16);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter adapter pulls the current item back to its last item without telling the
		// listener, e.g. item 30 becomes 27 with 28 items.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		requestLayout();
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		changedListener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (wrapped on a cyclic wheel, kept in range otherwise); animated
	 * rolls the wheel there instead of jumping.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// With 12 items, -1 and 13 wrap to 11 and 1 on a cyclic wheel, and become 0 and 11
		// otherwise.
		int target = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (target == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = target;
		if (changedListener != null) {
			// The listener hears the change before any animation, so currentItem already holds the
			// new value during the roll.
			changedListener.onChanged(this, old, target);
		}
		if (animated) {
			// Starting at (target - old) rows keeps the old item in the middle: going from 3 to 5
			// with 40 px rows, the offset starts at 80, drawing item 3 (step -2) exactly at the
			// centre, then slides to 0.
			ValueAnimator roll = ValueAnimator.ofFloat((target - old) * itemHeight(), 0f);
			roll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scrollOffset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			roll.setDuration(200L);
			roll.start();
		} else {
			invalidate();
		}
	}

	private int itemHeight() {
		// e.g. 80 px rows for 40 px text.
		return textSize * 2;
	}

	/** The text of the item steps away from the current one, or null where there is none. */
	private String itemAt(int steps) {
		int count = adapter.getItemsCount();
		int index = currentItem + steps;
		if (cyclic) {
			// The double modulo turns negative indexes positive; without cyclic, an index out of
			// range gets null from getItem and that row is skipped.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		// One digit width more than the longest item, as margin, e.g. five widths of "0" for
		// four-digit years.
		float width = paint.measureText("0") * (length + 1);
		if (label != null) {
			// Room for the label plus a gap of half the text size.
			width += paint.measureText(label) + textSize / 2;
		}
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so this moves the baseline down by half the glyph height and centres
		// the text on each row's y.
		float baseline = -(metrics.ascent + metrics.descent) / 2;
		// Three rows each side, one more than the two visible, so a row is already drawn when a
		// drag slides it in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int steps = -half; steps <= half; steps++) {
			String item = itemAt(steps);
			if (item == null) {
				continue;
			}
			paint.setColor(steps == 0 ? CURRENT_COLOR : ITEM_COLOR);
			canvas.drawText(item, centerX, centerY + steps * itemHeight + scrollOffset + baseline, paint);
		}
		paint.setColor(CURRENT_COLOR);
		if (label != null) {
			paint.setTextAlign(Paint.Align.LEFT);
			float itemWidth = paint.measureText(itemAt(0));
			// The label starts a quarter text size to the right of the centred current item.
			canvas.drawText(label, centerX + itemWidth / 2 + textSize / 4, centerY + baseline, paint);
		}
		// The two lines frame the middle row, half a row above and below the centre.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		int itemHeight = itemHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Returning true on down is needed to receive the moves that follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				// dragging down brings the earlier items into the middle
				while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
					scrollOffset -= itemHeight;
					// With 40 px rows, an offset of 25 exceeds 20 and becomes -15, and the wheel
					// steps one item back; a fast drag can step several items in one move.
					setCurrentItem(currentItem - 1, false);
				}
				while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
					scrollOffset += itemHeight;
					setCurrentItem(currentItem + 1, false);
				}
				// At a non-cyclic end the loops stop, so the offset is held at half a row and the
				// wheel goes no further.
				scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The chosen item is whichever one is in the middle; release only snaps the rows
				// back, without animation.
				scrollOffset = 0;
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
