/*
 * Drops repeat clicks: a click less than 500 ms after the last handled one is ignored, and only
 * handled clicks reach the subclass's doOnClick.
 */
package com.jalrevo.tumeng.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：半秒内的第二次点击不处理
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
	private static final long MIN_CLICK_INTERVAL = 500;
	/**
	 * Starting one interval in the past means the first click always passes, since uptime is never
	 * negative.
	 */
	private long mLastClickTime = -MIN_CLICK_INTERVAL;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
			return;
		}
		// Only a handled click moves the timestamp, so a burst of ignored taps cannot keep pushing
		// the window forward.
		mLastClickTime = now;
		doOnClick(v);
	}

	public abstract void doOnClick(View v);
}
