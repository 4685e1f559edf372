package com.ralnoren.android.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Horizontally scrolling list of adapter views, laid out left to right. Only the views in sight
 * are attached; the others are handed back to the adapter for reuse. A drag scrolls it, a fling
 * keeps it moving, and a tap on a view is reported through the item click listener.
 */
public class HorizontalView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first attached view. */
	private int mFirstPosition;
	/** Content x of the first attached view's left edge. */
	private int mFirstLeft;
	/** Scroll offset in content pixels. */
	private int mCurrentX;
	/** Largest scroll offset; unknown until the last view has been laid out. */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Set by the observer and consumed by the next onLayout.
	 */
	private boolean mDataChanged;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Views removed from layout wait here, oldest first, to be passed back to the adapter as
	 * convertView.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Rect mRect = new Rect();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	/**
	 * Posted while a fling runs, so layout repeats until the scroller has finished.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mGestureListener);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer trigger layouts.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		// Everything is reset, including queued views that came from the previous adapter.
		removeAllViewsInLayout();
		mRecycled.clear();
		mScroller.forceFinished(true);
		mFirstPosition = 0;
		mFirstLeft = 0;
		mCurrentX = 0;
		mMaxX = Integer.MAX_VALUE;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// Without a fixed height the row is as tall as its first view
		if (mode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Before the first layout there is no child, so view 0 is fetched and measured here,
			// then queued for fill to reuse.
			View child = getChildAt(0);
			if (child == null) {
				child = mAdapter.getView(0, mRecycled.poll(), this);
				measureItem(child);
				mRecycled.add(child);
			}
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			// AT_MOST caps the height at the parent's limit; UNSPECIFIED keeps the full height.
			if (mode == MeasureSpec.AT_MOST)
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null)
			return;

		// After a data change every view is fetched again, keeping the scroll offset
		if (mDataChanged) {
			while (getChildCount() > 0)
				recycle(getChildAt(0));
			// Positions restart at 0 but mCurrentX is kept, so fill walks forward from the first
			// item to the old offset.
			mFirstPosition = 0;
			mFirstLeft = 0;
			mMaxX = Integer.MAX_VALUE;
			mDataChanged = false;
		}

		if (mScroller.computeScrollOffset())
			mCurrentX = mScroller.getCurrX();
		fill();
		// mMaxX is only known once fill has reached the last item, so the clamp comes after fill,
		// followed by a second fill at the clamped offset.
		if (mCurrentX < 0 || mCurrentX > mMaxX) {
			mCurrentX = Math.max(0, Math.min(mCurrentX, mMaxX));
			mScroller.forceFinished(true);
			fill();
		}

		// Content x to view x: padding 10, mFirstLeft 300 and mCurrentX 350 put the first view at
		// -40.
		int x = getPaddingLeft() + mFirstLeft - mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + width, getPaddingTop() + child.getMeasuredHeight());
			x += width;
		}

		if (!mScroller.isFinished())
			post(mRequestLayout);
	}

	/**
	 * Detaches the views that left the visible part and attaches the ones that came into it.
	 */
	private void fill() {
		int visible = getWidth() - getPaddingLeft() - getPaddingRight();

		// Order: drop views off the left, drop views off the right, prepend, append.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mCurrentX)
			recycleFirst();

		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++)
			right += getChildAt(i).getMeasuredWidth();
		// Drops the last view while its left edge is at or past the visible right end.
		while (getChildCount() > 0 && right - lastChild().getMeasuredWidth() >= mCurrentX + visible) {
			right -= lastChild().getMeasuredWidth();
			recycle(lastChild());
		}

		// Index 0 prepends, so mFirstPosition and mFirstLeft move back in step.
		while (mFirstLeft > mCurrentX && mFirstPosition > 0) {
			View child = obtain(mFirstPosition - 1, 0);
			mFirstPosition--;
			mFirstLeft -= child.getMeasuredWidth();
		}

		int next = mFirstPosition + getChildCount();
		while (right < mCurrentX + visible && next < mAdapter.getCount()) {
			// Index -1 appends after the current last view.
			right += obtain(next, -1).getMeasuredWidth();
			next++;
			// Only after a data change can a new view still lie left of the visible part
			if (mFirstLeft + getChildAt(0).getMeasuredWidth() <= mCurrentX)
				recycleFirst();
		}
		// Example: content 1000 wide in a visible width of 300 gives mMaxX 700; content narrower
		// than the view gives 0.
		if (next >= mAdapter.getCount())
			mMaxX = Math.max(0, right - visible);
	}

	private View lastChild() {
		return getChildAt(getChildCount() - 1);
	}

	private View obtain(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = generateDefaultLayoutParams();
		// Adds the view without requesting another layout while layout is already running.
		addViewInLayout(child, index, params, true);
		measureItem(child);
		return child;
	}

	private void measureItem(View child) {
		LayoutParams params = child.getLayoutParams();
		// Only a fixed width is exact; wrap and match widths are both measured at their natural
		// width.
		int widthSpec = params != null && params.width >= 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		// MATCH_PARENT height only fills the row once this view has a height; before that it is
		// measured unbounded.
		if (params != null && params.height >= 0)
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		else if (params != null && params.height == LayoutParams.MATCH_PARENT && getHeight() > 0)
			heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(),
					MeasureSpec.EXACTLY);
		else
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Keeps mFirstLeft and mFirstPosition pointing at the new first child.
	 */
	private void recycleFirst() {
		View child = getChildAt(0);
		mFirstLeft += child.getMeasuredWidth();
		mFirstPosition++;
		recycle(child);
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		mRecycled.add(child);
	}

	/**
	 * Every event goes to the gesture detector, also those that an attached view handles itself.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Both always run; the event counts as handled if either of them handles it.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Any touch stops a running fling.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which moves the content forward;
			// onLayout clamps the offset.
			mCurrentX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated to match the content direction; while the end is unknown,
			// mMaxX is still Integer.MAX_VALUE.
			mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(mRect);
				if (mRect.contains((int) e.getX(), (int) e.getY())) {
					// Child i is always adapter position mFirstPosition + i.
					int position = mFirstPosition + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
