/*
 * OK button of the date-time wheel dialog. It takes the wheel's time text, pads each numeric part
 * to at least two digits, and writes the result into the EditText passed in.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.normetia.swatch.view.date.WheelMain;

class MapFragment$26 implements DialogInterface.OnClickListener {
    final MapFragment fragment;
    private final WheelMain wheelMain;
    private final EditText editText;

    MapFragment$26(MapFragment fragment, WheelMain wheelMain, EditText editText) {
        super();
        this.fragment = fragment;
        this.wheelMain = wheelMain;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Expects the date and the time separated by a space, with date parts joined by "-" and
        // time parts by ":". Text without a space throws on time[1], and a non-numeric part throws
        // NumberFormatException.
        String[] time = this.wheelMain.getTime().split(" ");
        String[] dateParts = time[0].split("-");
        String[] timeParts = time[1].split(":");
        String timeSuffix = "";
        int i = 0;
        for(; i < dateParts.length; ++i) {
            int datePart = Integer.valueOf(dateParts[i]).intValue();
            // Values 0 to 9 get a leading zero, so "3" becomes "03" and "12" stays "12". Each part
            // is followed by a "-".
            dateParts[i] = datePart >= 0 && datePart <= 9? "0" + datePart: String.valueOf(datePart);
            timeSuffix = timeSuffix + dateParts[i] + "-";
        }

        // Removes the trailing "-" and adds the space that separates the date from the time.
        timeSuffix = new StringBuilder(String.valueOf(timeSuffix.substring(0, timeSuffix.length() - 1))).append(" ").toString();
        i = 0;
        for(; i < timeParts.length; ++i) {
            int timePart = Integer.valueOf(timeParts[i]).intValue();
            timeParts[i] = timePart >= 0 && timePart <= 9? "0" + timePart: String.valueOf(timePart);
            timeSuffix = timeSuffix + timeParts[i] + ":";
        }

        // Removes the trailing ":". For example, time parts "5" and "7" end as "05:07".
        timeSuffix = timeSuffix.substring(0, timeSuffix.length() - 1);
        this.editText.setText(timeSuffix);
    }
}
