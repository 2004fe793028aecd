package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.view.date.WheelMain;

class GoogleMapFragment$3
  implements View.OnClickListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$3(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    switch (i)
    {
    // Any other id is the confirm button. Both field texts are stored before the dialog closes,
    // then passed on to setTimeRange.
    default:
      this.fragment.startTime = this.fragment.startEdit.getText().toString();
      this.fragment.endTime = this.fragment.endEdit.getText().toString();
      this.fragment.playbackWindow.dismiss();
      this.fragment.startLocationRequest(this.fragment.startTime, this.fragment.endTime);
      return;
    // the two time fields open the wheel picker below
    case R.id.editText_startime:
    case R.id.editText_endtime:
    }
    this.fragment.wheelMain = new WheelMain(paramView);
    // The positive listener is handed the clicked field view. The negative one gets only this
    // listener.
    new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.select_time).setPositiveButton(R.string.confirm, new GoogleMapFragment$3$1(this, paramView))
      .setNegativeButton(R.string.cancel, new GoogleMapFragment$3$2(this)).show();
  }
}
