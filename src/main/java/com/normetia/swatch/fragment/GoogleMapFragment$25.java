/*
 * Confirm listener of a date-time wheel dialog. It splits the wheel's text on the space, then the
 * date on '-' and the time on ':'. Each part is zero-padded to two digits, and the result is
 * written to text. For example, the time "9:5" becomes "09:05", and a date part 12 stays "12". The
 * text must contain a space and numeric parts, and negative parts are left unpadded.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.normetia.swatch.view.date.WheelMain;

class GoogleMapFragment$25
implements DialogInterface.OnClickListener
{
  final GoogleMapFragment fragment;
  private final WheelMain wheel;
  private final EditText text;
  
  GoogleMapFragment$25(GoogleMapFragment fragment, WheelMain wheel, EditText text)
  {
    this.fragment = fragment;
    this.wheel = wheel;
    this.text = text;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String[] dateTime = this.wheel.getTime().split(" ");
    String[] dateParts = dateTime[0].split("-");
    String[] timeParts = dateTime[1].split(":");
    String date = "";
    // Zero-pads every date and time part to two digits
    for (int i = 0; i < dateParts.length; i++)
    {
      int part = Integer.valueOf(dateParts[i]);
      dateParts[i] = part >= 0 && part <= 9 ? "0" + part : String.valueOf(part);
      date = date + dateParts[i] + "-";
    }
    // Drops the trailing '-' and adds the space before the time.
    String formatted = date.substring(0, date.length() - 1) + " ";
    for (int i = 0; i < timeParts.length; i++)
    {
      int part = Integer.valueOf(timeParts[i]);
      timeParts[i] = part >= 0 && part <= 9 ? "0" + part : String.valueOf(part);
      formatted = formatted + timeParts[i] + ":";
    }
    // Drops the trailing ':' left by the loop.
    String result = formatted.substring(0, formatted.length() - 1);
    this.text.setText(result);
  }
}
