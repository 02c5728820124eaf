package com.alvetor.stopwatch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per page, with the current page's dot in a different colour. */
public class ViewPagerIndicator extends View {

	private static final int CURRENT_COLOR = 0xFF33B5E5;
	private static final int OTHER_COLOR = 0xFF888888;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount;
	private int mPosition;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
	}

	public void setCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	public void setCurrentPosition(int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a cell four radii wide and high, so wrap_content fits all of them.
		int width = (int) (mCount * mRadius * 4);
		int height = (int) (mRadius * 4);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = mRadius * 4;
		// The row is centred: the first dot sits half the row's span left of the middle.
		float x = (getWidth() - step * (mCount - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mPosition ? CURRENT_COLOR : OTHER_COLOR);
			canvas.drawCircle(x + i * step, y, mRadius, mPaint);
		}
	}
}
