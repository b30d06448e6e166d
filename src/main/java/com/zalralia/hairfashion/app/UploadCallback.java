/*
 * Drives the image upload chain for a new topic. Each successful upload is recorded and the next
 * queued path is uploaded. Once the queue is empty, the topic is created with the collected
 * attachment ids, the text and the village. A failure dismisses the loading dialog and shows a
 * toast or the offline dialog, which ends the chain with any remaining paths still queued.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.api.UploadResourceHandler;
import com.zalralia.hairfashion.po.UploadResourceInfo;
import com.zalralia.hairfashion.util.ToastUtil;

class UploadCallback extends UploadResourceHandler {

    final PublishFragment outerFragment;

    UploadCallback(PublishFragment fragment) {
        this.outerFragment = fragment;
    }

    @Override
    public void onServerMessage(String message) {
        outerFragment.loadingDialog.dismiss();
        ToastUtil.showToast(outerFragment.context, message);
    }

    @Override
    public void onError() {
        onServerMessage("发送失败, 请重试");
    }

    @Override
    public void onNotLoggedIn() {
        outerFragment.loadingDialog.dismiss();
        outerFragment.offlineDialog.show();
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
        outerFragment.uploadedResources.add(info);
        // For example, with three paths the handler uploads the first, this method uploads the
        // second and third, and the third's result leads to newThread.
        if (outerFragment.selectedPaths.size() > 0) {
            ForumApiClient.getInstance().uploadFile(outerFragment.categoryId, outerFragment.selectedPaths.get(0), outerFragment.uploadCallback);
            outerFragment.selectedPaths.remove(0);
        } else {
            // topicCallback is passed so that PublishCallback handles the outcome of creating the
            // topic.
            ForumApiClient.getInstance().newThread(outerFragment.categoryId, outerFragment.buildImageIds(), outerFragment.contentEdit.getText().toString(), outerFragment.villageId, outerFragment.villageName, outerFragment.topicCallback);
        }
    }
}
