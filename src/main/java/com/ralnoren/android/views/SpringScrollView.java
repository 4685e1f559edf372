/*
 * Vertical scroll view that lets its single child be pulled down past the top, or pushed up from
 * the top, and then springs it back. It reports child positions to an optional onLayoutListener.
 * Touch events go through scrollOnTouchEvent, which records the last y, works out the drag
 * direction and moves the child's layout whenever isNeedMove allows; the first displacement saves
 * the resting bounds in normal. On release, Animation snaps the layout back, plays a translate
 * animation and clears normal only when that animation ends.
 */
package com.ralnoren.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class SpringScrollView extends ScrollView {

    private View child;
    /**
     * True when the latest move went downward on screen, meaning y grew.
     */
    private boolean down;
    private Rect normal = new Rect();
    private float y;

    public interface onLayoutListener {
    	public void onLayout(int top, int oldtop, boolean isAnimating);
    }
    
    private onLayoutListener monLayoutListener;

    public SpringScrollView(Context context) {
        super(context);
    }

    public SpringScrollView(Context context, AttributeSet attr) {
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

        return child != null ? scrollOnTouchEvent(ev) : super.onTouchEvent(ev);
    }
    
    public boolean scrollOnTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	y = ev.getY();
                // Consumes the down event without passing it to ScrollView, so only later events
                // reach super.
                return true;
            case MotionEvent.ACTION_MOVE:
            	float preY = y;
            	float nowY = ev.getY();
                int deltaY = (int) (preY - nowY);
                down = nowY > preY;
                // Every move measures from the previous event, also while the view scrolls normally.
                y = nowY;
                if (isNeedMove()) {
                    if (normal.isEmpty()) {
                        normal.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                    
                    // Dragging down moves the content with resistance
                	deltaY = down ? (int)(deltaY / 1.8f) : deltaY;
                    child.layout(child.getLeft(), child.getTop() - deltaY, child.getRight(), child.getBottom() - deltaY);
                    performOnLayout(child.getTop() - deltaY, 0, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            	if (isNeedAnimation()) {
            		Animation();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void Animation() {
        TranslateAnimation ta = new TranslateAnimation(0, 0, child.getTop(), normal.top);
        // Read before the layout is reset, so listeners receive the displaced top as oldtop.
        final int lasttop = child.getTop();
        ta.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        ta.setDuration(250);
        ta.setAnimationListener(new Animation.AnimationListener() {
			
        	@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) { 
				performOnLayout(normal.top, lasttop, false);
				normal.setEmpty();
			}
		});
        
        child.startAnimation(ta);
        child.layout(normal.left, normal.top, normal.right, normal.bottom);
        performOnLayout(normal.top, lasttop, true);
    }

    public boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    public boolean isNeedMove() {
        int offset = child.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        // At the bottom, a downward drag is left to normal scrolling: with a 2000-high child in an
        // 800-high view, a scrollY of 1200 returns false here.
        if ((scrollY == offset) && down) {
            return false;
        }
        return scrollY == 0 || (child.getTop() > 0 && down);
    }
    
    @SuppressLint("WrongCall")
	private void performOnLayout(int top, int lasttop, boolean aniomating){
    	if(monLayoutListener != null)
    		monLayoutListener.onLayout(top, lasttop, aniomating);
    }
    
    public void setonLayoutListener(onLayoutListener onlayoutlistener){
    	this.monLayoutListener = onlayoutlistener;
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	// Scroll changes are not passed on while the child sits below its resting top.
    	if(child.getTop() <= 0)
    		super.onScrollChanged(l, t, oldl, oldt);
    }
}
