/*
 * Confirms a long-press delete: it blanks the course name of every cell in the pressed view's tag,
 * writes the blanks into the matching lesson entities, and then saves once.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.normetia.swatch.entity.ClassInfoEntity;
import com.normetia.swatch.view.CurriculumLayout;

import java.util.List;

class CurriculumScheduleFragment$4$1 implements DialogInterface.OnClickListener {
    final CurriculumScheduleFragment$4 owner;
    private final View view;

    CurriculumScheduleFragment$4$1(CurriculumScheduleFragment$4 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each cell's lesson indexes classInfos, and its weekday picks which of the entity's day
        // setters is written.
        for (CurriculumLayout.CurriculumInfo info : (List<CurriculumLayout.CurriculumInfo>) view.getTag()) {
            ClassInfoEntity entity = (ClassInfoEntity) owner.fragment.classInfos.get(info.lesson);
            // An empty name is what marks the cell as deleted when the entity is written.
            info.courseName = "";

            owner.fragment.applyItemToEntity(entity, info);
            owner.fragment.classInfos.set(info.lesson, entity);
        }
        // One upload covers all cleared cells, after the loop.
        owner.fragment.uploadClassInfo();
    }
}
