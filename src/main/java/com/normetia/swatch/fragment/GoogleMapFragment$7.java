package com.normetia.swatch.fragment;

import android.view.View;

import com.normetia.swatch.R;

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
    if (this.fragment.menuOpen)
    {
      this.fragment.btnExtra.setImageResource(R.drawable.more_sel);
      this.fragment.menuOpen = false;
      this.fragment.logger.error("btn_more", "这段代码永远不会执行!");
    }
    else
    {
      this.fragment.btnExtra.setImageResource(R.drawable.more_open);
      this.fragment.menuOpen = true;
      this.fragment.menuWindow.showAsDropDown(this.fragment.btnExtra);
    }
  }
}
