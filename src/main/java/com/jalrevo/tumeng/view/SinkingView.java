/*
 * Draws a progress overlay. While the status is RUNNING, a translucent blue rectangle fills the
 * view from the bottom up to the fraction given to setPercent, with the whole percentage centred
 * in white. With any other status nothing is drawn. setStatus and setPercent both call
 * postInvalidate, so they can be called from any thread.
 */
package com.jalrevo.tumeng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度：RUNNING 时按 percent（0 到 1）从下往上填充，NONE 时不画
 */
public class SinkingView extends View {
	public enum Status {
		NONE, RUNNING
	}

	private Status mFlag = Status.NONE;
	private float mPercent;
	private int mPosition;
	private Paint mFillPaint = new Paint();
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SinkingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFillPaint.setColor(Color.argb(160, 30, 136, 229));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// 14 times the display density, so the text is 14 dp tall in pixels.
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setStatus(Status status) {
		mFlag = status;
		postInvalidate();
	}

	public Status getmFlag() {
		return mFlag;
	}

	public void setPercent(float percent) {
		mPercent = percent;
		postInvalidate();
	}

	/**
	 * Unlike the other setters, this one does not request a redraw.
	 */
	public void setmPosition(int position) {
		mPosition = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFlag != Status.RUNNING) {
			return;
		}
		// Out-of-range values are clamped: 1.3 draws as full and -0.2 draws nothing.
		float percent = Math.max(0, Math.min(1, mPercent));
		// The top edge is height times (1 - percent), so with a height of 200 and a percent of
		// 0.25 the fill runs from 150 to 200, the bottom quarter.
		canvas.drawRect(0, getHeight() * (1 - percent), getWidth(), getHeight(), mFillPaint);
		// The cast truncates, so 0.999 shows "99%" and only exactly 1 shows "100%".
		canvas.drawText((int) (percent * 100) + "%", getWidth() / 2f, getHeight() / 2f, mTextPaint);
	}
}
