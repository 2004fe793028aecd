/*
 * Routes clicks on the map screen's buttons and menu items by view id to actions on the owning
 * fragment. Most cases read or change fragment fields or the shared ManbuConfig.CurDevice. They
 * open dialogs and popups, toggle panels, start activities, or send a find-device request. Listen
 * and play hide rootLayout and run their work 100 ms later on the fragment's handler. The
 * work-mode popup is pre-selected from fragment.model, which the device-detail reply keeps up to
 * date.
 */
package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.activity.DeviceActivity;
import com.normetia.swatch.activity.TextPushActivity;
import com.normetia.swatch.activity.TimingPowerManageActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;

class GoogleMapFragment$2
implements View.OnClickListener
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$2(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    // One intent is built per click, but only item_3, item_5 and type_item_2 fill and use it.
    Intent intent = new Intent();
    switch (view.getId())
    {
    // These drawable ids serve as view ids. The detail reply maps the same ids from numberEdit's
    // tag to phoneNumbers slots: call 0, sms 1, sos 2, listen 3.
    case R.drawable.ic_call: 
    case R.drawable.ic_listen: 
    case R.drawable.ic_sms: 
    case R.drawable.ic_sos: 
      this.fragment.showInputDialog(view.getId());
      break;
    // Nothing happens without a current device. Device type 27 drops down popupWindow, types 36
    // and 40 toggle bottomLayout, and any other type does nothing.
    case R.id.title_back: 
      if (ManbuConfig.CurDevice != null) {
        switch (ManbuConfig.CurDevice.getDeviceTypeID())
        {
        case 27: 
          // An already showing popup is left alone, so showAsDropDown runs only on a closed one.
          // It is offset 50 px to the right of anchorView.
          if ((this.fragment.popupWindow != null) && (this.fragment.popupWindow.isShowing())) {
            break;
          }
          this.fragment.popupWindow.showAsDropDown(this.fragment.anchorView, 50, 0);
          break;
        case 36: 
        case 40: 
          // Toggles the side panel
          if (!this.fragment.panelVisible)
          {
            this.fragment.panelVisible = true;
            this.fragment.bottomLayout.setVisibility(View.VISIBLE);
            break;
          }
          this.fragment.bottomLayout.setVisibility(View.GONE);
          this.fragment.panelVisible = false;
          break;
        default: 
          break;
        }
      }
      break;
    case R.id.btn_power: 
      this.fragment.toggleBluetooth();
      break;
    // With no device, a toast is shown instead and no find request goes out.
    case R.id.btn_sos: 
      if (ManbuConfig.CurDevice == null)
      {
        ToastUtil.show(this.fragment.activity, R.string.no_device);
        break;
      }
      this.fragment.onButtonClick(this.fragment.btnSos);
      this.fragment.sendFindDevice();
      break;
    // The listen and play cases both hide rootLayout before their delayed runnable. Only listen
    // also resets btnPlay's background.
    case R.id.btn_listen: 
      this.fragment.btnPlay.setBackgroundResource(R.drawable.monitor_normal);
      this.fragment.rootLayout.setVisibility(View.INVISIBLE);
      this.fragment.handler.postDelayed(new GoogleMapFragment$2$2(this), 100L);
      break;
    case R.id.btn_play: 
      this.fragment.rootLayout.setVisibility(View.INVISIBLE);
      this.fragment.handler.postDelayed(new GoogleMapFragment$2$1(this), 100L);
      break;
    case R.id.item_2: 
      this.fragment.activity.openActivity(new Intent(this.fragment.activity, TextPushActivity.class));
      break;
    case R.id.item_3: 
      intent.setClass(this.fragment.activity, TimingPowerManageActivity.class);
      intent.putExtra("config", this.fragment.deviceConfig);
      this.fragment.activity.openActivity(intent);
      break;
    case R.id.item_4: 
      AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
      builder.setTitle(this.fragment.activity.getResources().getString(R.string.remote_power_title));
      builder.setMessage(this.fragment.activity.getResources().getString(R.string.remote_power_message));
      // The power on and power off buttons each get their own listener class.
      builder.setPositiveButton(this.fragment.activity.getResources().getString(R.string.power_on), new GoogleMapFragment$2$4(this))
        .setNegativeButton(this.fragment.activity.getResources().getString(R.string.power_off), new GoogleMapFragment$2$5(this));
      builder.show();
      break;
    case R.id.item_map_type: 
    case R.id.type_item_1: 
      // A second click on the same item closes the open menuWindow.
      if (this.fragment.menuWindow.isShowing())
      {
        this.fragment.menuWindow.dismiss();
        break;
      }
      // Gravity 17 is Gravity.CENTER, so the popup is centred over rootView.
      this.fragment.menuWindow.showAtLocation(this.fragment.rootView, 17, 0, 0);
      // Pre-selects the radio button of the current work mode
      if ((this.fragment.model != 1) && (this.fragment.model != -1))
      {
        // A model of -1, which the detail reply sets when a device has no config, selects mode_1
        // like model 1. Any value other than 1, -1 or 2 leaves the group's selection as it is.
        if (this.fragment.model == 2) {
          this.fragment.radioGroup.check(R.id.shr);
        }
      }
      else {
        this.fragment.radioGroup.check(R.id.mode_1);
      }
      // Each opening attaches a new listener instance, which replaces the previous one.
      this.fragment.radioGroup.setOnCheckedChangeListener(new GoogleMapFragment$2$3(this));
      break;
    // Both this case and type_item_2 start DeviceActivity through the fragment's startActivity
    // rather than activity.openActivity.
    case R.id.item_5: 
      intent.setClass(this.fragment.activity, DeviceActivity.class);
      this.fragment.startActivity(intent);
      break;
    // frame_voice needs a current device, whereas btn_voice below has no such check.
    case R.id.frame_voice: 
      if (ManbuConfig.CurDevice == null)
      {
        ToastUtil.show(this.fragment.activity, R.string.no_device);
        break;
      }
      this.fragment.toggleAddressQuery();
      break;
    case R.id.btn_voice: 
      this.fragment.toggleVoice();
      break;
    case R.id.type_item_2: 
      intent.setClass(this.fragment.activity, DeviceActivity.class);
      this.fragment.startActivity(intent);
      break;
    default: 
      break;
    }
  }
}
