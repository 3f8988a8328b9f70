/*
 * A title bar that inflates R.layout.title_bar into itself and keeps its back button, centre title
 * and right-hand button. Callers set the title text and attach listeners. The right button is only
 * made visible when its text and listener are given. Listeners must be OnSingleClickListener, so
 * both buttons ignore repeat taps within half a second.
 */
package com.jalrevo.tumeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.tumeng.R;

/**
 * 标题栏：左边返回按钮，中间标题，右边文字按钮（设置文字后才显示）
 */
public class TitleBar extends RelativeLayout {
	private Button mBack;
	private TextView mTitle;
	private Button mRight;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's views become children of this RelativeLayout, and
		// the findViewById calls below can only find them because of that.
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		mBack = (Button) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.title_text);
		mRight = (Button) findViewById(R.id.title_right);
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setOnBackClickListener(OnSingleClickListener listener) {
		mBack.setOnClickListener(listener);
	}

	/**
	 * The drawable resource id replaces the back button's background before the listener is
	 * attached.
	 */
	public void setOnBackClickListener(int drawable, OnSingleClickListener listener) {
		mBack.setBackgroundResource(drawable);
		mBack.setOnClickListener(listener);
	}

	public void setOnRightClickListener(String text, OnSingleClickListener listener) {
		mRight.setText(text);
		// Showing the button here means a caller never has to set visibility separately. Calling
		// this again just replaces the text and listener.
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(listener);
	}

	public void setRightBtnClickable(boolean clickable) {
		// Only enables or disables the button: a disabled button takes no clicks, and its
		// visibility is not changed.
		mRight.setEnabled(clickable);
	}
}
