/*
 * View that wraps itself in a Dialog once inflated, so show() only works after onFinishInflate has
 * created that Dialog. Its one button ends the session, broadcasts an exit action, opens Login and
 * closes the dialog.
 */
package com.zalralia.hairfashion.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.app.Login;

public class OfflineDialog extends RelativeLayout implements View.OnClickListener{
	
	private Context context;
	private Dialog dialog;

	public OfflineDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public OfflineDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public OfflineDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			reLogin();
			// The dialog is dismissed only after reLogin has already started the Login screen.
			dialog.dismiss();
			break;
		}
	}
	
	/**
	 * 跳转到 <code>Login</code> 进行重新登录。
	 */
	public void reLogin() {
	    // The session is cleared first, before any receiver of the exit broadcast or the Login
	    // screen can run.
	    SessionManager.getInstance().clearSession();
		context.sendBroadcast(new Intent("com.zalralia.hairfashion.action.ACTION_EXIT"));
		
		Intent intent = new Intent(context, Login.class);
		context.startActivity(intent);
	}
	
	public void show() {
		dialog.show();
	}
}
