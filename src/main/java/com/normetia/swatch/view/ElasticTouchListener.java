/*
 * Drags a view up and down by half the finger movement and animates it back to where it started
 * when the finger lifts. On the first touch it records the touched view as the target. If that
 * view is a ViewGroup with children, it also records the children and their original tops and
 * bottoms, and from then on it moves the children instead of the target. A non-empty originRect
 * marks that a drag has moved something, and springBack uses it or the saved offsets to restore
 * positions. While a spring-back animation runs, enabled is false and touches are ignored.
 */
package com.normetia.swatch.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ElasticTouchListener implements View.OnTouchListener {
    /**
     * Captured once, on the first touch, and never updated afterwards, so children added later are
     * not moved.
     */
    View target;
    View[] children;
    Rect originRect=new Rect();
    boolean enabled=true;
    /**
     * Child positions at capture time, in the same order as children; springBack restores them.
     */
    int[] originTops;
    int[] originBottoms;
    /**
     * Finger y from the previous event, reset to 0 on up or cancel.
     */
    private float lastY;

    @Override
    public boolean onTouch(View v,MotionEvent event) {
        if(target==null&&children==null){
            if(v instanceof ViewGroup){
                ViewGroup viewGroup=(ViewGroup)v;
                int childCount=viewGroup.getChildCount();
                if(childCount>0){
                    children=new View[childCount];
                    originTops=new int[childCount];
                    originBottoms=new int[childCount];
                    for (int i=0;i<childCount;i++){
                        children[i]=viewGroup.getChildAt(i);
                        originTops[i]=children[i].getTop();
                        originBottoms[i]=children[i].getBottom();
                    }
                }
            }
            target=v;
        }
        // Returning false while disabled lets the touch pass on, so events are dropped during a
        // spring-back.
        if(!enabled||(target==null&&children==null)) {
            return false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When lastY is 0, as after an up or cancel with no new down, the current y is
                // used, so the step is 0. dValue is positive when the finger moves up.
                float y=lastY==0?event.getY():lastY;
                float y2=event.getY();
                int dValue= (int) (y-y2);
                lastY=y2;
                if(canDrag()) {
                    // The target's bounds are saved only on the first moved step of a drag. A
                    // non-empty rect also tells isMoved that a drag happened.
                    if (originRect.isEmpty())
                        originRect.set(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
                    // move at half the finger distance for an elastic feel
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            View view = children[i];
                            // Integer halving: an upward move of 9 px gives dValue 9 and shifts
                            // the view by 4 px, while a 1 px move shifts nothing.
                            view.layout(view.getLeft(), view.getTop() - dValue / 2, view.getRight(), view.getBottom() - dValue / 2);
                        }
                    } else {
                        target.layout(target.getLeft(), target.getTop() - dValue / 2, target.getRight(), target.getBottom() - dValue / 2);
                    }
                }
                target.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY=0;
                // Only a drag that reached the move branch springs back; a plain tap just
                // invalidates.
                if (isMoved()){
                    springBack();
                }

                target.invalidate();
                break;
        }

        return true;
    }

    /**
     * Each visible child gets a 200 ms animation from its current top to its saved top and is laid
     * out at its saved bounds when the animation ends. Hidden children are snapped back at once.
     * Without children, the target returns to originRect.
     */
    public void springBack(){
        if(children!=null) {
            for (int i = 0; i < children.length; i++) {
                final View view = children[i];
                if(view.getVisibility()==View.VISIBLE) {
                    final int index=i;
                    // A translate animation only shifts the drawing; the real layout change
                    // happens in onAnimationEnd after clearAnimation.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, originTops[i] - view.getTop());
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            enabled=false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.clearAnimation();
                            view.layout(view.getLeft(), originTops[index], view.getRight(),originBottoms[index]);
                            // With several children this runs once for each child, and touch stays
                            // disabled until the last animation ends.
                            originRect.setEmpty();
                            enabled=true;
                        }
                    });
                    view.startAnimation(animation);
                } else {
                    view.layout(view.getLeft(), originTops[i], view.getRight(), originBottoms[i]);
                }
            }
        }else {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, originRect.top - target.getTop());
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    enabled=false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.clearAnimation();
                    target.layout(originRect.left, originRect.top, originRect.right, originRect.bottom);
                    originRect.setEmpty();
                    enabled=true;
                }
            });
            target.startAnimation(animation);
        }
    }

    public boolean isMoved() {
        return !originRect.isEmpty();
    }

    /**
     * Always true here. The move step checks it before shifting views, so an override can limit
     * when dragging happens.
     */
    public boolean canDrag() {
        return true;
    }
}
