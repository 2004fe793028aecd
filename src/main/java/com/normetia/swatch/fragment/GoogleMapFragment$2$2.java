/*
 * Replaces the main content with ParentChildrenInteractionFragment and records GoogleMapFragment
 * as its parent. The change goes on the back stack so back returns here. The play button is then
 * reset to its default left background.
 */
package com.normetia.swatch.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.normetia.swatch.R;

class GoogleMapFragment$2$2 implements Runnable {
    final GoogleMapFragment$2 owner;

    GoogleMapFragment$2$2(GoogleMapFragment$2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FragmentManager fragmentManager = owner.fragment.activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ParentChildrenInteractionFragment fragment = new ParentChildrenInteractionFragment();
        fragment.setParentClass(GoogleMapFragment.class);
        transaction.replace(R.id.content_framelayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        this.owner.fragment.btnPlay.setBackgroundResource(R.drawable.bg_left_btn);
    }
}
