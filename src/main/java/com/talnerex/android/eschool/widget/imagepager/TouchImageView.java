/*
 * Zoomable Fresco image view that keeps its zoom as a scale from 1 to 3 plus a translation, both
 * applied to the canvas in onDraw. Pinch and double tap both go through zoomTo, which keeps the
 * point under the finger in place. A drag changes the translation only while zoomed, and fixTrans
 * clamps the translation after every change. canScrollHorizontally reports whether there is room
 * left to pan, so a parent pager can decide when to take over.
 */
package com.talnerex.android.eschool.widget.imagepager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的图片(经Fresco加载setImageURI的网络地址)：双指缩放、双击放大/还原、放大后拖动；
 * 单击触发OnClickListener。
 */
public class TouchImageView extends SimpleDraweeView {

	private static final float MAX_SCALE = 3f;

	private float mScale = 1f;
	/**
	 * Top-left offset of the scaled image in view pixels, kept between size*(1-scale) and 0 by
	 * fixTrans.
	 */
	private float mTransX, mTransY;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for the detector to report the taps, double
				// taps and scrolls that follow.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: any scale above 1 goes back to 1, otherwise it goes to 2
				// around the tap.
				zoomTo(mScale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1f) {
					mTransX -= distanceX;
					mTransY -= distanceY;
					fixTrans();
					invalidate();
				}
				return true;
			}
		});
	}

	/** 以(focusX, focusY)为中心缩放到scale(1..3倍) */
	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(1f, Math.min(scale, MAX_SCALE));
		// Keeps the focus point fixed. Zooming from 1 to 2 at focusX 100 with mTransX 0 gives 100
		// - 100*2 = -100, so the content at x 100 stays under the finger.
		mTransX = focusX - (focusX - mTransX) * scale / mScale;
		mTransY = focusY - (focusY - mTransY) * scale / mScale;
		mScale = scale;
		fixTrans();
		invalidate();
	}

	/** 图不离开视图边缘 */
	private void fixTrans() {
		// With width 400 at scale 2, mTransX may range from -400 to 0, so neither edge of the
		// image moves inside the view.
		mTransX = Math.min(0, Math.max(mTransX, getWidth() * (1 - mScale)));
		mTransY = Math.min(0, Math.max(mTransY, getHeight() * (1 - mScale)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Consumes every event so both detectors see whole gestures; clicks come only from
		// onSingleTapConfirmed.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (mScale <= 1f) {
			return false;
		}
		// A 0.5 px margin treats an offset within half a pixel of an edge as being at that edge,
		// so the pager can turn the page.
		return direction > 0 ? mTransX > getWidth() * (1 - mScale) + 0.5f : mTransX < -0.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(mTransX, mTransY);
		// Translates before scaling, so the offset is in view pixels and is not multiplied by
		// mScale.
		canvas.scale(mScale, mScale);
		super.onDraw(canvas);
		canvas.restore();
	}
}
