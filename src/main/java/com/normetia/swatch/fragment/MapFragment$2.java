package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.normetia.swatch.activity.DeviceActivity;
import com.normetia.swatch.activity.TextPushActivity;
import com.normetia.swatch.activity.TimingPowerManageActivity;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;

/**
 * 地图界面顶层按钮点击事件
 */
class MapFragment$2 implements View.OnClickListener {
    final MapFragment fragment;

    MapFragment$2(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Dispatches every top-level button by view id. Ids not listed here do nothing. One Intent is
     * built per click, but only the branches that start an activity use it.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int vid;
        intent = new Intent();
        vid = v.getId();
        switch(vid) {
            // These four ids all open the number edit popup. The clicked id is passed on so the
            // popup knows which number is being edited.
            case 2130837620:
            case 2130837704:
            case 2130837770:
            case 2130837856: {
                this.fragment.showEditPopup(vid);
                break;
            }
            // What happens depends on the current device type. With no current device, or a type
            // other than 27, 36, 40 or 43, the click is ignored.
            case 2131558564: {
                if(ManbuConfig.CurDevice != null) {
                    switch(ManbuConfig.CurDevice.getDeviceTypeID()) {
                        case 27: {
                            // A mode popup that is already showing is left alone rather than shown
                            // again.
                            if(this.fragment.modePopup != null && this.fragment.modePopup.isShowing()) {
                                break;
                            }

                            this.fragment.modePopup.showAsDropDown(this.fragment.topBackButton, 50, 0);
                            break;
                        }
                        case 36:
                        case 40: {
                            // bottomPanelShown must flip together with the visibility (0 is
                            // VISIBLE, 8 is GONE), or the next click toggles the wrong way. Types
                            // 36 and 40 toggle the bottom bar; type 43 toggles the left panel with
                            // the same flag.
                            if(!this.fragment.bottomPanelShown) {
                                this.fragment.bottomPanelShown = true;
                                this.fragment.bottomBarLayout.setVisibility(0);
                            }
                            else {
                                this.fragment.bottomBarLayout.setVisibility(8);
                                this.fragment.bottomPanelShown = false;
                            }
                            break;
                        }
                        case 43: {
                            if(!this.fragment.bottomPanelShown) {
                                this.fragment.bottomPanelShown = true;
                                this.fragment.bottomLeftLayout.setVisibility(0);
                            }
                            else {
                                this.fragment.bottomLeftLayout.setVisibility(8);
                                this.fragment.bottomPanelShown = false;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 2131558697: {
                // Online state 1 only resets the button background and shows a message. Any other
                // state, including having no current device, sends the Bluetooth control.
                if(ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
                    this.fragment.trackModeButton.setBackgroundResource(2130837517);
                    ToastUtil.show(this.fragment.activity, this.fragment.activity.getResources().getString(2131230981));
                }
                else {
                    this.fragment.toggleBluetooth();
                }
                break;
            }
            case 2131558698: {
                // The online check runs before the null check, so the device search starts only
                // for a known device whose state is not 1.
                if(ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
                    ToastUtil.show(this.fragment.activity, this.fragment.activity.getResources().getString(2131230981));
                }
                else if(ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.fragment.activity, 2131230808);
                }
                else {
                    this.fragment.updateModeButtons(this.fragment.standardModeButton);
                    this.fragment.startFindDevice();
                }
                break;
            }
            case 2131558699: {
                this.fragment.satelliteModeButton.setBackgroundResource(2130837898);
                // 4 is INVISIBLE, so the layout keeps its space. The follow-up work runs 100 ms
                // later on the UI handler.
                this.fragment.composerLayout.setVisibility(4);
                this.fragment.uiHandler.postDelayed(new MapFragment$2$1(this), 100L);
                break;
            }
            case 2131558700: {
                this.fragment.composerLayout.setVisibility(4);
                this.fragment.uiHandler.postDelayed(new MapFragment$2$2(this), 100L);
                break;
            }
            case 2131558710:
            case 2131558765: {
                intent.setClass(this.fragment.activity, DeviceActivity.class);
                this.fragment.startActivity(intent);
                break;
            }
            case 2131558709:
            case 2131558764: {
                // A second click on either map-type button closes the popup instead of reopening
                // it.
                if(this.fragment.mapTypePopup.isShowing()) {
                    this.fragment.mapTypePopup.dismiss();
                    break;
                }

                this.fragment.mapTypePopup.showAtLocation(this.fragment.rootView, Gravity.CENTER, 0, 0);
                // pageModel 1 or -1 preselects the first option and 2 the second. Other values
                // leave the group as it was. A new listener replaces the old one on every open.
                if(this.fragment.pageModel != 1 && this.fragment.pageModel != -1) {
                    if(this.fragment.pageModel == 2) {
                        this.fragment.mapTypeGroup.check(2131558837);
                    }
                }
                else {
                    this.fragment.mapTypeGroup.check(2131558836);
                }

                this.fragment.mapTypeGroup.setOnCheckedChangeListener(new MapFragment$2$3(this));
                break;
            }
            case 2131558718: {
                this.fragment.toggleRecord();
                break;
            }
            case 2131558712: {
                if(ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.fragment.activity, 2131230808);
                }
                else {
                    this.fragment.toggleAddressQuery();
                }
                break;
            }
            case 2131558706: {
                this.fragment.activity.openActivity(new Intent(this.fragment.activity, TextPushActivity.class));
                break;
            }
            case 2131558707: {
                intent.setClass(this.fragment.activity, TimingPowerManageActivity.class);
                // The device configuration stored by the last detail load is passed as the
                // "config" extra. It can be null when that load had no config.
                intent.putExtra("config", this.fragment.deviceConfig);
                this.fragment.activity.openActivity(intent);
                break;
            }
            case 2131558708: {
                // A three-button dialog; each button has its own listener class.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
                builder.setTitle(2131231089);
                builder.setMessage(this.fragment.activity.getResources().getString(2131231090));
                builder.setPositiveButton(this.fragment.activity.getResources().getString(2131231072), new MapFragment$2$4(this))
                        .setNegativeButton(this.fragment.activity.getResources().getString(2131231073), new MapFragment$2$5(this))
                        .setNeutralButton(this.fragment.activity.getResources().getString(2130837777 - 2130837777 + 2131230777), new MapFragment$2$6(this));
                builder.show();
                break;
            }
        }
    }
}
