/*
 * Handles the server's reply to posting a new topic for the publish fragment. Each failure
 * dismisses the loading dialog and then shows a toast, or the offline dialog when the user is not
 * logged in. On success it dismisses the dialog and runs the fragment's home action, which clears
 * the form and switches the plaza to page 0.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.PostSubjectHandler;
import com.zalralia.hairfashion.util.ToastUtil;

class PublishCallback extends PostSubjectHandler {

    final PublishFragment outerFragment;

    PublishCallback(PublishFragment fragment) {
        this.outerFragment = fragment;
    }

    @Override
    public void onServerMessage(String message) {
        outerFragment.loadingDialog.dismiss();
        ToastUtil.showToast(outerFragment.context, message);
    }

    @Override
    public void onError() {
        // Errors and forbidden replies share the send-failed message, while onPrepare is used for
        // the no-network case.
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
    public void onPosted(int categoryId, int topicId) {
        outerFragment.loadingDialog.dismiss();
        outerFragment.onMenuItemClick(R.id.home);
    }
}
