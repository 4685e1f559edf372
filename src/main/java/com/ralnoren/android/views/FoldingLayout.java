package com.ralnoren.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and draws it folded like a paper fan: the child is cut into strips that lean
 * alternately away from and toward the viewer. Fold factor 0 draws the child flat, 1 folds it
 * away completely; the strips close up toward the anchor (0 = top or left edge, 1 = bottom or
 * right edge).
 */
public class FoldingLayout extends ViewGroup {

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	private Orientation mOrientation = Orientation.VERTICAL;
	private int mNumberOfFolds = 2;
	private float mAnchorFactor = 0;
	private float mFoldFactor = 0;

	private final Matrix mMatrix = new Matrix();
	private final float[] mSrc = new float[8];
	private final float[] mDst = new float[8];
	private final Paint mShadePaint = new Paint();

	public FoldingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShadePaint.setColor(Color.BLACK);
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
		invalidate();
	}

	public void setNumberOfFolds(int numberOfFolds) {
		mNumberOfFolds = numberOfFolds;
		invalidate();
	}

	public void setAnchorFactor(float anchorFactor) {
		mAnchorFactor = anchorFactor;
		invalidate();
	}

	/**
	 * Values outside 0..1 are clamped.
	 */
	public void setFoldFactor(float foldFactor) {
		mFoldFactor = Math.max(0, Math.min(1, foldFactor));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Expects exactly one child: any others are neither measured nor laid out, and with no
		// child the measure call throws.
		View child = getChildAt(0);
		measureChild(child, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A fold factor of 0, or fewer than one fold, draws the child unchanged.
		if (mFoldFactor == 0 || mNumberOfFolds < 1) {
			super.dispatchDraw(canvas);
			return;
		}
		// At 1 every strip has collapsed onto the anchor line, so there is nothing to draw.
		if (mFoldFactor == 1)
			return;

		View child = getChildAt(0);
		boolean vertical = mOrientation == Orientation.VERTICAL;
		// "Along" is the direction in which the child folds up, "across" runs along the fold lines.
		float along = vertical ? getHeight() : getWidth();
		float across = vertical ? getWidth() : getHeight();
		// Example: height 400 with 2 folds gives strips of 200; fold 0.5 gives scale 0.5.
		float strip = along / mNumberOfFolds;
		float scale = 1 - mFoldFactor;
		float anchor = along * mAnchorFactor;
		// How deep each strip leans, and how much its far edge shrinks seen from a camera two
		// widths away
		float depth = strip * (float) Math.sqrt(1 - scale * scale);
		// Example: strip 200 at scale 0.6 gives depth 160; with across 400 the inset is 200 * 160
		// / 960, about 33 px.
		float inset = across / 2 * depth / (2 * across + depth);

		for (int i = 0; i < mNumberOfFolds; i++) {
			float s0 = i * strip;
			float s1 = s0 + strip;
			// Each strip edge moves toward the anchor by the scale: with anchor 0 and scale 0.5,
			// the strips 0..200 and 200..400 land at 0..100 and 100..200.
			float d0 = anchor + (s0 - anchor) * scale;
			float d1 = anchor + (s1 - anchor) * scale;
			// The first strip's near edge is its start; the far edges alternate from there.
			float in0 = i % 2 == 0 ? 0 : inset;
			float in1 = i % 2 == 0 ? inset : 0;

			setPoints(mSrc, vertical, s0, 0, across, s1, 0, across);
			setPoints(mDst, vertical, d0, in0, across - in0, d1, in1, across - in1);
			// Maps the flat strip onto its trapezoid; the corners in mSrc and mDst must be listed
			// in the same order.
			mMatrix.setPolyToPoly(mSrc, 0, mDst, 0, 4);

			canvas.save();
			canvas.concat(mMatrix);
			// The clip is applied after concat, so it is in the child's own coordinates and cuts
			// out exactly this strip.
			if (vertical)
				canvas.clipRect(0, s0, across, s1);
			else
				canvas.clipRect(s0, 0, s1, across);
			drawChild(canvas, child, getDrawingTime());
			// Strips leaning one way are shaded darker than the others
			mShadePaint.setAlpha((int) (255 * mFoldFactor * (i % 2 == 0 ? 0.3f : 0.6f)));
			// With fold 0.5 the alpha set above is 38 on even strips and 76 on odd ones.
			if (vertical)
				canvas.drawRect(0, s0, across, s1, mShadePaint);
			else
				canvas.drawRect(s0, 0, s1, across, mShadePaint);
			// Undoes this strip's matrix and clip, so they do not carry over to the next strip.
			canvas.restore();
		}
	}

	/**
	 * Fills the four corners of a strip running from a0 to a1 along the fold direction: its edge
	 * at a0 spans b0s..b0e across, its edge at a1 spans b1s..b1e.
	 */
	private static void setPoints(float[] p, boolean vertical, float a0, float b0s, float b0e,
			float a1, float b1s, float b1e) {
		// The corners go round the quad (start, end at a0, then end, start at a1), so source and
		// destination corners pair up.
		float[] along = { a0, a0, a1, a1 };
		float[] across = { b0s, b0e, b1e, b1s };
		for (int i = 0; i < 4; i++) {
			p[2 * i] = vertical ? across[i] : along[i];
			p[2 * i + 1] = vertical ? along[i] : across[i];
		}
	}
}
