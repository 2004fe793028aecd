package com.normetia.swatch.fragment;

import android.view.View;

class GoogleMapFragment$7
  implements View.OnClickListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$7(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    // Each click flips moreExpanded. Only the expanding click opens the menu; collapsing just
    // swaps the icon back.
    if (this.fragment.moreExpanded)
    {
      this.fragment.moreButton.setImageResource(2130837649);
      this.fragment.moreExpanded = false;
      this.fragment.logger.error("btn_more", "这段代码永远不会执行!");
    }
    else
    {
      this.fragment.moreButton.setImageResource(2130837647);
      this.fragment.moreExpanded = true;
      this.fragment.showMoreMenu(this.fragment.moreButton);
    }
  }
}
