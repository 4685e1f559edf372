package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): only the members
 * this app calls. A FrameLayout holding a menu holder behind a content holder. The menu is as wide
 * as this view minus the behind offset; opening it moves the content holder right by that width.
 * Opening and closing are immediate (also when asked to animate) and the listeners fire right
 * away. Mode, touch mode, scroll scale, shadow and fade are accepted and have no effect.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mMenuHolder;
	private final FrameLayout mContentHolder;
	private boolean mMenuShowing;
	private int mBehindOffset;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mMenuHolder = new FrameLayout(context);
		mMenuHolder.setVisibility(View.INVISIBLE);
		addView(mMenuHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mContentHolder = new FrameLayout(context);
		addView(mContentHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowWidth(int width) {
	}

	public void setFadeDegree(float degree) {
	}

	/** How much of the content stays visible while the menu is open. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/** Moves the children of android.R.id.content into the content holder and puts this there. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mContentHolder.addView(child);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the menu holder. */
	public void setMenu(int layoutResId) {
		mMenuHolder.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenuHolder, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (mMenuShowing)
			showContent(animate);
		else
			showMenu();
	}

	/**
	 * Closes the menu and fires onClosed, also when the menu was already closed: the app's menu
	 * items navigate only from onClosed (MenuFragment parks the action, then calls this).
	 */
	public void showContent(boolean animate) {
		mMenuShowing = false;
		applyState();
		if (mClosedListener != null)
			mClosedListener.onClosed();
	}

	private void showMenu() {
		mMenuShowing = true;
		applyState();
		if (mOpenedListener != null)
			mOpenedListener.onOpened();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMenuHolder.getLayoutParams().width = Math.max(0,
				MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyState();
	}

	private void applyState() {
		mMenuHolder.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		mContentHolder.setTranslationX(mMenuShowing ? mMenuHolder.getWidth() : 0);
	}
}
