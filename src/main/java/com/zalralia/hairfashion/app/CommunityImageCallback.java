/*
 * Handles the reply to uploading a new village image from the Community screen: each outcome
 * dismisses the loading dialog, failures and no network show a toast, and a not-logged-in reply
 * also opens the offline dialog.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.UploadVillageImageHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;

class CommunityImageCallback extends UploadVillageImageHandler {

    final Community owner;

    CommunityImageCallback(Community owner) {
        this.owner = owner;
    }


    @Override
    public void onServerMessage(String message) {
        ToastUtil.showToast(owner.getApplicationContext(), message);

        owner.loadingDialog.dismiss();
    }

    @Override
    public void onError() {
        onServerMessage("图片修改失败, 请重试");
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
        onServerMessage("图片修改失败, 请重试");
    }

    @Override
    public void onVillageImageUploaded() {
        owner.loadingDialog.dismiss();

        // Success is broadcast to every observer in ObserverRegistry with code 8.
        ObserverRegistry.getInstance().notifyObservers(8);
    }
}
