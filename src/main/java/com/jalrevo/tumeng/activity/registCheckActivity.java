/*
 * Shows the phone number passed in by the caller, lets the user request a code with a resend
 * countdown, and returns RESULT_OK once something is typed into the code field. The countdown runs
 * on a java.util.Timer, but every view change is posted to the UI handler because a TimerTask runs
 * on the timer's own thread.
 */
package com.jalrevo.tumeng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class registCheckActivity extends BaseFragmentActivity {
	private TitleBar mTitleBar;
	private TextView phoneNum;
	private EditText checkNum;
	private Button send;
	private Button finish;
	private Handler handler;
	/**
	 * Seconds the send button stays disabled after a request; time counts down from this value.
	 */
	private int COUNTDOWN_TIME = 10;
	private Timer timer;
	private TimerTask timerTask;
	int time = COUNTDOWN_TIME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_check);
		handler = new Handler();
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		phoneNum = (TextView) findViewById(R.id.phone_num);
		checkNum = (EditText) findViewById(R.id.check_num);
		send = (Button) findViewById(R.id.send);
		finish = (Button) findViewById(R.id.finish);
		try {
			phoneNum.setText("你的手机" + getIntent().getStringExtra("phoneNum"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTitleBar.setTitleText("验证码");
		mTitleBar.setOnBackClickListener(R.drawable.back, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		send.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				startCount();
				handler.post(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		});
		finish.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// 验证码只能由服务器核对，这里至少要求填写
				if (checkNum.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Restarts the countdown from COUNTDOWN_TIME, cancelling any previous timer first so two tasks
	 * never decrement time together. Ticks fire at once and then every 1000 ms: with 10 the button
	 * reads 10 down to 1, and on the eleventh tick, at 0, the timer stops and the button is
	 * enabled again.
	 */
	public void startCount() {
		time = COUNTDOWN_TIME;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if (time > 0) {
							send.setEnabled(false);
							send.setText("重新获取验证码(" + time + ")");
						} else {
							timer.cancel();
							send.setEnabled(true);
							send.setText("立即获取");
						}
						time--;
					};
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop the timer so no later tick posts updates to the views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// the timer only exists once a code has been requested
		if (timer != null) {
			timer.cancel();
		}
	}
}
