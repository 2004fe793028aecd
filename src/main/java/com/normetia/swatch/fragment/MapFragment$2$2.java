/*
 * Runnable that opens the history-route screen in the settings content area. It picks
 * HistoryRouteFragment when ManbuApplication.isChinese() is true and GoogleHistoryRouteFragment
 * otherwise, sets MapFragment as its parent class, and adds the change to the back stack so Back
 * returns to the previous screen.
 */
package com.normetia.swatch.fragment;

import android.support.v4.app.FragmentTransaction;

import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuApplication;

class MapFragment$2$2 implements Runnable {
    final MapFragment$2 outerListener;

    MapFragment$2$2(MapFragment$2 listener) {
        outerListener = listener;
    }

    @Override
    public void run() {
        FragmentTransaction localFragmentTransaction = outerListener.fragment.activity.getSupportFragmentManager().beginTransaction();
        BaseFragment localBaseFragment;
        if (ManbuApplication.isChinese()) {
            localBaseFragment = new HistoryRouteFragment();
        } else {
            localBaseFragment = new GoogleHistoryRouteFragment();
        }
        localBaseFragment.setParentClass(MapFragment.class);
        localFragmentTransaction.replace(R.id.settings_content, localBaseFragment);
        localFragmentTransaction.addToBackStack(null);
        localFragmentTransaction.commit();
    }
}
