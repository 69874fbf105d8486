/*
 * Subclass of RotatView that keeps its touch and step logic and changes only what is drawn and
 * which message is sent.
 */
package com.mimefen.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The colour ring: a drawable that a finger turns over a colour wheel. Each new position, 0 to
 * 128 around the circle, goes to the handler as what 0x08 with the value under "rotateColor".
 */
public class RotatColor extends RotatView {
	Drawable mRotatDrawable = null;

	public RotatColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces RotatView's defaults; a later setPlayDegreeSlice call can still change the step
		// count.
		iWhat = 0x08;
		sKey = "rotateColor";
		iSlice = 128;
	}

	/**
	 * The drawable that turns.
	 */
	public void setRotatDrawableResource(int iRes) {
		mRotatDrawable = getResources().getDrawable(iRes);
		invalidate();
	}

	/**
	 * The wheel under the turning drawable.
	 */
	public void setRotatBase(int iRes) {
		setBackgroundResource(iRes);
	}

	@Override
	void drawRing(Canvas canvas, float cx, float cy, float r) {
		if (mRotatDrawable != null) {
			// Fills the square of side 2r around the centre; the canvas is already turned by
			// onDraw, so the drawable turns with the ring.
			mRotatDrawable.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
			mRotatDrawable.draw(canvas);
		}
	}
}
