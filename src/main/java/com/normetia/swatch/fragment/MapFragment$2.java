/*
 * Handles clicks on the map screen's buttons by matching the clicked view's id and acting on the
 * outer MapFragment's fields and methods. Many branches first check the static
 * ManbuConfig.CurDevice, using whether it is null, its device type ID or its online state to
 * decide between showing a toast and doing the work. One Intent is built for every click but is
 * filled only by branches that open an activity with setClass. The two location-related branches
 * hide composerLayout at once and post the rest of their work to uiHandler 100 ms later.
 */
package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.activity.DeviceActivity;
import com.normetia.swatch.activity.TextPushActivity;
import com.normetia.swatch.activity.TimingPowerManageActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;

/**
 * 地图界面顶层按钮点击事件
 */
class MapFragment$2 implements View.OnClickListener {
    /**
     * Outer fragment whose views, popups and state flags every branch reads and changes.
     */
    final MapFragment fragment;

    MapFragment$2(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int vid;
        // Created for each click even though only the trackOption/item_two and alarmOption
        // branches fill and use it.
        intent = new Intent();
        vid = v.getId();
        switch(vid) {
            // These drawable ids are used as view ids, and the clicked id is passed on to
            // showEditPopup. The device-detail response in MapFragment$24 matches editInput's tag
            // against these same four ids.
            case R.drawable.ic_call:
            case R.drawable.ic_listen:
            case R.drawable.ic_sms:
            case R.drawable.ic_sos: {
                this.fragment.showEditPopup(vid);
                break;
            }
            // What happens depends on the device type ID. Type 27 shows modePopup as a dropdown
            // under topBackButton, shifted 50 px to the right. Types 36 and 40 toggle
            // bottomBarLayout, and type 43 toggles bottomLeftLayout. Any other type, or a null
            // CurDevice, does nothing.
            case R.id.batteryTipText: {
                if(ManbuConfig.CurDevice != null) {
                    switch(ManbuConfig.CurDevice.getDeviceTypeID()) {
                        case 27: {
                            if(this.fragment.modePopup != null && this.fragment.modePopup.isShowing()) {
                                break;
                            }

                            this.fragment.modePopup.showAsDropDown(this.fragment.topBackButton, 50, 0);
                            break;
                        }
                        case 36:
                        case 40: {
                            // bottomPanelShown is flipped together with the visibility so the two
                            // stay in step: the first click shows the layout and the next one
                            // hides it. Types 36/40 and type 43 share this one flag.
                            if(!this.fragment.bottomPanelShown) {
                                this.fragment.bottomPanelShown = true;
                                this.fragment.bottomBarLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                this.fragment.bottomBarLayout.setVisibility(View.GONE);
                                this.fragment.bottomPanelShown = false;
                            }
                            break;
                        }
                        case 43: {
                            if(!this.fragment.bottomPanelShown) {
                                this.fragment.bottomPanelShown = true;
                                this.fragment.bottomLeftLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                this.fragment.bottomLeftLayout.setVisibility(View.GONE);
                                this.fragment.bottomPanelShown = false;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case R.id.btnDevicePlanetVertically: {
                // An online state equal to 1 only changes the button background and shows the
                // sos_state_open toast. Any other state, or no device at all, goes to
                // toggleBluetooth.
                if(ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
                    this.fragment.trackModeButton.setBackgroundResource(R.drawable.power_incentral);
                    ToastUtil.show(this.fragment.activity, this.fragment.activity.getResources().getString(R.string.sos_state_open));
                }
                else {
                    this.fragment.toggleBluetooth();
                }
                break;
            }
            case R.id.btnDevicePlanetSpeed: {
                // The checks run in order. Online state 1 shows a toast only. A null device shows
                // no_device. Otherwise standardModeButton is marked through updateModeButtons and
                // the device search starts. Because of && short-circuiting, a null CurDevice skips
                // the first test and reaches the second.
                if(ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
                    ToastUtil.show(this.fragment.activity, this.fragment.activity.getResources().getString(R.string.sos_state_open));
                }
                else if(ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.fragment.activity, R.string.no_device);
                }
                else {
                    this.fragment.updateModeButtons(this.fragment.standardModeButton);
                    this.fragment.startFindDevice();
                }
                break;
            }
            case R.id.btnFloors: {
                // The work after the button and layout changes is deferred 100 ms to
                // MapFragment$2$1 on uiHandler.
                this.fragment.satelliteModeButton.setBackgroundResource(R.drawable.monitor_normal);
                this.fragment.composerLayout.setVisibility(View.INVISIBLE);
                this.fragment.uiHandler.postDelayed(new MapFragment$2$1(this), 100L);
                break;
            }
            case R.id.btnDevicePlanetLocation: {
                this.fragment.composerLayout.setVisibility(View.INVISIBLE);
                this.fragment.uiHandler.postDelayed(new MapFragment$2$2(this), 100L);
                break;
            }
            case R.id.trackOption:
            case R.id.item_two: {
                intent.setClass(this.fragment.activity, DeviceActivity.class);
                this.fragment.startActivity(intent);
                break;
            }
            case R.id.modeOption:
            case R.id.item0ne: {
                // Acts as a toggle: clicking while the popup is open only dismisses it.
                if(this.fragment.mapTypePopup.isShowing()) {
                    this.fragment.mapTypePopup.dismiss();
                    break;
                }

                this.fragment.mapTypePopup.showAtLocation(this.fragment.rootView, Gravity.CENTER, 0, 0);
                // Preselects the radio button from pageModel. Values 1 or -1 check mode_1, 2
                // checks mode_2, and any other value leaves the group unchanged.
                if(this.fragment.pageModel != 1 && this.fragment.pageModel != -1) {
                    if(this.fragment.pageModel == 2) {
                        this.fragment.mapTypeGroup.check(R.id.mode_2);
                    }
                }
                else {
                    this.fragment.mapTypeGroup.check(R.id.mode_1);
                }

                // A new MapFragment$2$3 replaces the group's listener each time the popup opens.
                // It is attached after the check() call above.
                this.fragment.mapTypeGroup.setOnCheckedChangeListener(new MapFragment$2$3(this));
                break;
            }
            case R.id.btnPrivateSure: {
                this.fragment.toggleRecord();
                break;
            }
            case R.id.mapOptionContainer: {
                // Address lookup needs a selected device; without one only the no_device toast is
                // shown.
                if(ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.fragment.activity, R.string.no_device);
                }
                else {
                    this.fragment.toggleAddressQuery();
                }
                break;
            }
            case R.id.callOption: {
                // Uses its own new Intent rather than the shared one built at the top.
                this.fragment.activity.openActivity(new Intent(this.fragment.activity, TextPushActivity.class));
                break;
            }
            case R.id.alarmOption: {
                intent.setClass(this.fragment.activity, TimingPowerManageActivity.class);
                // deviceConfig is set by the device-detail response in MapFragment$24 and can be
                // null there, so the extra may carry null.
                intent.putExtra("config", this.fragment.deviceConfig);
                this.fragment.activity.openActivity(intent);
                break;
            }
            case R.id.sosOption: {
                // Remote power dialog. The positive, negative and neutral buttons each get their
                // own listener class. The neutral label's expression reduces to R.string.cancel
                // because the two drawable ids cancel out.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
                builder.setTitle(R.string.remote_power_title);
                builder.setMessage(this.fragment.activity.getResources().getString(R.string.remote_power_message));
                builder.setPositiveButton(this.fragment.activity.getResources().getString(R.string.power_on), new MapFragment$2$4(this))
                        .setNegativeButton(this.fragment.activity.getResources().getString(R.string.power_off), new MapFragment$2$5(this))
                        .setNeutralButton(this.fragment.activity.getResources().getString(R.drawable.composer_button_pressed - R.drawable.composer_button_pressed + R.string.cancel), new MapFragment$2$6(this));
                builder.show();
                break;
            }
        }
    }
}
