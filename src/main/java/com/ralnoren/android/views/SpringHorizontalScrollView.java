/*
 * Horizontal scroll view that lets its single child be dragged past either end and springs it back
 * on release. The child is taken after inflation, and each touch event then goes through
 * scrollOnTouchEvent before the normal scroll handling. While the view is scrolled fully left or
 * fully right, moves shift the child's layout, and the first such move saves its resting bounds in
 * normal. Lifting the finger animates the child back to those bounds and clears them.
 */
package com.ralnoren.android.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class SpringHorizontalScrollView extends HorizontalScrollView {

    private View child;
    /**
     * Resting bounds of the child; empty means the child is not stretched.
     */
    private Rect normal = new Rect();
    private float x ;

    public SpringHorizontalScrollView(Context context) {
        super(context);
    }

    public SpringHorizontalScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

    	if(child != null) 
        	scrollOnTouchEvent(ev);
        
        return super.onTouchEvent(ev);
    }

    public void scrollOnTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	x = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
            	float preX = x;
            	float nowX = ev.getX();
                // Previous x minus current x: a finger moving from 200 to 180 gives 20, which
                // shifts the child 20 pixels left.
                int deltaX = (int) (preX - nowX);

                x = nowX;

                // HorizontalScrollView itself scrolls by the move. Only at scroll 0 or at the maximum
                // scroll does the child itself move, which creates the stretch.
                if (isNeedMove()) {
                    if (normal.isEmpty()) {
                        normal.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                    child.layout(child.getLeft() - deltaX, child.getTop(), child.getRight() - deltaX, child.getBottom());
                }
                break;
            case MotionEvent.ACTION_UP:
            	if (isNeedAnimation()) {
            	Animation();
                }
                break;
        }
    }

    public void Animation() {
        TranslateAnimation ta = new TranslateAnimation(child.getLeft(), normal.left, 0, 0);
        ta.setDuration(150);
        child.startAnimation(ta);
        child.layout(normal.left, normal.top, normal.right, normal.bottom);
        normal.setEmpty();
    }

    public boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    public boolean isNeedMove() {
        // Largest scroll offset: a 1500-wide child in a 1080-wide view gives 420, so a scrollX of
        // 0 or 420 allows the stretch.
        int offset = child.getMeasuredWidth() - getWidth();
        int scrollX = getScrollX();
        if (scrollX == 0 || scrollX == offset) {
            return true;
        }
        return false;
    }
}
