/*
 * Shows a weekly timetable as a grid of 5 columns and 8 rows, with weekdays across and lessons
 * down, and draws a "+" in every cell. setData fills infoTable and gives each course a palette
 * color. refresh marks the grid for rebuilding, and the next onDraw replaces all child views with
 * one rounded, colored button for each run of consecutive lessons of the same course. A single tap
 * on the grid places one tap button centered in the touched cell. Its tag is a one-element list
 * holding that cell's entry. Set the click and long-click listeners before any button is built,
 * because each button keeps the listener held when it was created.
 */
package com.normetia.swatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.normetia.swatch.R;
import com.normetia.swatch.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurriculumLayout extends FrameLayout{
    // weekday -> (lesson -> course)
    SparseArray<SparseArray<CurriculumInfo>> infoTable=new SparseArray<SparseArray<CurriculumInfo>>();
    /**
     * Set by refresh and cleared by the next onDraw, so child buttons are rebuilt once per refresh
     * and not on every redraw.
     */
    private boolean needsRebuild = true;
    /**
     * The button placed by the last tap; removeTapButton detaches it before a new one is made. A
     * rebuild in onDraw removes it along with all other children.
     */
    StatedButton tapButton;

    /**
     * Cell size in pixels, computed only on the first onDraw as width/5 and height/8, and not
     * recomputed if the view is resized later.
     */
    int columnWidth;
    int rowHeight;
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    private GestureDetector gestureDetector;
    View.OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private Integer[] colorPalette=new Integer[]{0xff267fed,0xff2aa3ef,0xff74bd16,0xfff660a7,0xffb54ee7,0xffef433f,0xffd5953a,0xffdf6d45,
    0xff0d86b3,0xff5a20e0,0xffd5156f,0xffa5e027,0xff11a31f,0xff0186f7};
    /**
     * Maps a course name to its color; addStatedButton looks up the name of the first entry in a
     * run.
     */
    private Map<String,Integer> courseColors=new HashMap<String, Integer>();
    /**
     * removeViewInLayout detaches the view without requesting a new layout pass, and the field
     * keeps its reference.
     */
    public void removeTapButton(){
        if(tapButton!=null)
        removeViewInLayout(this.tapButton);
    }
    public CurriculumLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    public CurriculumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public CurriculumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    /**
     * Called by every constructor. onTouchEvent forwards all events to this detector, and only
     * single taps are handled.
     */
    public void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Scales the touch position to 5 columns and 8 rows and truncates it. On a view
                // 500 px wide, a tap at x=230 gives 230/500*5 = 2.3, which becomes weekday 2.
                int weekday = (int) (event.getX() / getWidth() * 5);
                int lesson = (int) (event.getY() / getHeight() * 8);
                Log.w("onSingleTapUp()", "weekday:" + weekday + ",lesson:" + lesson);
                removeTapButton();
                tapButton = new StatedButton(getContext());
                Drawable res = getResources().getDrawable(R.drawable.churiculum_btn);
                // The tap button takes the drawable's intrinsic size and is centered in its cell
                // by splitting the leftover width and height evenly between both sides.
                FrameLayout.LayoutParams params = new LayoutParams(res.getIntrinsicWidth(), res.getIntrinsicHeight());
                params.leftMargin = (weekday) * columnWidth + (columnWidth - params.width) / 2;
                params.topMargin = lesson * rowHeight + (rowHeight - params.height) / 2;
                addView(tapButton, params);
                tapButton.setBackgroundDrawable(res);
                SparseArray<CurriculumInfo> day=infoTable.get(weekday);
                // A tap on an empty cell or an empty day still tags the button with a list holding
                // one null element.
                CurriculumInfo info=day!=null?day.get(lesson):null;
                List<CurriculumInfo> list=new ArrayList<CurriculumInfo>();
                list.add(info);
                tapButton.setTag(list);
                tapButton.setOnClickListener(clickListener);
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Paint, font metrics and cell size are created once, on the first draw, when the view
        // already has its size.
        if(paint==null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.sp2px(getContext(),14.0F));
            paint.setColor(0xff89539b);
            fontMetrics=paint.getFontMetrics();
            columnWidth=getWidth()/5;
            rowHeight=getHeight()/8;
        }
        // draw a "+" centered in every cell of the 5x8 grid
        float width=paint.measureText("+");
        for (int i = 0; i <5; i++) {
            for (int j = 0; j <8; j++) {
                // Baseline that centers the glyph in row j: half the row height, plus half the
                // font's full height, minus the descent, plus j row heights.
                float y=rowHeight/2-fontMetrics.descent+(fontMetrics.bottom-fontMetrics.top)/2+j*rowHeight;
                c.drawText("+",columnWidth/2-width/2+i*columnWidth,y,paint);
            }
        }
        // Children are rebuilt only here, while drawing. With an empty table the flag is still
        // cleared and the existing children stay.
        if(needsRebuild){
            needsRebuild=false;
            if(infoTable.size()==0)return;
            removeAllViewsInLayout();
            for (int i=0;i<5;i++){
                SparseArray<CurriculumInfo> table=infoTable.get(i);
                if(table==null||table.size()<=0)continue;
                // count is the number of lessons stored for this day. A day with exactly one
                // lesson uses the shortcut branch, which builds its button at once.
                int count=table.size();
                CurriculumInfo start=null;
                List<CurriculumInfo> infoList=new ArrayList<CurriculumInfo>();
                // consecutive lessons of the same course are merged into one button
                for (int j=0;j<8;j++){
                    CurriculumInfo temp=table.get(j);
                    if(temp!=null&&!TextUtils.isEmpty(temp.courseName)){
                        if(count>1){
                            // start holds the previous slot's entry, or null for an empty slot, so
                            // a gap ends a run even between lessons with the same name. For
                            // example, lessons 1, 2 and 4 all named Math give one button for 1-2
                            // and another for 4.
                            if(start==null||!temp.courseName.equals(start.courseName)){
                                if(infoList.size()>0){
                                    addStatedButton(infoList);
                                    infoList=new ArrayList<CurriculumInfo>();
                                    infoList.add(temp);
                                }else{
                                    infoList.add(temp);
                                }
                            }else{
                                infoList.add(temp);
                            }
                        }else if (count==1){
                            infoList.add(temp);
                            addStatedButton(infoList);
                            infoList=null;
                            break;
                        }
                    }
                    start=temp;
                }
                // Flushes the last open run. infoList is null only when the single-lesson branch
                // has already built its button.
                if(infoList != null&&infoList.size()>0) {
                    CurriculumInfo info = infoList.get(0);
                    addStatedButton(infoList);
                }
            }

        }
        super.onDraw(c);
    }

    /**
     * Replaces infoTable and the color map with the list's entries. Each distinct course draws
     * a random palette color without repeats. After all 14 are used, the palette refills. Buttons
     * change only after refresh().
     */
    public void setData(List<CurriculumInfo> list) {
        infoTable.clear();
        courseColors.clear();
        List<Integer> colorList=new ArrayList< Integer>(Arrays.asList(colorPalette));
        for (CurriculumInfo info : list) {
            addInfo(info.lesson, info.weekday, info.courseName);
            if(colorList.isEmpty()){
                colorList=new ArrayList< Integer>(Arrays.asList(colorPalette));
            }
            // Entries with an empty course name are stored but get no color, and onDraw builds no
            // button for them. A name that repeats keeps the color it was given first.
            if(!TextUtils.isEmpty(info.courseName)&&!courseColors.containsKey(info.courseName)){
                // Picks a random index among the colors still left and removes that color. With 3
                // colors left, Math.random()*3 truncates to index 0, 1 or 2.
                int number = (int) (Math.random() * colorList.size());
                courseColors.put(info.courseName,colorList.get(number));
                colorList.remove(number);
            }
        }
    }
    /**
     * Creates the day's map on first use and overwrites any entry already stored at that lesson,
     * so the later of two duplicates wins. No color is assigned here.
     */
    public void addInfo(int lesson,int weekday,String courseName){
        SparseArray<CurriculumInfo> table=infoTable.get(weekday);
        if(table==null){
            table=new SparseArray<CurriculumInfo>();

        }
        CurriculumInfo info = new CurriculumInfo();
        info.lesson=lesson;
        info.weekday=weekday;
        info.courseName=courseName;
        table.put(lesson, info);
        infoTable.put(weekday,table);
    }
    /**
     * Needed after setData or addInfo; the rebuild happens in the onDraw that invalidate triggers.
     */
    public void refresh(){
        needsRebuild=true;
        invalidate();
    }
    /**
     * Builds one button for a run of one course; list must be non-empty and ordered by lesson,
     * since position and color come from the first entry. A run of 3 lessons with rowHeight 100 is
     * 3*100-10 = 290 px tall, inset 5 px on each side of its cells.
     */
    private StatedButton addStatedButton(List<CurriculumInfo> list) {
        StatedButton button = new StatedButton(getContext());
        CurriculumInfo info=list.get(0);
        Log.w("addStatedButtonc()","size:"+list.size());
        FrameLayout.LayoutParams params = new LayoutParams(columnWidth - 10, rowHeight * list.size() - 10);
        params.leftMargin = info.weekday * columnWidth + 5;
        params.topMargin = info.lesson * rowHeight + 5;
        addView(button, params);
        button.setwidth(columnWidth - 10);
        button.setheight(rowHeight * list.size() - 10);
        // Tagging the button with the run list lets the click and long-click listeners see which
        // lessons it covers.
        button.setTag(list);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(20);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(2,0xffaeaeae);
        int color=courseColors.get(info.courseName);
        gd.setColor(color);
        button.setBackgroundDrawable(gd);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xffffffff);
        button.setTextSize(14);
        button.setText(info.courseName);
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        return button;
    }


    public void setOnCurriculumClickLestener(OnClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public void setOnCurriculumDeleteLestener(OnLongClickListener longClickListener) {
        this.longClickListener=longClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    /**
     * Returning true claims the whole gesture, so the detector receives both the down and the up
     * events it needs to report a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Holder for one timetable cell. When drawn, weekday selects the column (0-4) and lesson
     * selects the row (0-7).
     */
    public static class CurriculumInfo{
        public String courseName;
        public int weekday;
        public int lesson;
        public  CurriculumInfo(){}
    }
}
