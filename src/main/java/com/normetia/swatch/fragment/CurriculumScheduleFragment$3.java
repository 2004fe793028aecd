/*
 * Opens the course-name dialog for the grid cells behind a tapped view.
 */
package com.normetia.swatch.fragment;

import android.view.View;

import java.util.List;

class CurriculumScheduleFragment$3 implements View.OnClickListener {
    final CurriculumScheduleFragment fragment;

    CurriculumScheduleFragment$3(CurriculumScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tapped view's tag must be a List of CurriculumInfo cells; the dialog edits every
        // cell in it.
        List curriculumInfos = (List) view.getTag();
        // The dialog gets the fragment, to reach classInfos and the upload.
        CurriculumScheduleFragment$MyDialog dialog = new CurriculumScheduleFragment$MyDialog(fragment, fragment.activity, curriculumInfos);
        dialog.show();
    }
}
