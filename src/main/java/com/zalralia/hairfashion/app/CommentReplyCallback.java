/*
 * Handles the reply to posting a comment: each outcome dismisses the loading dialog, failures and
 * no network show a toast, a not-logged-in reply opens the offline dialog, and success closes the
 * Comment screen.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.ThreadReplyHandler;
import com.zalralia.hairfashion.util.ToastUtil;

class CommentReplyCallback extends ThreadReplyHandler {

    final Comment owner;

    CommentReplyCallback(Comment owner) {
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
    public void onReplies(int tid, int pid) {
        owner.loadingDialog.dismiss();

        // Result code 3 is set before finish so the calling screen receives it.
        owner.setResult(3);
        owner.finish();
    }
}
