/*
 * init() lays the buttons out on an arc around a control button and parks them, transparent, at
 * its centre; a click on the control calls expand() or fold(), which animate translation, alpha
 * and the icon's rotation over duration. foldedX and foldedY keep each button's offset to the
 * centre so fold() can send it back, and expanded is the one flag both animations read.
 */
package com.normetia.swatch.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.normetia.swatch.util.DensityUtil;

/**
 * A round control button that fans a set of image buttons out on an arc around itself and folds
 * them back. Each image button's view id is its image resource id, so one click listener can tell
 * them apart; a click on one folds the fan and is passed to that listener.
 */
public class ComposerLayout extends RelativeLayout {
	/** The control button at the bottom right; the fan opens from left to up. */
	public static final int ALIGN_RIGHT_BOTTOM = 1;
	/** The control button at the bottom centre; the fan opens from left over up to right. */
	public static final int CENTER_BOTTOM = 2;

	private RelativeLayout controlButton;
	private ImageView controlIcon;
	private ImageView[] buttons = new ImageView[0];
	private int[] foldedX = new int[0];
	private int[] foldedY = new int[0];
	private long duration;
	private boolean expanded;
	private View.OnClickListener buttonsListener;

	public ComposerLayout(Context context) {
		super(context);
	}

	public ComposerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the control button (background controlBackgroundId, icon controlIconId) and one button
	 * per image id, placed radius pixels from the control button's centre; the fan opens and
	 * folds in durationMs.
	 */
	public void init(int[] imageIds, int controlBackgroundId, int controlIconId, int align, int radius, long durationMs) {
		removeAllViews();
		duration = durationMs;
		expanded = false;
		// Sizes come from the drawables' own pixels, and all buttons share the size of the largest
		// image.
		int controlSize = sizeOf(controlBackgroundId, 48);
		int buttonSize = 0;
		for (int imageId : imageIds) {
			buttonSize = Math.max(buttonSize, sizeOf(imageId, 40));
		}
		// centre of the control button, with room for the fan above it (and to its left/right)
		int centerX = radius + Math.max(buttonSize, controlSize) / 2;
		int centerY = centerX;
		double startAngle = 180;
		// Angles run clockwise on screen because y grows downward: 180° is left, 270° straight up,
		// 360° right, so a sweep of 90 covers left to up and 180 covers left to right.
		double sweep = align == CENTER_BOTTOM ? 180 : 90;

		buttons = new ImageView[imageIds.length];
		foldedX = new int[imageIds.length];
		foldedY = new int[imageIds.length];
		for (int i = 0; i < imageIds.length; i++) {
			// With three images and sweep 90 the angles are 180°, 225° and 270°; a single image
			// sits mid-sweep, at 225° for ALIGN_RIGHT_BOTTOM, which also keeps the formula from
			// dividing by zero.
			double angle = Math.toRadians(imageIds.length == 1 ? startAngle + sweep / 2
					: startAngle + sweep * i / (imageIds.length - 1));
			int x = centerX + (int) Math.round(radius * Math.cos(angle));
			int y = centerY + (int) Math.round(radius * Math.sin(angle));
			ImageView button = new ImageView(getContext());
			button.setId(imageIds[i]);
			button.setImageResource(imageIds[i]);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fold();
					if (buttonsListener != null) {
						buttonsListener.onClick(v);
					}
				}
			});
			LayoutParams params = new LayoutParams(buttonSize, buttonSize);
			// Margins place the button's top-left corner so its centre is on the arc: the 225°
			// button at (53, 53) gets margins 33, 33.
			params.leftMargin = x - buttonSize / 2;
			params.topMargin = y - buttonSize / 2;
			addView(button, params);
			// folded, a button lies hidden under the control button
			foldedX[i] = centerX - x;
			foldedY[i] = centerY - y;
			// Translation by the centre minus the arc point, here (71, 71), draws the button at
			// the control's centre while its layout stays on the arc.
			button.setTranslationX(foldedX[i]);
			button.setTranslationY(foldedY[i]);
			button.setAlpha(0f);
			// Invisible as well as transparent, so parked buttons take no clicks.
			button.setVisibility(View.INVISIBLE);
			buttons[i] = button;
		}

		// Added after the buttons, so it is drawn over them and hides them when folded.
		controlButton = new RelativeLayout(getContext());
		controlButton.setBackgroundResource(controlBackgroundId);
		controlIcon = new ImageView(getContext());
		controlIcon.setImageResource(controlIconId);
		LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		controlButton.addView(controlIcon, iconParams);
		controlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					fold();
				} else {
					expand();
				}
			}
		});
		LayoutParams controlParams = new LayoutParams(controlSize, controlSize);
		controlParams.leftMargin = centerX - controlSize / 2;
		controlParams.topMargin = centerY - controlSize / 2;
		addView(controlButton, controlParams);
	}

	public void setButtonsOnClickListener(View.OnClickListener listener) {
		buttonsListener = listener;
	}

	public RelativeLayout getControlButton() {
		return controlButton;
	}

	private void expand() {
		expanded = true;
		controlIcon.animate().rotation(45f).setDuration(duration).start();
		for (ImageView button : buttons) {
			button.setVisibility(View.VISIBLE);
			button.animate().translationX(0).translationY(0).alpha(1f).setDuration(duration).start();
		}
	}

	private void fold() {
		expanded = false;
		controlIcon.animate().rotation(0f).setDuration(duration).start();
		for (int i = 0; i < buttons.length; i++) {
			final ImageView button = buttons[i];
			button.animate().translationX(foldedX[i]).translationY(foldedY[i]).alpha(0f).setDuration(duration)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							// An expand() started before the fold ended must win, so the button is
							// hidden only if the fan is still folded.
							if (!expanded) {
								button.setVisibility(View.INVISIBLE);
							}
						}
					}).start();
		}
	}

	/** The drawable's own width, or defaultDp when it has none (a colour). */
	private int sizeOf(int drawableId, int defaultDp) {
		Drawable drawable = getResources().getDrawable(drawableId);
		int size = drawable == null ? -1 : Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// A colour drawable reports -1, so it falls back to defaultDp, e.g. 48 dp.
		return size > 0 ? size : DensityUtil.dpToPx(getContext(), defaultDp);
	}
}
