/*
 * Uploads the topic's images one at a time and then posts the thread. Each successful upload adds
 * the returned attachment info to topic.attachments and starts the upload of the next path in
 * uploadedPaths. When no paths remain, it posts the thread with the attachment ids and the content
 * text. A failure dismisses the loading dialog and starts no further upload, which ends the chain.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.api.UploadResourceHandler;
import com.zalralia.hairfashion.po.UploadResourceInfo;
import com.zalralia.hairfashion.util.ToastUtil;

class TopicUploadCallback extends UploadResourceHandler {

	final Topic topic;
	
	TopicUploadCallback(Topic topic) {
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
	public void onResourceUploaded(UploadResourceInfo info) {
		this.topic.attachments.add(info);
		// upload the next pending file, or post the thread once all are done
		if(this.topic.uploadedPaths.size() > 0) {
			// get(0) is read before remove(0), so the removed entry is the one just sent; for
			// example, paths [a, b] upload a and leave [b].
			ForumApiClient.getInstance().uploadFile(this.topic.villageId, this.topic.uploadedPaths.get(0), this.topic.uploadListener);
			this.topic.uploadedPaths.remove(0);
		}else {
			ForumApiClient.getInstance().newThread(this.topic.villageId, this.topic.buildAttachmentIds(), 
					this.topic.contentInput.getText().toString(), 0, null, this.topic.publishListener);
		}
	}
	
}
