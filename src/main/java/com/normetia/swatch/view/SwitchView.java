/*
 * Keeps one boolean that onDraw paints and performClick flips. Both constructors make the view
 * clickable, so a tap reaches performClick.
 */
package com.normetia.swatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.normetia.swatch.util.DensityUtil;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * listener; setSwitchStatus only shows a state and tells nobody.
 */
public class SwitchView extends View {
	public interface OnSwitchChangeListener {
		void onSwitchChanged(View view, boolean on);
	}

	private static final int COLOR_ON = 0xff4cd964;
	private static final int COLOR_OFF = 0xffcccccc;

	private boolean on;
	private OnSwitchChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchView(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	public void setSwitchStatus(boolean on) {
		this.on = on;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// The state flips and the listener runs before super.performClick, so click listeners set
		// with setOnClickListener already see the new state.
		on = !on;
		invalidate();
		if (listener != null) {
			listener.onSwitchChanged(this, on);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 52 by 30 dp, unless the parent sets an exact size or a smaller limit, which resolveSize
		// honours.
		int width = resolveSize(DensityUtil.dpToPx(getContext(), 52), widthMeasureSpec);
		int height = resolveSize(DensityUtil.dpToPx(getContext(), 30), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the inner height makes both ends of the track full semicircles.
		float radius = height / 2f;
		track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		paint.setColor(on ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, radius, radius, paint);
		// the thumb sits at the right end when on, at the left end when off
		float thumbX = on ? track.right - radius : track.left + radius;
		paint.setColor(0xffffffff);
		// The thumb is 2 dp smaller than the track's half height, e.g. 13 dp in a 30 dp tall
		// track, which leaves a rim of track colour around it.
		canvas.drawCircle(thumbX, track.centerY(), radius - DensityUtil.dpToPx(getContext(), 2), paint);
	}
}
