/*
 * Continues the Comment screen's attachment upload chain after each file upload. A success records
 * the returned resource and either starts the next upload or, when no paths remain, sends the post
 * with the joined attachment ids and the typed text. Any failure ends the chain by dismissing the
 * loading dialog with a toast, or with the offline dialog when not logged in.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.api.UploadResourceHandler;
import com.zalralia.hairfashion.po.UploadResourceInfo;
import com.zalralia.hairfashion.util.ToastUtil;

class CommentUploadCallback extends UploadResourceHandler {

    final Comment owner;


    CommentUploadCallback(Comment owner) {
        this.owner = owner;
    }


    @Override
    public void onServerMessage(String message) {
        owner.loadingDialog.dismiss();

        ToastUtil.showToast(owner.getApplicationContext(), message);
    }

    @Override
    public void onError() {
        onServerMessage("回复失败, 请重试");
    }

    @Override
    public void onNotLoggedIn() {
        owner.loadingDialog.dismiss();
        owner.offlineDialog.show();
    }

    @Override
    public void onPrepare() {
        onServerMessage("无法检测到可用网络");
    }

    @Override
    public void onForbidden() {
        onServerMessage("回复失败, 请重试");
    }

    @Override
    public void onResourceUploaded(UploadResourceInfo info) {
        owner.uploadedResources.add(info);

        // The head of picturePaths is handed to uploadFile with owner.attachmentCallback and then
        // removed, so postNew runs only once the list is empty.
        if (owner.picturePaths.size() > 0) {
            ForumApiClient.getInstance().uploadFile(owner.villageId, owner.picturePaths.get(0), owner.attachmentCallback);

            owner.picturePaths.remove(0);
        } else {
            ForumApiClient.getInstance().postNew(owner.subjectId,
                                                 owner.invitationId,
                                                 owner.joinAttachmentIds(),
                                                 owner.contentEdit.getText().toString(),
                                                 owner.postCallback);
        }
    }
}
