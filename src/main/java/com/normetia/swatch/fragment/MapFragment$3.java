/*
 * Handles reverse-geocode results by writing the looked-up address into the fragment's address
 * label; forward-geocode results are ignored.
 */
package com.normetia.swatch.fragment;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normetia.swatch.R;
import com.normetia.swatch.util.ToastUtil;

class MapFragment$3 implements GeocodeSearch.OnGeocodeSearchListener {
  final MapFragment fragment;

  MapFragment$3(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onGeocodeSearched(GeocodeResult result, int code) {}
  
  @Override
  public void onRegeocodeSearched(RegeocodeResult result, int code) {
    try {
      // This default text is kept when the search fails or returns no formatted address.
      String str = this.fragment.activity.getString(R.string.address_unknown);
      // Result code 0 counts as success here, and every link of the chain is null-checked before
      // use.
      if (code == 0 && result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
        // Example: a formatted address X becomes X followed by the suffix string, and only this
        // branch shows a toast.
        str = String.valueOf(result.getRegeocodeAddress().getFormatAddress()) + this.fragment.getString(R.string.address_suffix);
        ToastUtil.show(this.fragment.activity, str);
      } 
      this.fragment.addressTextView.setText(String.valueOf(this.fragment.getString(R.string.address_prefix)) + str);
      this.fragment.addressTextView.setWidth(200);
    } catch (Exception e) {
      this.fragment.logger.debug("onRegeocodeSearched()", e);
    } 
  }
}
