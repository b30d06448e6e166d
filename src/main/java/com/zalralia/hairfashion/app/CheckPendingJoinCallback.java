/*
 * Reacts to the reply to a member-permission update from CheckPendingList: every outcome dismisses
 * the loading dialog, failures and the no-network case show a toast, and a not-logged-in reply
 * opens the offline dialog.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class CheckPendingJoinCallback extends UpdateMemberPermissionHandler {

    final CheckPendingList owner;

    CheckPendingJoinCallback(CheckPendingList owner) {
        this.owner = owner;
    }


    @Override
    public void onServerMessage(String message) {
        ToastUtil.showToast(owner.getApplicationContext(), message);

        owner.loadingDialog.dismiss();
    }

    @Override
    public void onError() {
        onServerMessage("同意加入失败, 请重新操作");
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
        onServerMessage("同意加入失败, 请重新操作");
    }

    @Override
    public void onPermissionUpdated() {
        // Success reloads the pending list through onRefresh; in search mode all registered
        // observers are also notified with code 3.
        owner.listView.setRefreshing();
        owner.onRefresh(owner.listView);

        owner.loadingDialog.dismiss();

        if (owner.searchMode) {
            ObserverRegistry.getInstance().notifyObservers(3);
        }
    }
}
