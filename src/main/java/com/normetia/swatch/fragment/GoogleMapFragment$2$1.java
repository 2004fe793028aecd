/*
 * Opens the history route screen in the main content area. It picks HistoryRouteFragment when the
 * app runs in Chinese and GoogleHistoryRouteFragment otherwise, and records GoogleMapFragment as
 * the new screen's parent.
 */
package com.normetia.swatch.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuApplication;

class GoogleMapFragment$2$1 implements Runnable {
    final GoogleMapFragment$2 owner;

    GoogleMapFragment$2$1(GoogleMapFragment$2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FragmentManager fragmentManager = owner.fragment.activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment fragment;
        if(ManbuApplication.isChinese())
            fragment = new HistoryRouteFragment();
        else
            fragment = new GoogleHistoryRouteFragment();
        fragment.setParentClass(GoogleMapFragment.class);
        transaction.replace(R.id.content_framelayout, fragment);
        // Putting the change on the back stack lets the back button return to the map instead of
        // leaving the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
