/*
 * Saves the schedule to the server and redraws the grid when the save succeeds. The request wraps
 * one object under "entity". It carries the device serial, the current time, the switch state and
 * every lesson entity.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.util.JsonUtil;
import com.normetia.swatch.entity.ClassInfoEntity;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.view.CurriculumLayout;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CurriculumScheduleFragment$6 extends ApiAction {
    final CurriculumScheduleFragment fragment;

    CurriculumScheduleFragment$6(CurriculumScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object request(int apiAction) {
        return buildSaveRequest(apiAction);
    }

    /**
     * deviceSerial is set only by the query response, so a save relies on that query having
     * answered first.
     */
    public String buildSaveRequest(int actionCode) {
        JSONObject dataInfo = new JSONObject();
        try {
            dataInfo.put("_id", fragment.deviceSerial);
            dataInfo.put("Data", new Date());
            dataInfo.put("State", fragment.switchState);
            JSONArray classInfoArray = new JSONArray();
            for (ClassInfoEntity classInfo : fragment.classInfos) {
                // Each entity is turned into JSON text and parsed back, so it goes into the array
                // as a nested object, not a string.
                classInfoArray.put(new JSONObject(JsonUtil.toJson(classInfo)));
            }
            dataInfo.put("SHX520_ClassInfoEntity", classInfoArray);
        } catch (JSONException e) {
            // A JSONException is only printed. The request is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }
        return fragment.apiClient.requestJson(Api.getApi(actionCode), "{\"entity\":" + dataInfo.toString() + "}", String.class, fragment.activity);
    }

    @Override
    public void response(ReturnValue returnValue) {
        // A failed save changes nothing on screen and keeps the edited classInfos in memory.
        if (returnValue.isSuccess) {
            fragment.curriculumLayout.removeTapButton();
            ToastUtil.show(fragment.activity, R.string.save_success);
            // The grid is rebuilt from the in-memory list just saved, not re-read from the server.
            List<CurriculumLayout.CurriculumInfo> infos = fragment.buildLayoutInfos(fragment.classInfos);
            fragment.curriculumLayout.setData(infos);
            fragment.curriculumLayout.refresh();
        }
    }
}
