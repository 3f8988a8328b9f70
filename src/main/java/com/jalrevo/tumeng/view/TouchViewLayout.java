/*
 * A template canvas that adds nothing to AbsoluteLayout, so each child sits at the x and y of its
 * AbsoluteLayout layout params.
 */
package com.jalrevo.tumeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * 模板画布，子视图按绝对坐标摆放
 */
public class TouchViewLayout extends AbsoluteLayout {
	public TouchViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
