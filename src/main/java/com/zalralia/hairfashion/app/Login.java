/*
 * Signs a user in with a phone number and a verification code requested for that number. The send
 * button checks the number with isValidPhone before asking SessionManager to send a code. The
 * login button only checks that both fields are non-empty before showing the loading dialog and
 * calling SessionManager.login. Results come back through LoginCallback and LoginSendCodeCallback,
 * which receive this activity. startCountdown seeds a 60-second count and schedules
 * VerificationCountdown on the main-thread handler.
 */
package com.zalralia.hairfashion.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.api.LoginHandler;
import com.zalralia.hairfashion.api.SendCodeHandler;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.NavigationBar;

public class Login extends BaseActivity implements TextWatcher, View.OnClickListener {

	protected static final String TAG = Login.class.getSimpleName();

	private Button loginButton;
	/**
	 * Package-private, like handler and countdownSeconds, so classes in this package that are
	 * given this activity can reach it.
	 */
	Button sendCodeButton;
	private EditText phoneInput;
	private EditText codeInput;
	private NavigationBar navigationBar;

	private LoginHandler loginCallback;
	private SendCodeHandler sendCodeCallback;

	Handler handler;

	/**
	 * Set to 60 by startCountdown; nothing else in this class changes it.
	 */
	int countdownSeconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// Created in onCreate on the main thread, so runnables posted to it run on the UI thread
		// and may touch views.
		handler = new Handler();

		initCallbacks();

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		sendCodeButton = (Button) findViewById(R.id.btn_send_verification_code);
		sendCodeButton.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.et_input_phone);
		codeInput = (EditText) findViewById(R.id.et_input_verification_code);
		codeInput.addTextChangedListener(this);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("注册/登陆");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send_verification_code:
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请输入手机号");
			} else if (!isValidPhone(phoneInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请输入有效的手机号");
			} else {
				SessionManager.getInstance().sendCode(phoneInput.getText().toString(), sendCodeCallback);
			}
			break;
		case R.id.btn_login:
			// Login does not rerun isValidPhone, so any non-empty phone and code are sent.
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请输入手机号");
			} else if (TextUtils.isEmpty(codeInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
			} else {
				CommonUtils.hideKeyboard(this);

				loadingDialog.setMessage("正在登陆");
				loadingDialog.show();

				SessionManager.getInstance().login(phoneInput.getText().toString(), codeInput.getText().toString(), loginCallback);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the code field has this watcher, so the button style switches once the code reaches
		// 6 characters; the button stays clickable either way.
		if (s.length() < 6) {
			loginButton.setBackgroundResource(R.drawable.btn_login_selector);
		} else {
			loginButton.setBackgroundResource(R.drawable.btn_expert_village_selector);
		}
	}

	private void initCallbacks() {
		loginCallback = new LoginCallback(this);
		sendCodeCallback = new LoginSendCodeCallback(this);
	}

	public static boolean isValidPhone(String phoneNumber) {
		// Valid means it starts with "1" and has exactly 11 characters; for example, "12345678901"
		// passes and "1234567890" fails. The other characters are not checked.
		if (phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	final void startCountdown() {
		countdownSeconds = 60;
		// Schedules the first VerificationCountdown run one second from now on the main-thread
		// handler.
		handler.postDelayed(new VerificationCountdown(this), 1000);
	}
}
