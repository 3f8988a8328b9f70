/*
 * Collects a phone number and password, checks them locally, and posts them to the registration
 * service. Two pairs of views toggle the clause and address agreement flags, and only the clause
 * flag gates submission. On a good reply it marks the app as logged in and returns RESULT_OK to
 * the caller; otherwise it shows the server's message. A progress dialog covers the request and is
 * closed in onFinish whatever the outcome.
 */
package com.jalrevo.tumeng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.bean.RegistBean;
import com.jalrevo.tumeng.common.CommonUtil;
import com.jalrevo.tumeng.common.DataParser;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.communication.HttpUtil;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.TitleBar;

import org.apache.http.Header;
import org.json.JSONObject;

public class registActivity extends BaseFragmentActivity {
	private TitleBar mTitleBar;
	private EditText phoneNum;
	private EditText passw;
	private ImageView clauseCheck;
	private ImageView clauseCanCheck;
	private ImageView addressCheck;
	private ImageView addressCanCheck;
	private Handler handler;
	private Button regist;
	private ProgressDialog progressDialog;
	/**
	 * Each agreement flag mirrors whether its check image is visible; each pair of click listeners
	 * keeps the flag and the image in step.
	 */
	private boolean isAgreeClause = false;
	private boolean isAgreeAddress = false;
	private SharedPreferences preferences;
	private static final String PHONE_PATTERN = "[1]{1}[3,4,5,7,8]{1}[0-9]{9}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		handler = new Handler();
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		phoneNum = (EditText) findViewById(R.id.phone_num);
		passw = (EditText) findViewById(R.id.passw);
		clauseCheck = (ImageView) findViewById(R.id.check);
		clauseCanCheck = (ImageView) findViewById(R.id.can_check);
		addressCheck = (ImageView) findViewById(R.id.tip_check);
		addressCanCheck = (ImageView) findViewById(R.id.address_can_check);
		regist = (Button) findViewById(R.id.regist);

		// Seed the flags from the layout's initial visibility so they agree with what the user
		// first sees.
		if (clauseCheck.getVisibility() == View.VISIBLE) {
			isAgreeClause = true;
		}
		if (addressCheck.getVisibility() == View.VISIBLE) {
			isAgreeAddress = true;
		}

		mTitleBar.setTitleText("注册");

		mTitleBar.setOnBackClickListener(R.drawable.back,
				new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						finish();
					}
				});

		// Tapping the check image itself or its companion view flips the same visibility and the
		// same flag, so either target toggles agreement.
		clauseCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getVisibility() == View.VISIBLE) {
					v.setVisibility(View.GONE);
					isAgreeClause = false;
				} else {
					v.setVisibility(View.VISIBLE);
					isAgreeClause = true;
				}
			}
		});
		clauseCanCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clauseCheck.getVisibility() == View.VISIBLE) {
					clauseCheck.setVisibility(View.GONE);
					isAgreeClause = false;
				} else {
					clauseCheck.setVisibility(View.VISIBLE);
					isAgreeClause = true;
				}
			}
		});
		addressCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getVisibility() == View.VISIBLE) {
					v.setVisibility(View.GONE);
					isAgreeAddress = false;
				} else {
					v.setVisibility(View.VISIBLE);
					isAgreeAddress = true;
				}
			}
		});
		addressCanCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addressCheck.getVisibility() == View.VISIBLE) {
					addressCheck.setVisibility(View.GONE);
					isAgreeAddress = false;
				} else {
					addressCheck.setVisibility(View.VISIBLE);
					isAgreeAddress = true;
				}
			}
		});

		regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and only the first failing one shows a toast; e.g.
				// "12345" hits the pure-digit message before the length check, while "abc12"
				// passes that check and then fails the six-character minimum.
				final String phoneNumTemp = phoneNum.getText().toString();
				final String passwTemp = passw.getText().toString();
				if (phoneNumTemp.length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (passwTemp.length() == 0) {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!CommonUtil.isPhoneNumeric(phoneNumTemp)) {
					Toast.makeText(getApplicationContext(), "你输入的手机号不正确！",
							Toast.LENGTH_SHORT).show();
				} else if (passwTemp.contains(" ") || passwTemp.matches("[0-9]+")) {
					Toast.makeText(getApplicationContext(), "密码不能包含空格或者是纯数字！",
							Toast.LENGTH_SHORT).show();
				} else if (passwTemp.length() < 6) {
					Toast.makeText(getApplicationContext(), "密码不能少于6位！",
							Toast.LENGTH_SHORT).show();
				} else if (!isAgreeClause) {
					Toast.makeText(getApplicationContext(), "没有同意隐私条款哦！",
							Toast.LENGTH_SHORT).show();
				} else {
					// A new dialog is made for each submission; the field points to the latest
					// one, which the response callbacks dismiss.
					progressDialog = new ProgressDialog(registActivity.this);
					progressDialog.setTitle(R.string.app_name);
					progressDialog.setMessage("注册中，请稍后。。。");
					progressDialog.show();
					// The handler was made on the UI thread in onCreate, so the request is started
					// from a later turn of the main loop rather than inside the click itself.
					handler.post(new Runnable() {

						@Override
						public void run() {
							String urlString = "https://" + Setting.REGISTER_HOST + "/MQP-service-KQT/service/rs/member/registerMember";

							RequestParams params = new RequestParams();
							params.put("mobilePhone", phoneNumTemp);
							params.put("password", passwTemp);

							HttpUtil.post(urlString, params,new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,Header[] headers, JSONObject response) {
											// Only status 200 is acted on; the reply is parsed
											// into a RegistBean and its enumOkOrError decides
											// success.
											if (statusCode == 200) {
												try {
													progressDialog.dismiss();
													RegistBean registBean = new RegistBean();
													DataParser.parseJSONObject(response,registBean);
													// The literal comes first, so a missing status
													// leaves the check false instead of throwing.
													if ("Ok".equals(registBean.getEnumOkOrError())) {
														// Login state is set before RESULT_OK is returned,
														// so the caller sees the user as logged in when it
														// resumes.
														mApplication.mAppContent.setLogin(true);
														setResult(Activity.RESULT_OK);
														finish();
													} else {
														Toast.makeText(getApplicationContext(),registBean.getOkOrErrorInfo(),Toast.LENGTH_SHORT).show();
													}
												} catch (Exception e) {
													// Any parse or UI error falls back to the generic
													// retry message.
													e.printStackTrace();
													Toast.makeText(getApplicationContext(), "请求失败，请重试",Toast.LENGTH_SHORT).show();
												}
											}
										}

										@Override
										public void onFailure(int statusCode,Header[] headers, Throwable throwable,JSONObject errorResponse) {
											super.onFailure(statusCode, headers,throwable, errorResponse);
											Toast.makeText(getApplicationContext(), "请求失败，请重试",Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onFinish() {
											// onFinish follows both success and failure; the
											// isShowing check avoids a second dismiss after
											// onSuccess has already closed the dialog.
											super.onFinish();
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});
						}
					});
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 102 is passed straight back as RESULT_OK and this screen
		// closes, whatever resultCode was.
		if (requestCode == 102) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
