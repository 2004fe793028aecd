/*
 * Action callback that always returns true, whatever the fragment's page model and the shared S520
 * work mode hold.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.ManbuConfig;

class MapFragment$14 implements BaseFragment.ActionCallBack
{
  final MapFragment outerFragment;

  MapFragment$14(MapFragment fragment)
  {
    outerFragment = fragment;
  }

  @Override
  public boolean onAction()
  {
    if ((outerFragment.pageModel == 1) && (ManbuConfig.S520WORK_MODE != 1)) {
      int workMode = ManbuConfig.S520WORK_MODE;
    }
    return true;
  }
}
