/*
 * Shows the no_trace text as a toast, reading it from the activity's resources.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.util.ToastUtil;

class MapFragment$29$3 implements Runnable {
    final MapFragment$29 parent;

    MapFragment$29$3(MapFragment$29 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        String msg = this.parent.fragment.activity.getResources().getString(R.string.no_trace);
        ToastUtil.show(this.parent.fragment.activity, msg);
    }
}
