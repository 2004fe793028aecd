/*
 * A dialog for setting one course name on a group of grid cells. On open it collects the lesson
 * entities behind the cells, shows the span from the first lesson's start to the last lesson's
 * end, and pre-fills the first cell's name. OK writes the name into every cell's entity and saves.
 * Cancel only closes.
 */
package com.normetia.swatch.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.normetia.swatch.R;
import com.normetia.swatch.util.TimeFormatUtil;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.entity.ClassInfoEntity;
import com.normetia.swatch.view.CurriculumLayout;
import com.normetia.swatch.view.StatedButton;

import java.util.ArrayList;
import java.util.List;

class CurriculumScheduleFragment$MyDialog extends Dialog implements View.OnClickListener {
    Context                    context;
    StatedButton               cancelButton;
    StatedButton               okButton;
    /**
     * infos are the grid cells this dialog edits. Each cell's lesson indexes the fragment's
     * classInfos.
     */
    List<CurriculumLayout.CurriculumInfo> infos;
    private EditText           nameInput;
    /**
     * One entity per cell, in cell order, used only to build the time label.
     */
    List<ClassInfoEntity>      entities;
    private TextView timeText;
    final CurriculumScheduleFragment fragment;

    public CurriculumScheduleFragment$MyDialog(CurriculumScheduleFragment fragment, Context context, List infos) {
        super(context, R.style.my_dailog_style);
        this.fragment = fragment;
        this.context = context;
        this.infos = infos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curriculum_set_course);
        cancelButton = (StatedButton) findViewById(R.id.curriculum_cancel_button);
        okButton = (StatedButton) findViewById(R.id.curriculum_ok_button);
        timeText = (TextView) findViewById(R.id.tv_curriculum_time);
        nameInput = (EditText) findViewById(R.id.ed_curriculum_name);
        entities = new ArrayList<ClassInfoEntity>();
        for (CurriculumLayout.CurriculumInfo info : infos) {
            ClassInfoEntity entity = (ClassInfoEntity) fragment.classInfos.get(info.lesson);
            entities.add(entity);
        }
        // infos needs at least one cell, since element 0 is read without a check.
        ClassInfoEntity start = entities.get(0);
        ClassInfoEntity end = entities.get(entities.size() - 1);
        // The span is shown only if both the first start hour and the last end hour are above 0.
        // An hour of 0 is taken as a time not set.
        if (start.getStart_H() > 0 && end.getEnd_H() > 0) {
            timeText.setText(String.format("%s:%s ~ %s:%s", new Object[]{TimeFormatUtil.format(start.getStart_H()), TimeFormatUtil.format(start.getStart_M()), TimeFormatUtil.format(end.getEnd_H()), TimeFormatUtil.format(end.getEnd_M())}));
        } else {
            timeText.setVisibility(View.INVISIBLE);
            // A hidden label still keeps its space, so its height is cut to 10 to close the gap.
            timeText.getLayoutParams().height = 10;
        }
        // The input starts with the first cell's current name. It is empty for a blank cell.
        nameInput.setText(infos.get(0).courseName);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.curriculum_ok_button:
                String courseName = nameInput.getText().toString();
                // An empty name shows a prompt and returns, so the dialog stays open.
                if (TextUtils.isEmpty(courseName)) {
                    ToastUtil.show(this.context, R.string.curriculum_input_course_name);
                    return;
                }
                for (CurriculumLayout.CurriculumInfo info : infos) {
                    ClassInfoEntity entity = (ClassInfoEntity) fragment.classInfos.get(info.lesson);
                    info.courseName = courseName;
                    // Every cell gets the same name, written through the setter for its own
                    // weekday.
                    fragment.applyItemToEntity(entity, info);
                    fragment.classInfos.set(info.lesson, entity);
                }
                // After the upload starts, control falls into the cancel case, so the dialog
                // closes.
                fragment.uploadClassInfo();
            case R.id.curriculum_cancel_button:
                // Cancel only closes. Names already changed in the cells stay in memory.
                dismiss();
            default:
                return;
        }
    }
}
