package com.ralnoren.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text reads from bottom to top, turned 90 degrees; it is measured with width and
 * height swapped.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are swapped so the text lays out as if horizontal within the rotated space;
		// the measured size is then flipped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		// The text layout's height runs across the view's width, so vertical gravity places it
		// along that axis.
		int extra = getWidth() - getExtendedPaddingTop() - getExtendedPaddingBottom() - getLayout().getHeight();
		int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		// Example: width 100, paddings of 10 each and a layout height of 40 give extra 40, so
		// centring offsets by 20.
		int offset = gravity == Gravity.CENTER_VERTICAL ? extra / 2 : gravity == Gravity.BOTTOM ? extra : 0;

		canvas.save();
		// Moves the origin to the bottom-left and turns it, so the text's x axis points up.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
		getLayout().draw(canvas);
		canvas.restore();
	}
}
