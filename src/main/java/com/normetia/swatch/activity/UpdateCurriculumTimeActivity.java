/*
 * Edits the class times of a lesson list handed in through the intent and pushes the list to the
 * watch. Each lesson becomes one row of items, with a numbered label and a "start ~ end" time.
 * Tapping a row opens a time picker, and confirming writes straight into that lesson and rebuilds
 * the rows. The right title button checks the order of the hours first and only then sends the
 * whole list with the incoming switch state. On success the edited list goes back to the caller
 * and the screen closes.
 */
package com.normetia.swatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normetia.swatch.R;
import com.normetia.swatch.adapter.CurriculumAdapter;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.dialog.TimePickerDialog;
import com.normetia.swatch.entity.ClassInfoEntity;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.JsonUtil;
import com.normetia.swatch.util.TimeFormatUtil;
import com.normetia.swatch.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCurriculumTimeActivity extends BaseActivity {

    private ListView curriculumList;

    List<ClassInfoEntity> classInfoList;
    TimePickerDialog timePicker;

    int switchState;
    /**
     * Row data shared with the adapter: refreshItems clears and refills this same list, and keys
     * and viewIds are handed to the adapter in matching order.
     */
    List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private String[] keys = new String[]{"lesson", "time"};

    CurriculumAdapter adapter = null;
    private int[] viewIds = new int[]{R.id.tv_lesson, R.id.btn_time_picker};

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_top:
                finish();
                break;
            case R.id.tv_backtitle_right:
//            将课表推送到手表
                if (!isTimeValid()) {
                    ToastUtil.show(context, R.string.curriculum_time_error);
                } else {
                    submitClassInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_curriculum_time);
        classInfoList = (List<ClassInfoEntity>) getIntent().getSerializableExtra("mClassInfoEntityList");
        // Forwarded unchanged as "State" in the submitted JSON; it is 0 when the extra is missing.
        switchState = getIntent().getIntExtra("switch_state",0);
        refreshItems();
        adapter = new CurriculumAdapter(context, items, R.layout.curriculum_time_item_layout, keys, viewIds);
        initListView();
        initItemClick();
    }

    /**
     * Rebuilds one row per lesson from classInfoList, which must be set before this runs. The
     * label formats the lesson string with a 1-based index, so the third lesson gets 3.
     */
    final void refreshItems() {
        items.clear();
        String lesson = getResources().getString(R.string.lesson_number);
        for(int i=0; i < classInfoList.size(); i++) {
            ClassInfoEntity classInfoEntity = classInfoList.get(i);

            HashMap<String, String> item = new HashMap<>();
            item.put(keys[0], String.format(lesson, i+1));
            item.put(keys[1],
                    String.format("%s:%s ~ %s:%s",
                            TimeFormatUtil.format(classInfoEntity.getStart_H()),
                            TimeFormatUtil.format(classInfoEntity.getStart_M()),
                            TimeFormatUtil.format(classInfoEntity.getEnd_H()),
                            TimeFormatUtil.format(classInfoEntity.getEnd_M())));
            items.add(item);
        }
    }

    protected void initListView() {
        curriculumList = (ListView) findViewById(R.id.lv_curriculum_time);
        curriculumList.setAdapter(adapter);
    }

    /**
     * Only hours are compared, so minutes never fail a check: lessons 8:00~8:50 and 8:10~9:00 pass
     * because 8 <= 8. A lesson from 10 to 11 followed by one starting at 9 fails. A null list
     * counts as valid.
     */
    private boolean isTimeValid() {
        if (classInfoList != null) {
            ClassInfoEntity preClassIn = null;
            boolean isValid = true;
            for (ClassInfoEntity stayInfo : classInfoList) {
                //小时为0的上课时间代表无效值，不考虑
                if (stayInfo.getStart_H() != 0 && stayInfo.getEnd_H() != 0) {
                    //该节课不能早于开始就结束，也不能早于上节课结束就开始
                    isValid = stayInfo.getStart_H() <= stayInfo.getEnd_H()
                            && (preClassIn == null || preClassIn.getStart_H() == 0 || preClassIn.getEnd_H() == 0
                            || preClassIn.getEnd_H() <= stayInfo.getStart_H());

                    if (!isValid)
                        return false;
                }

                // preClassIn moves on even for skipped lessons. A lesson after one with hour 0 is
                // therefore checked only against itself.
                preClassIn = stayInfo;
            }
            // Reaching here means no checked lesson failed, because any failure returns false
            // inside the loop.
            return isValid;
        }
        return true;
    }

    private void submitClassInfo() {
        taskRunner.execute(Api.SHX520SetClassInfo, new ApiAction() {
            @Override
            public Object request(int apiNumber) {
                return sendRequest(apiNumber);
            }

            // JsonUtil turns each lesson into JSON text, which is parsed back so it nests as an
            // object. The finished object is wrapped as {"entity": ...} before requestJson sends
            // it.
            public String sendRequest(int apiNumber) {
                JSONObject json = new JSONObject();
                try {
                    json.put("_id", ManbuConfig.getCurDeviceSerialnumber());
                    json.put("Data", new Date());
                    json.put("State", switchState);
                    JSONArray jsonClassInfoList = new JSONArray();

                    for (ClassInfoEntity entity : classInfoList) {
                        JSONObject classInfoObject = new JSONObject(JsonUtil.toJson(entity));
                        jsonClassInfoList.put(classInfoObject);
                    }
                    json.put("SHX520_ClassInfoEntity", jsonClassInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String entity = "{\"entity\":" + json.toString() + "}";
                return apiClient.requestJson(Api.getApi(apiNumber), entity, String.class, context);
            }

            @Override
            public void response(final ReturnValue mReturnValue) {
                if (mReturnValue.isSuccess) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("mClassInfoEntityList", (Serializable)classInfoList);
                    // -1 is Activity.RESULT_OK. The intent only carries the edited list back to
                    // the caller; it does not start MainActivity.
                    setResult(-1, intent);
                    finish();
                } else {
                    ToastUtil.show(context, R.string.fail);
                }
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (timePicker != null && timePicker.isShowing())
            timePicker.dismiss();
        super.onDestroy();
    }

    protected void initItemClick() {
        curriculumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择上课时间
                final ClassInfoEntity entity = classInfoList.get(position);

                // Any picker still open is closed before a new one replaces the field, so at most
                // one is shown.
                if (timePicker != null && timePicker.isShowing())
                    timePicker.dismiss();
                timePicker = new TimePickerDialog(context, getScreenWidth(), getScreenHeight(), getResources().getString(R.string.class_time));
                timePicker.setTime(entity.getStart_H(), entity.getStart_M(),
                        entity.getEnd_H(), entity.getEnd_M());
                timePicker.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setStart_H(timePicker.getHour());
                        entity.setStart_M(timePicker.getMinute());
                        entity.setEnd_H(timePicker.getEndHour());
                        entity.setEnd_M(timePicker.getEndMinute());
                        refreshItems();
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }
                });
                timePicker.show();
            }
        });
    }
}
