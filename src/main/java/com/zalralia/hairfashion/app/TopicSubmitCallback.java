/*
 * Handles the reply to posting a new thread from the topic screen. Failures dismiss the loading
 * dialog and show a toast, and a not-logged-in reply shows the offline dialog instead. On success
 * the screen sets result code 3 and then runs its own home menu handling; the returned village and
 * thread ids are not used.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.PostSubjectHandler;
import com.zalralia.hairfashion.util.ToastUtil;

class TopicSubmitCallback extends PostSubjectHandler {

	final Topic topic;
	
	TopicSubmitCallback(Topic topic) {
		this.topic = topic;
	}
	
	@Override 
	public void onServerMessage(String message) {
		this.topic.loadingDialog.dismiss();
		ToastUtil.showToast(this.topic.getApplicationContext(), message);
	}
	
	@Override
	public void onError() {
		onServerMessage("发送失败, 请重试");
	}
	
	@Override
	public void onNotLoggedIn() {
		this.topic.loadingDialog.dismiss();
		this.topic.offlineDialog.show();
	}
	
	@Override
	public void onPrepare() {
		onServerMessage("无法检测到可用网络");
	}
	
	@Override
	public void onForbidden() {
		onServerMessage("发送失败, 请重试");
	}
	
	@Override
	public void onPosted(int villageId, int threadId) {
		this.topic.loadingDialog.dismiss();
		this.topic.setResult(3);
		this.topic.onMenuItemClick(R.id.home);
	}
	
}
