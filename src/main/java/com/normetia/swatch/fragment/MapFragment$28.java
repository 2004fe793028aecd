/*
 * Timer task that polls the server for the current device and its location. When a reply is
 * non-null and the task has not been cancelled, it replaces ManbuConfig.CurDevice and hands
 * drawing to MapFragment$28$1 on the UI thread. It records the thread it runs on in
 * fragment.locateThread.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.MobileDevicAndLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

class MapFragment$28 extends TimerTask {
    final MapFragment fragment;
    // Set by stopTimer through cancel(): a poll still waiting for its reply then leaves
    // CurDevice and the map alone.
    volatile boolean cancelled = false;

    MapFragment$28(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean cancel() {
        // The flag is set before the timer task is cancelled so that a run already blocked in the
        // request sees it once the reply arrives. Because the field is volatile, the timer thread
        // sees a write made from another thread.
        this.cancelled = true;
        return super.cancel();
    }

    @Override
    public void run() {
        this.fragment.locateThread = Thread.currentThread();
        this.fragment.logger.info("StartTime()", "刷新数据......");
        Map params = new HashMap();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        MobileDevicAndLocation mobile = this.fragment.apiClient.request(Api.getApi(Api.GetMobileDevicAndLocation), params, MobileDevicAndLocation.class, this.fragment.activity);
        // Checked after the blocking request. A null reply, or a cancel during the wait, leaves
        // CurDevice unchanged and draws nothing.
        if(mobile != null && !this.cancelled) {
            ManbuConfig.CurDevice = mobile;
            this.fragment.activity.runOnUiThread(new MapFragment$28$1(this));
        }
    }
}
