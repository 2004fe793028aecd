/*
 * Dialog for picking a start and end time of day on four cyclic wheels, animating its content in
 * on show and out on dismiss. setTime stores the initial values, and onCreate builds the wheels
 * from them and wires CancelClickListener and ConfirmClickListener. ConfirmClickListener writes
 * the chosen values back into the package-visible fields that the getters read. Dismissing first
 * runs an animation whose DismissAnimatorListener calls finishDismiss, which performs the real
 * dismiss.
 */
package com.normetia.swatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.normetia.swatch.R;
import com.normetia.swatch.util.DensityUtil;
import com.normetia.swatch.view.date.NumericWheelAdapter;
import com.normetia.swatch.view.date.WheelView;

public class TimePickerDialog extends Dialog {
	
	private String title;
	private int width;
	private int height;
	Context context;
	private View rootView;
	private View contentLayout;
	private int contentHeight;
	private Button confirmButton;
	private Button cancelButton;
	private TextView titleView;
	
	View.OnClickListener confirmListener;
	
	/**
	 * Package-visible so that ConfirmClickListener can store the chosen values directly.
	 */
	int hour;
	int minute;
	int endHour;
	int endMinute;
	
	public TimePickerDialog(Context context, int width, int height, String title) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
		this.width = width;
		this.height = height;
		this.title = title;
	}	
	
	/**
	 * Must be called before the first show, because onCreate reads these fields when it positions
	 * the wheels.
	 */
	public void setTime(int hour, int minute, int endHour, int endMinute) {
		this.hour = hour;
		this.minute = minute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}
	
	public int getHour() {
		return hour;
	}
	
	public int getMinute() {
		return minute;
	}
	
	public int getEndHour() {
		return endHour;
	}
	
	public int getEndMinute() {
		return endMinute;
	}
	
	public void setOnConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	/**
	 * The current item index is used as the value itself, so ConfirmClickListener relies on the
	 * adapter starting at 0. onCreate passes upper bounds of 23 for hours and 59 for minutes.
	 */
	private void setupWheel(WheelView wheelView, int currentItemIndex, int labelStringId, int entries) {
		wheelView.setAdapter(new NumericWheelAdapter(0, entries));
		wheelView.setCyclic(true);//循环滚动
		wheelView.setLabel(context.getResources().getString(labelStringId)); //标签			
		wheelView.setCurrentItem(currentItemIndex, false);
		wheelView.textSize = DensityUtil.dpToPx(context, 14.0F);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set, because Android accepts window features only before
		// the content view is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		rootView = View.inflate(context, R.layout.dialog_time_picker, null);
		ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(width, height);
		setContentView(rootView, contentViewParams);
		setCanceledOnTouchOutside(true);
		contentLayout = findViewById(R.id.contentLayout);
		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText(title);
		LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		// The content starts pushed down by a top margin equal to the full height. With a height
		// of 1000, it is 600 tall and sits 1000 down until show moves it up by 600.
		contentHeight = height * 3 / 5;
		contentLayoutParams.height = contentHeight;
		contentLayoutParams.topMargin = height;
		
		WheelView hourWheel = (WheelView) findViewById(R.id.hour);
		WheelView minuteWheel = (WheelView) findViewById(R.id.minute);
		WheelView endHourWheel = (WheelView) findViewById(R.id.endHour);
		WheelView endMinuteWheel = (WheelView) findViewById(R.id.endMinute);
		
		setupWheel(hourWheel, hour, R.string.hour, 23);
		setupWheel(minuteWheel, minute, R.string.minute, 59);
		setupWheel(endHourWheel, endHour, R.string.hour, 23);
		setupWheel(endMinuteWheel, endMinute, R.string.minute, 59);
		
		
		confirmButton = (Button) findViewById(R.id.confirm);
		cancelButton = (Button) findViewById(R.id.cancel);
		
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		confirmButton.setOnClickListener(new ConfirmClickListener(this, hourWheel, minuteWheel, endHourWheel, endMinuteWheel));
				
	}
	
	@Override
	public void show() {
		super.show();		
		AnimatorSet animatorSet = new AnimatorSet();
		// The background fades in over 100 ms while the content slides up by contentHeight over
		// 200 ms, starting from its current translation.
		animatorSet.playTogether(ObjectAnimator.ofFloat(rootView, "alpha", 0,1).setDuration(100), ObjectAnimator.ofFloat(contentLayout, "translationY", -contentHeight).setDuration(200));
		animatorSet.start();
	}
	
	/**
	 * Called when the dismiss animation has ended.
	 */
	final void finishDismiss() {
		// Bypasses the animated override to actually close the window.
		super.dismiss();
	}

	@Override
	public void dismiss() {
		// The content slides to +contentHeight first, then the background fades out. Only when
		// that set ends does finishDismiss close the dialog, so both button handlers go through
		// this animation.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator  backGroundAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1,0).setDuration(100);
		ObjectAnimator  dialogContentAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", contentHeight).setDuration(200);
		animatorSet.playSequentially(dialogContentAnimator, backGroundAnimator);
		animatorSet.addListener(new DismissAnimatorListener(this));
		animatorSet.start();
	}
	

}
