/*
 * Shows a weekly timetable of eight lessons by five weekdays for the current device. classInfos
 * holds one entity per lesson and is the single source for the grid, the lesson buttons and the
 * time labels. The fragment loads the list from the server in onResume and saves the whole list
 * after each edit, switch toggle or delete. Tapping a lesson button animates its time label in or
 * out. Tapping a time label or the settings button opens the time editor, whose result replaces
 * classInfos.
 */
package com.normetia.swatch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.normetia.swatch.R;
import com.normetia.swatch.activity.UpdateCurriculumTimeActivity;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.util.TimeFormatUtil;
import com.normetia.swatch.entity.ClassInfoEntity;
import com.normetia.swatch.view.CurriculumLayout;
import com.normetia.swatch.view.StatedButton;
import com.normetia.swatch.view.SwitchView;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CurriculumScheduleFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void initViews(View rootView) {
        // The titleText check makes the title and the listeners get set up only on the first call.
        if (titleText == null) {
            rootView.setBackgroundResource(R.drawable.background);
            titleText = (TextView) rootView.findViewById(R.id.title_textview);

            TextView dataText = (TextView) rootView.findViewById(R.id.tv_day_curriculum_time);
            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_day_bottom_layout);
            bottomLayout.setVisibility(View.VISIBLE);
            // The title comes from a fixed index in a shared string array.
            titleText.setText(activity.getResources().getStringArray(R.array.device_details_list)[3]);
            dataText.setText("");

            settingsButton = (ImageButton) rootView.findViewById(R.id.ib_sport_settings);
            settingsButton.setOnClickListener(new CurriculumScheduleFragment$1(this));

            stateSwitch = (SwitchView) rootView.findViewById(R.id.sv_curriculum_schedule_switch);
            stateSwitch.setOnSwitchChangeListener(new CurriculumScheduleFragment$2(this));

        }
    }

    /**
     * The alarm switch state as last set, 1 on and 0 off. It is sent with every save.
     */
    int switchState;
    private ImageButton settingsButton;
    private LinearLayout   bottomLayout;
    SwitchView     stateSwitch;
    private TextView       titleText;
    CurriculumLayout curriculumLayout;// 课程表布局

    /**
     * Index i across dayButtons, timeButtons and classInfos is the same lesson.
     */
    Button[] dayButtons = new Button[8];// 第1至8节
    StatedButton[] timeButtons = new StatedButton[8];// 上课时间

    /**
     * The lesson whose time button is shown, or -1 when none is.
     */
    private int selectedPosition = -1;
    private TextView monthText;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupTitleBar();
        rootView = inflater.inflate(R.layout.activity_schedule, null);
        curriculumLayout = (CurriculumLayout) rootView.findViewById(R.id.curriculum_layout);

        monthText = (TextView) rootView.findViewById(R.id.headerText);

        dayButtons[0] = (Button) rootView.findViewById(R.id.day1);
        dayButtons[1] = (Button) rootView.findViewById(R.id.day2);
        dayButtons[2] = (Button) rootView.findViewById(R.id.day3);
        dayButtons[3] = (Button) rootView.findViewById(R.id.day4);
        dayButtons[4] = (Button) rootView.findViewById(R.id.day5);
        dayButtons[5] = (Button) rootView.findViewById(R.id.day6);
        dayButtons[6] = (Button) rootView.findViewById(R.id.day7);
        dayButtons[7] = (Button) rootView.findViewById(R.id.day8);

        timeButtons[0] = (StatedButton) rootView.findViewById(R.id.time1);
        timeButtons[1] = (StatedButton) rootView.findViewById(R.id.time2);
        timeButtons[2] = (StatedButton) rootView.findViewById(R.id.time3);
        timeButtons[3] = (StatedButton) rootView.findViewById(R.id.time4);
        timeButtons[4] = (StatedButton) rootView.findViewById(R.id.time5);
        timeButtons[5] = (StatedButton) rootView.findViewById(R.id.time6);
        timeButtons[6] = (StatedButton) rootView.findViewById(R.id.time7);
        timeButtons[7] = (StatedButton) rootView.findViewById(R.id.time8);

        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so +1 gives the month number; March is 2, shown as 3.
        monthText.setText(String.format("%d" + activity.getResources().getString(R.string.curriculum_schedule_month), (calendar.get(Calendar.MONTH) + 1)));
        for (int i = 0; i < dayButtons.length; i++) {
            TextView dateButton = dayButtons[i];
            final StatedButton timeButton = timeButtons[i];
            dateButton.setText(String.valueOf(i + 1));
            dateButton.setOnClickListener(this);
            timeButton.setOnClickListener(this);
            // Time buttons start transparent and INVISIBLE. The show animation makes a button
            // visible on its first frame.
            ViewHelper.setAlpha(timeButton, 0.0f);
            timeButton.setVisibility(View.INVISIBLE);

            // The tag holds the lesson index, which onClick reads back.
            dateButton.setTag(i);
            timeButton.setTag(i);
        }
        curriculumLayout.setOnCurriculumClickLestener(new CurriculumScheduleFragment$3(this));

        curriculumLayout.setOnCurriculumDeleteLestener(new CurriculumScheduleFragment$4(this));

        // Blank data is built only on first creation. If classInfos already exists, the grid waits
        // for the query started in onResume.
        if (classInfos == null) {
            classInfos = new ArrayList<ClassInfoEntity>(8);

            for (int i = 0; i < 8; i++) {
                ClassInfoEntity entity = new ClassInfoEntity();
                classInfos.add(entity);
            }
            List<CurriculumLayout.CurriculumInfo> infos = buildLayoutInfos(classInfos);
            curriculumLayout.setData(infos);
            curriculumLayout.refresh();
            refreshTimeButtons();

        }
        // Posting runs the positioning after layout, when button heights are known.
        rootView.post(new CurriculumScheduleFragment$5(this));

        return rootView;
    }

    /**
     * The eight lesson entities. Each holds five weekday course names and the lesson's start and
     * end times.
     */
    List<ClassInfoEntity> classInfos;

    String deviceSerial;// 设备序列号

    void applyItemToEntity(ClassInfoEntity entity, CurriculumLayout.CurriculumInfo item) {
        Class<ClassInfoEntity> clazz = ClassInfoEntity.class;
        // weekday is 0-based and the setters are numbered from 1, so weekday 0 calls setD1 and
        // weekday 4 calls setD5.
        int day = item.weekday + 1;
        try {
            Method method = clazz.getMethod("setD" + day, String.class);
            try {
                // Any reflection failure is only printed, and the entity keeps its old value.
                method.invoke(entity, item.courseName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    final void uploadClassInfo() {
        // The save action builds the request from the current classInfos. On success it redraws
        // the grid.
        taskRunner.execute(Api.SHX520SetClassInfo, new CurriculumScheduleFragment$6(this), null);
    }

    List<CurriculumLayout.CurriculumInfo> buildLayoutInfos(List<ClassInfoEntity> classInfos) {
        List<CurriculumLayout.CurriculumInfo> infos = null;
        try {
            infos = new ArrayList<CurriculumLayout.CurriculumInfo>();
            // Only getD1 to getD5 are read, so the grid has five weekday columns.
            Method[] getMethods = new Method[5];
            for (int i = 0; i < getMethods.length; i++) {
                getMethods[i] = ClassInfoEntity.class.getMethod("getD" + (i + 1));
            }

            for (int i = 0; i < classInfos.size(); i++) {
                ClassInfoEntity classInfo = classInfos.get(i);
                // Lessons are renamed 1..n by position, and the lesson buttons show that name.
                classInfo.setName(String.valueOf(i + 1));
                // More than eight entities would overrun dayButtons. The catch below then returns
                // null.
                dayButtons[i].setText(classInfo.getName());

                for (int j = 0; j < getMethods.length; j++) {
                    String val = (String) getMethods[j].invoke(classInfo);
                    CurriculumLayout.CurriculumInfo layoutInfo = new CurriculumLayout.CurriculumInfo();
                    // The list is lesson-major: the cell for lesson i and weekday j is at index i
                    // × 5 + j. Lesson 2, weekday 3 is index 13.
                    layoutInfo.lesson = i;
                    layoutInfo.courseName = val;
                    layoutInfo.weekday = j;
                    infos.add(layoutInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null rather than a partly filled list.
            infos = null;
        }
        return infos;
    }

    final void refreshTimeButtons() {
        if (classInfos != null) {
            for (int i = 0; i < classInfos.size(); i++) {
                ClassInfoEntity info = classInfos.get(i);
                // Each lesson's label is built from its four time parts. Lesson i fills
                // timeButtons[i].
                timeButtons[i].setText(
                        String.format("%s:%s ~ %s:%s",
                                TimeFormatUtil.format(info.getStart_H()), TimeFormatUtil.format(info.getStart_M())
                                , TimeFormatUtil.format(info.getEnd_H()), TimeFormatUtil.format(info.getEnd_M())));
            }
        }
    }

    @Override
    public void onResume() {
        // Every resume re-queries the server, so the screen reflects the device after returning
        // from the time editor.
        taskRunner.execute(Api.SHX520GetClassInfo, new CurriculumScheduleFragment$7(this), null);
        super.onResume();
    }

    private void animateSelect(final int finalPosition) {

        selectedPosition = finalPosition;
        ValueAnimator anima = ValueAnimator.ofFloat(0f, 1f);
        anima.addUpdateListener(new CurriculumScheduleFragment$8(this, finalPosition));
        anima.setDuration(300L);
        anima.start();

    }

    private void animateDeselect(final int position) {
        selectedPosition = -1;

        ValueAnimator anima = ValueAnimator.ofFloat(1f, 0f);
        anima.addUpdateListener(new CurriculumScheduleFragment$9(this, position));
        anima.setDuration(300L);
        anima.start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Request code 100 is the one used by openSettings and the time buttons. The returned
            // list replaces classInfos outright.
            classInfos = (List<ClassInfoEntity>) data.getSerializableExtra("mClassInfoEntityList");
            // Only the time labels refresh here. The grid keeps the cells it was last given.
            refreshTimeButtons();
        }
    }

    /**
     * The header's settings button opens the lesson times, like a time button.
     */
    final void openSettings() {
        Intent intent = new Intent(activity, UpdateCurriculumTimeActivity.class);
        // The list is passed whole. The time editor returns it under the same key, read in
        // onActivityResult.
        intent.putExtra("mClassInfoEntityList", (Serializable) classInfos);
        intent.putExtra("switch_state", switchState);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.day1:
            case R.id.day2:
            case R.id.day3:
            case R.id.day4:
            case R.id.day5:
            case R.id.day6:
            case R.id.day7:
            case R.id.day8:
                int position = (Integer) view.getTag();
                if (selectedPosition != -1) {
                    // Tapping the shown lesson hides it and stops. Tapping another lesson hides
                    // the old one and then shows the new one. If lesson 2 is shown, tapping 5
                    // hides 2 and shows 5, and tapping 5 again leaves none shown.
                    boolean animateAgain = selectedPosition == position;
                    animateDeselect(selectedPosition);
                    if (animateAgain) {
                        break;
                    }
                }
                animateSelect(position);
                break;
            case R.id.time1:
            case R.id.time2:
            case R.id.time3:
            case R.id.time4:
            case R.id.time5:
            case R.id.time6:
            case R.id.time7:
            case R.id.time8:
                // Every time button opens the editor the same way, with request code 100.
                Intent intent = new Intent(activity, UpdateCurriculumTimeActivity.class);
                intent.putExtra("mClassInfoEntityList", (Serializable) classInfos);
                intent.putExtra("switch_state", switchState);
                activity.startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }
}
