package com.normetia.swatch.dialog;

import com.nineoldandroids.animation.Animator;

/**
 * Only onAnimationEnd reacts; it removes the dialog through finishDismiss. The other callbacks stay empty.
 */
class DismissAnimatorListener implements Animator.AnimatorListener {
final TimePickerDialog dialog;

DismissAnimatorListener(TimePickerDialog dialog) {
	super();
	this.dialog = dialog;
}

@Override
public void onAnimationStart(Animator animation) {
	
}

@Override
public void onAnimationRepeat(Animator animation) {
	
}

@Override
public void onAnimationEnd(Animator animation) {

	dialog.finishDismiss();
	
}

@Override
public void onAnimationCancel(Animator animation) {
	
}	
}
