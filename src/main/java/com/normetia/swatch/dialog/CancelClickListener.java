/*
 * Closes the owning TimePickerDialog when tapped; because dismiss is overridden there, closing
 * runs its slide-and-fade animation.
 */
package com.normetia.swatch.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
final TimePickerDialog dialog;

CancelClickListener(TimePickerDialog dialog) {
	super();
	this.dialog = dialog;
}

@Override
public void onClick(View v) {				
	dialog.dismiss();
}
	
}
