/*
 * Applies the server's reply to a cancel-like request from a GlobalVillageFragment row. Failure
 * paths dismiss the activity's loading dialog and show a toast or the offline dialog. Success
 * updates the matching post in the fragment's adapter and redraws the list.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.CancelLikeHandler;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.util.ToastUtil;

class CancelLikeCallback extends CancelLikeHandler {

    final GlobalVillageFragment fragment;

    CancelLikeCallback(GlobalVillageFragment fragment, int threadId) {
        super(threadId);
        this.fragment = fragment;
    }

    @Override
    public void onServerMessage(String message) {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, message);
    }

    @Override
    public void onError() {
        // Forbidden also routes here, so every error path dismisses the loading dialog once and
        // shows the same fixed retry message.
        onServerMessage("操作失败, 请重试");
    }

    @Override
    public void onNotLoggedIn() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ((BaseActivity) fragment.getActivity()).offlineDialog.show();
    }

    @Override
    public void onPrepare() {
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, "无法检测到可用网络");
    }

    @Override
    public void onForbidden() {
        onError();
    }

    @Override
    public void onLikeCancelled(int likeNum) {
        int len = fragment.adapter.getCount();
        // Rows are matched on invitation id, which the fragment passes in when it builds this
        // callback. Only the first match changes; if no row matches, the dialog is still
        // dismissed.
        for (int i = 0; i < len; i++) {
            SubjectInfo subject = (SubjectInfo) fragment.adapter.getItem(i);
            if (subject.getInvitationId() == threadId) {
                subject.setHasLiked(0);
                subject.setLikeNum(likeNum);
                fragment.adapter.notifyDataSetChanged();
                break;
            }
        }
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
    }
}
