/*
 * Popup dismiss listener that marks the popup as closed and restores the layer button's image,
 * keeping popupShowing in step with the popup.
 */
package com.normetia.swatch.fragment;

import android.widget.PopupWindow;

import com.normetia.swatch.R;

class HistoryRouteFragment$4$1 implements PopupWindow.OnDismissListener {
	final HistoryRouteFragment$4 outer;
	
	HistoryRouteFragment$4$1(HistoryRouteFragment$4 histRouteFragment$4) {
		outer = histRouteFragment$4;
	}

	@Override
	public void onDismiss() {
		outer.outer.popupShowing = false;
		outer.outer.layerButton.setImageResource(R.drawable.more_sel);
	}
}
