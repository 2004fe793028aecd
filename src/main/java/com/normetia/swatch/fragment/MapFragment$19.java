/*
 * Server action that posts a caller-supplied parameter map through the shared ApiClient instance.
 * When the ReturnValue reports success, it shows a short add-successful toast; otherwise it shows
 * nothing.
 */
package com.normetia.swatch.fragment;

import android.widget.Toast;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ApiClient;

import java.util.Map;

class MapFragment$19 extends ApiAction {
    private Map params;
    MapFragment outerFragment;

    MapFragment$19(MapFragment outerFragment, Map params) {
        this.outerFragment = outerFragment;
        this.params = params;
    }

    @Override
    public boolean isSuccessed(Object paramObject) {
        boolean bool = isResultOk((String) paramObject);
        return bool;
    }

    @Override
    public Object request(int paramInt) {
        return fetchData(paramInt);
    }

    public String fetchData(int paramInt) {
        // This uses ApiClient.getInstance() rather than the fragment's apiClient field used by the
        // other actions.
        return ApiClient.getInstance().request(Api.getApi(paramInt), this.params, String.class, this.outerFragment.activity);
    }

    @Override
    public void response(ReturnValue paramReturnValue) {
        if (paramReturnValue.isSuccess)
            Toast.makeText(this.outerFragment.activity, this.outerFragment.getResources().getString(R.string.add_successful), Toast.LENGTH_SHORT).show();
    }

    /**
     * Success here is only the base ApiAction check, with no test of the reply's content, whereas
     * MapFragment$13 also requires "0".
     */
    public boolean isResultOk(String paramString) {
        boolean bool = super.isSuccessed(paramString);
        return bool;
    }
}
