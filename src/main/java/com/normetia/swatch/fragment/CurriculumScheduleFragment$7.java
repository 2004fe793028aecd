/*
 * Loads the device's schedule from the server. It sets the switch and the class list from the
 * reply, then redraws the grid and the lesson time labels.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.JsonUtil;
import com.normetia.swatch.entity.ClassInfoEntity;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.view.CurriculumLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CurriculumScheduleFragment$7 extends ApiAction {
    final CurriculumScheduleFragment fragment;

    CurriculumScheduleFragment$7(CurriculumScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object request(int apiAction) {
        return buildQueryRequest(apiAction);
    }

    public JSONObject buildQueryRequest(int actionCode) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The device is named by the current device's serial number, the only request parameter.
        paramMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        return fragment.apiClient.request(Api.getApi(actionCode), paramMap, JSONObject.class, fragment.activity);
    }

    @Override
    public void response(ReturnValue returnValue) {
        // The serial is stored before the success check, so later saves have an _id even when this
        // query failed.
        fragment.deviceSerial = ManbuConfig.getCurDeviceSerialnumber();
        if (returnValue.isSuccess) {
            JSONObject data = (JSONObject) returnValue.result;
            try {
                // If "State" is missing, getInt throws before the assignment. switchState and the
                // switch then stay as they were, but the class list is still read.
                fragment.switchState = data.getInt("State");
                if (fragment.switchState == 0) {
                    fragment.stateSwitch.setSwitchStatus(false);
                } else if (fragment.switchState == 1) {
                    fragment.stateSwitch.setSwitchStatus(true);
                } else {
                    // Any state besides 0 and 1 shows the switch as off, while switchState keeps
                    // the raw value.
                    fragment.stateSwitch.setSwitchStatus(false);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            JSONArray jsonArray = data.optJSONArray("SHX520_ClassInfoEntity");
            if (jsonArray != null) {
                List<ClassInfoEntity> list = (List) JsonUtil.fromJsonList(jsonArray.toString(), ClassInfoEntity.class);
                // A missing, unparsable or empty array leaves the current classInfos in place. On
                // first use that is the eight blank entities.
                fragment.classInfos = list == null || list.size() <= 0 ? fragment.classInfos : list;
            }
            List<CurriculumLayout.CurriculumInfo> infos = fragment.buildLayoutInfos(fragment.classInfos);
            fragment.curriculumLayout.setData(infos);
            fragment.curriculumLayout.refresh();
        }
        // Time labels refresh even on failure, from whatever classInfos holds.
        fragment.refreshTimeButtons();
    }
}
