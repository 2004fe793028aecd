/*
 * Action callback that makes the map view invisible but still laid out, unless the fragment is
 * hidden; it always returns true.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class MapFragment$16 implements BaseFragment.ActionCallBack
{
  final MapFragment outerFragment;

  MapFragment$16(MapFragment fragment)
  {
    outerFragment = fragment;
  }

  @Override
  public boolean onAction()
  {
    if (outerFragment.isHidden()) {
      return true;
    }
    outerFragment.mapView.setVisibility(View.INVISIBLE);

    return true;
  }
}
