/*
 * Applies the result of posting a reply from the fragment's inline input box. Failure paths
 * dismiss the activity's loading dialog and show a toast or the offline dialog. Success updates
 * the reply count on the matching post, redraws the list and confirms with a toast.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.ThreadReplyHandler;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.util.ToastUtil;

class ReplyCallback extends ThreadReplyHandler {

    final GlobalVillageFragment fragment;

    ReplyCallback(GlobalVillageFragment fragment, int threadId) {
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
    public void onReplies(int id, int replies) {
        int len = fragment.adapter.getCount();
        // Unlike the like callbacks, rows are matched on subject id, since the fragment builds
        // this callback with the subject id. The server's reply count replaces the shown one
        // rather than being added to it.
        for (int i = 0; i < len; i++) {
            SubjectInfo subject = (SubjectInfo) fragment.adapter.getItem(i);
            if (subject.getSubjectId() == threadId) {
                subject.setReplyNum(replies);
                fragment.adapter.notifyDataSetChanged();
                break;
            }
        }
        ((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
        ToastUtil.showToast(fragment.context, "回复成功");
    }
}
