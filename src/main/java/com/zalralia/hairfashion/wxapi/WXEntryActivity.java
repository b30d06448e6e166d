/*
 * An Activity that receives results routed back from the WeChat SDK. It creates an API handle and
 * hands each incoming intent to handleIntent, and the SDK then calls onReq or onResp. onResp logs
 * the result code, branches on login versus share responses, and finishes the activity in every
 * case.
 */
package com.zalralia.hairfashion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalralia.hairfashion.util.CrashHandler;

/**
 * 微信后台回调回调界面
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = WXEntryActivity.class.getSimpleName();

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so getIntent returns the newest intent when this activity instance is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		CrashHandler.logDebug(TAG, "微信回调成功");
		CrashHandler.logDebug(TAG, "resp:errCode = " + resp.errCode + "  errStr:" + resp.errStr);
		// Exact class comparison, so subclasses of these response types match neither branch, and
		// any other response is only logged.
		if (resp.getClass() == SendAuth.Resp.class) {// 微信登录返回
			handleAuthResp((SendAuth.Resp) resp);
		} else if (resp.getClass() == SendMessageToWX.Resp.class) {// 微信分享回调
			SendMessageToWX.Resp message = (SendMessageToWX.Resp) resp;
			CrashHandler.logDebug(TAG, "SendMessageToWX.Resp:errCode = " + message.errCode + "  errStr:" + message.errStr);
		}
		// Runs after every response, whichever branch was taken.
		finish();
	}

	/**
	 * 微信登录返回信息
	 * @param authResp 返回信息对象
	 */
	private void handleAuthResp(SendAuth.Resp authResp) {
		CrashHandler.logDebug(TAG, "微信请求成功");

	}
}
