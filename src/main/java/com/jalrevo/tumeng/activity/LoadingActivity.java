/*
 * Shows either a start button or a phone-and-password login form, chosen from the app's login flag
 * by setUILogin. A valid login click shows a progress dialog and hides the keyboard, then posts
 * the credentials on a worker thread. The reply is parsed into a LoginBean. Every outcome returns
 * to the main thread through mHandler: success sets the login flag and redraws, a refused login
 * toasts the server message, and exceptions go to showError. Each path dismisses the shared
 * dialog.
 */
package com.jalrevo.tumeng.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.bean.LoginBean;
import com.jalrevo.tumeng.common.CommonUtil;
import com.jalrevo.tumeng.common.DataParser;
import com.jalrevo.tumeng.common.LogUtil;
import com.jalrevo.tumeng.view.OnSingleClickListener;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoadingActivity extends BaseFragmentActivity {
	
	private Button mStart;
	private RelativeLayout mLoginLayout;
	
	
	private EditText userName;
	private EditText passWord;
	private TextView regist;
	private TextView forget;
	private Button login;
	/**
	 * Created in onCreate on the main thread, so runnables the worker thread posts here run on the
	 * UI thread. Clicks are only dispatched after onCreate returns, so it exists before login()
	 * can use it.
	 */
	private Handler mHandler;
	
	/**
	 * A new dialog is built on each valid login click. Both the success runnable and showError
	 * close it, so exactly one of them finishes each attempt.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		findViewsById();
		initView();
		setListeners();
		mHandler = new Handler();
	}

	public void findViewsById() {
		mStart = (Button) findViewById(R.id.start);
		mLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		
		userName = (EditText) findViewById(R.id.phone_num);
		passWord = (EditText) findViewById(R.id.password);
		regist = (TextView) findViewById(R.id.regist);
		forget = (TextView) findViewById(R.id.forget);
		login = (Button) findViewById(R.id.login);
	}

	public void initView() {
		regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		setUILogin();
	}
	
	/**
	 * The two views are mutually exclusive. This runs at start-up, after a successful login and on
	 * return from registration, so the screen always follows the current flag.
	 */
	public void setUILogin(){
		
		if(mApplication.mAppContent.isLogin()){
			mStart.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
		}else{
			mStart.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
		}
		
	}

	public void setListeners() {
		mStart.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				LogUtil.e("", "开始拼图");
				Intent intent = new Intent(LoadingActivity.this,
						TypeActivity.class);
				startActivity(intent);
			}
		});
		regist.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				Intent i = new Intent(LoadingActivity.this, registActivity.class);
				// Code 102 is the only one onActivityResult reacts to. Any result code from
				// registration triggers a redraw.
				startActivityForResult(i, 102);
				
				
			}
		});
		forget.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
			}
		});
		
		login.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				String userNameTemp = userName.getText().toString();
				String passWordTemp = passWord.getText().toString();
				
				LogUtil.e("dddd--->", userNameTemp);
				
				
				// A request is sent only if CommonUtil accepts the phone number and the password
				// has at least 6 characters. Otherwise the messages are tried in order: empty
				// name, then empty password, then a generic error. For example, "13800000000" with
				// password "12345" passes neither check and is not empty, so the generic toast
				// shows.
				if (CommonUtil.isPhoneNumeric(userNameTemp)
						&& passWordTemp.length() > 5) {
					
					LogUtil.e("click--->", userNameTemp);
					
					progressDialog = new ProgressDialog(LoadingActivity.this);

					progressDialog.setTitle(R.string.app_name);

					progressDialog.setMessage("登录中，请稍后。。。");

					progressDialog.show();
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
					imm.hideSoftInputFromWindow(passWord .getWindowToken(), 0);      
					  
					
					login(userNameTemp, passWordTemp);
				} else if (userNameTemp.length() == 0)
					Toast.makeText(getApplicationContext(), "请输入用户名",
							Toast.LENGTH_SHORT).show();
				else if (passWordTemp.length() == 0)
					Toast.makeText(getApplicationContext(), "请输入密码",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "用户名或密码错误",
							Toast.LENGTH_SHORT).show();
			}
		});

	}



	@SuppressWarnings("deprecation")
	private void login(final String mobilePhone, final String password) {
    	// The HTTP call blocks, so it runs on its own thread. No view or dialog is touched here
    	// except through mHandler.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient(); 
				HttpPost httpPost = new HttpPost("https://api.example/bo/www/logininfo.html"); 
				
			     ResponseHandler<String> responseHandler = new BasicResponseHandler();
			     try {
			    	 // 账号和密码放在加密连接的请求体里，不进地址
			    	 httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("username", mobilePhone), new BasicNameValuePair("password", password)), "UTF-8"));
			    	 //返回的结果
			          final String responseBody = httpClient.execute(httpPost, responseHandler);
			          Log.e("responseBody", ""+responseBody);
			          
			          final LoginBean loginBean = new LoginBean();
			          // A reply that CommonUtil or JSONObject cannot turn into JSON throws. The
			          // generic catch below sends that case to showError(3).
			          DataParser.parseJSONObject(new JSONObject(CommonUtil.toJsonString(responseBody)), loginBean);					
						
					 mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(loginBean.isSuccess()){
									mApplication.mAppContent.setLogin(true);
									setUILogin();
								}else{
									Toast.makeText(getApplicationContext(), loginBean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
								
								// Checked before dismissing so that a dialog already closed is
								// left alone.
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							} 
					    });
			          
			     } catch (ClientProtocolException e) {
		            e.printStackTrace();
		            // ClientProtocolException is a subclass of IOException, so this catch must
		            // come before the IOException one. HTTP status errors thrown by
		            // BasicResponseHandler end up here as type 1.
		            showError(1);
		        } catch (IOException e) {
		            e.printStackTrace();
		            showError(2);
		        } catch (Exception e){
		        	e.printStackTrace();
		        	showError(3);
		        }
				
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 102){
			setUILogin();
		}
	}
	
	/**
	 * Maps the failure kind to a string resource: 1 for protocol, 2 for I/O and 3 for anything
	 * else, with a default for any other value. The toast and the dialog dismissal are posted to
	 * the main thread because the caller is the worker thread.
	 */
	private void showError(final int type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 1:
					Toast.makeText(getApplicationContext(), getString(R.string.error1),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), getString(R.string.error2),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), getString(R.string.error3),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getApplicationContext(), getString(R.string.login_error),
							Toast.LENGTH_SHORT).show();
					break;
				}
				

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
			}
		});
	}
	
}
