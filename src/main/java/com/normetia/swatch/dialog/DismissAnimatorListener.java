package com.normetia.swatch.dialog;

import com.b.a.a_2;
import com.b.a.b;

/**
 * Only b reacts; it removes the dialog through finishDismiss. The other callbacks stay empty.
 */
class DismissAnimatorListener implements b {
final TimePickerDialog dialog;

DismissAnimatorListener(TimePickerDialog dialog) {
	super();
	this.dialog = dialog;
}

@Override
public void a(a_2 animation) {
	
}

@Override
public void d(a_2 animation) {
	
}

@Override
public void b(a_2 animation) {

	dialog.finishDismiss();
	
}

@Override
public void c(a_2 animation) {
	
}	
}
