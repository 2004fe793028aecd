/*
 * Turns a choice in the popup's radio group into a work-mode command. The mode_2 button maps to
 * mode 2 and any other id to mode 1. The serial and mode are sent through the fragment's task
 * runner before the popup closes.
 */
package com.normetia.swatch.fragment;

import android.widget.RadioGroup;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ManbuConfig;

import java.util.HashMap;
import java.util.Map;

class MapFragment$2$3 implements RadioGroup.OnCheckedChangeListener
{
  final MapFragment$2 outerListener;

  MapFragment$2$3(MapFragment$2 listener)
  {
    outerListener = listener;
  }

  @Override
  public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
  {
    int i = 1;
    switch (paramInt) {
    case R.id.mode_2:
      i = 2;
      break;
    default:
      break;
    }
    Map localMap = new HashMap();
    localMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    localMap.put("Mode", Integer.valueOf(i));
    outerListener.fragment.taskRunner.execute(Api.SHX520SetWorkMode, new MapFragment$2$3$1(this, localMap), localMap);
    outerListener.fragment.mapTypePopup.dismiss();
  }
}
