/*
 * Long-pressing a grid cell shows a confirm/cancel dialog. Only the confirm button gets a
 * listener, which deletes the pressed cells.
 */
package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.normetia.swatch.R;

class CurriculumScheduleFragment$4 implements View.OnLongClickListener {
    final CurriculumScheduleFragment fragment;

    CurriculumScheduleFragment$4(CurriculumScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle(fragment.activity.getResources().getString(R.string.curriculum_delete_title));
        // The pressed view travels to the confirm listener, which reads the cells from its tag.
        // Cancel has no listener, so it only closes the dialog.
        builder.setPositiveButton(fragment.activity.getResources().getString(R.string.confirm), new CurriculumScheduleFragment$4$1(this, view)).setNegativeButton(fragment.activity.getResources().getString(R.string.cancel), null);
        builder.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
