/*
 * Turns finger movement into a ring angle and a whole step count. onTouchEvent measures the
 * finger's angle around the centre and adds the change since the last event, scaled by iDataScale,
 * to fRingAngle. It sends a message when the rounded step changes. onDraw turns the canvas by
 * fRingAngle and lets drawRing, which subclasses override, paint the ring.
 */
package com.mimefen.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The white ring: a finger turns it around its centre. The circle is cut into as many steps as
 * the last setPlayDegreeSlice gave, and each new step, 0 up to that count, goes to the handler as
 * what 0x07 with the step under "rotateRes".
 */
public class RotatView extends View {
	Handler mHandler = null;
	int iDataScale = 50;
	int iSlice = 10;
	int iWhat = 0x07;
	String sKey = "rotateRes";
	float fRingAngle = 0, fFingerAngle = 0;
	int iLastStep = 0;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RotatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The speed bar's value, 0 to 100: the ring turns value/50 times as far as the finger.
	 */
	public void setDataScale(int iScale) {
		iDataScale = iScale;
	}

	public void setPlayDegreeSlice(int iSliceCount) {
		iSlice = iSliceCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Screen y grows downward, so angles grow clockwise: 0 is right of the centre, 90 is below
		// it.
		float fAngle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
				event.getX() - getWidth() / 2f));
		// Only moves turn the ring; a down or up just records the finger angle at the end, so
		// lifting and touching again elsewhere causes no jump.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float fTurn = fAngle - fFingerAngle;
			// the shorter way round, so crossing the left of the centre is no jump
			if (fTurn > 180)
				fTurn -= 360;
			else if (fTurn < -180)
				fTurn += 360;
			// Example: a quarter turn at scale 50 from 0 gives 90, and another at scale 100 adds
			// 180, giving 270. The double modulo keeps negative sums within 0 to 360.
			fRingAngle = ((fRingAngle + fTurn * iDataScale / 50f) % 360 + 360) % 360;
			// With 128 steps, 90 degrees gives 32 and 270 gives 96; near 360 the rounding gives
			// iSlice itself, so steps run from 0 to iSlice.
			int iStep = Math.round(fRingAngle * iSlice / 360f);
			if (iStep != iLastStep && mHandler != null) {
				Message msg = mHandler.obtainMessage(iWhat);
				Bundle data = new Bundle();
				data.putInt(sKey, iStep);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			iLastStep = iStep;
			invalidate();
		}
		fFingerAngle = fAngle;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		canvas.rotate(fRingAngle, cx, cy);
		drawRing(canvas, cx, cy, r);
	}

	/**
	 * A grey ring with a dark mark that shows how far it is turned.
	 */
	void drawRing(Canvas canvas, float cx, float cy, float r) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(r / 5);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r * 0.8f, mPaint);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawLine(cx + r * 0.6f, cy, cx + r, cy, mPaint);
	}
}
