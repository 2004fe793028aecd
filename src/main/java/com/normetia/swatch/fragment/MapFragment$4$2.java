/*
 * Cancel-button listener that does nothing; AlertDialog closes itself, so both time fields stay
 * unchanged.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;

class MapFragment$4$2 implements DialogInterface.OnClickListener {
  final MapFragment$4 outer;

  MapFragment$4$2(MapFragment$4 outer) {
    this.outer = outer;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
