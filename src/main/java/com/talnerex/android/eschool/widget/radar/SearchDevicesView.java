package com.talnerex.android.eschool.widget.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达搜索动画：三个同心圆，搜索中一道扇形光束不停旋转
 */
public class SearchDevicesView extends View {

	private boolean isSearching = false;
	private float degree = 0;
	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		circlePaint.setColor(0xFFFF6600);
	}

	public void setSearching(boolean searching) {
		isSearching = searching;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (160 * getResources().getDisplayMetrics().density);
		int w = resolveSize(size, widthMeasureSpec);
		int h = resolveSize(size, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, 0xAAFF6600));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, radius * i / 3, circlePaint);
		}
		if (isSearching) {
			canvas.save();
			canvas.rotate(degree, cx, cy);
			canvas.drawCircle(cx, cy, radius, sweepPaint);
			canvas.restore();
			degree = (degree + 3) % 360;
			postInvalidateDelayed(16);
		}
	}
}
