/*
 * Runnable that opens the parent-child interaction screen. It replaces the settings content area
 * with a new ParentChildrenInteractionFragment whose parent class is MapFragment, and adds the
 * change to the back stack so Back returns to the previous screen. It then sets the satellite-mode
 * button's background.
 */
package com.normetia.swatch.fragment;

import android.support.v4.app.FragmentTransaction;

import com.normetia.swatch.R;

class MapFragment$2$1 implements Runnable {
    final MapFragment$2 outerListener;

    MapFragment$2$1(MapFragment$2 listener) {
        outerListener = listener;
    }

    @Override
    public void run() {
        FragmentTransaction localFragmentTransaction = outerListener.fragment.activity.getSupportFragmentManager().beginTransaction();
        ParentChildrenInteractionFragment localParentChildrenInteractionFragment = new ParentChildrenInteractionFragment();
        localParentChildrenInteractionFragment.setParentClass(MapFragment.class);
        localFragmentTransaction.replace(R.id.settings_content, localParentChildrenInteractionFragment);
        localFragmentTransaction.addToBackStack(null);
        localFragmentTransaction.commit();
        outerListener.fragment.satelliteModeButton.setBackgroundResource(R.drawable.attention_ic);
    }
}
