/*
 * Toggles the device-list popup under the map overlay when the title is clicked. The first click
 * builds the popup: it inflates the layout, sizes it to full width and a quarter of the screen
 * height, wires the pull-to-refresh, dismiss and item-click listeners, requests the first page of
 * ten devices and shows it. Later clicks hide the popup if it is showing, or show the same
 * instance again, so its listeners and list are built once.
 */
package com.normetia.swatch.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.normetia.swatch.R;

class MapFragment$10 implements View.OnClickListener
{
  final MapFragment outerFragment;

  MapFragment$10(MapFragment fragment)
  {
    outerFragment = fragment;
  }

  @Override
  public void onClick(View paramView)
  {
    // Each click spins the title icon 540 degrees about its own centre (relative-to-self mode 1,
    // pivot 0.5) over one second.
    Animation localRotateAnimation = new RotateAnimation(0.0F, 540.0F, 1, 0.5F, 1, 0.5F);
    localRotateAnimation.setDuration(1000L);
    outerFragment.titleIcon.startAnimation(localRotateAnimation);
    if (outerFragment.infoPopup == null)
    {
      View popupView = ((LayoutInflater)outerFragment.activity.getSystemService("layout_inflater")).inflate(R.layout.popup_device_list, null);

      outerFragment.deviceListView = ((PullableListView)popupView.findViewById(R.id.DeviceListView_lv));
      outerFragment.deviceListView.setFocusable(true);
      outerFragment.deviceListView.setFocusableInTouchMode(true);
      // A width of -1 is MATCH_PARENT; if getScreenHeight returns 1920, the popup is 480 pixels
      // high.
      outerFragment.infoPopup = new PopupWindow(popupView, -1, outerFragment.activity.getScreenHeight() / 4);
      outerFragment.infoPopup.setAnimationStyle(R.style.RightPopupAnimation);
      outerFragment.infoPopup.setBackgroundDrawable(new BitmapDrawable());
      outerFragment.pullRefreshLayout = ((PullToRefreshLayout)popupView.findViewById(R.id.refresh_view));
      outerFragment.infoPopup.setFocusable(true);
      outerFragment.pullRefreshLayout.setOnRefreshListener(new MapFragment$10$1(this));

      outerFragment.loadDeviceList(1, 10);
      outerFragment.infoPopup.showAsDropDown(outerFragment.mapOverlayLayout, 0, 0);
      outerFragment.infoPopup.setOnDismissListener(new MapFragment$10$2(this));

      outerFragment.deviceListView.setOnItemClickListener(new MapFragment$10$3(this));
      outerFragment.titleIcon.setBackgroundResource(R.drawable.choice_button_down_ic);
    } else if (outerFragment.infoPopup.isShowing()) {
      outerFragment.infoPopup.dismiss();
      outerFragment.titleIcon.setBackgroundResource(R.drawable.choice_button_down_ic);
    } else {
      outerFragment.infoPopup.showAsDropDown(outerFragment.mapOverlayLayout, 0, 0);
    }
  }
}
