/*
 * Fills the ChooseVillage list from the server's village list and maps each other outcome onto a
 * loading-cover state: failed for errors, server messages and not-logged-in replies (which also
 * open the offline dialog), no network for onPrepare, and nothing to show for onForbidden.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.api.ChooseVillageHandler;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class ChooseVillageCallback extends ChooseVillageHandler {

    final ChooseVillage owner;

    ChooseVillageCallback(ChooseVillage owner) {
        this.owner = owner;
    }


    @Override
    public void onServerMessage(String message) {
        ToastUtil.showToast(owner.getApplicationContext(), message);

        owner.loadingCover.onRefreshFailed();
    }

    @Override
    public void onError() {
        owner.loadingCover.onRefreshFailed();
    }

    @Override
    public void onNotLoggedIn() {
        owner.offlineDialog.show();
        owner.loadingCover.onRefreshFailed();
    }

    @Override
    public void onPrepare() {
        owner.loadingCover.onRefreshNoNetwork();
    }

    @Override
    public void onForbidden() {
        owner.loadingCover.onRefreshNothing();
    }

    @Override
    public void onChooseVillages(List villages) {
        // Clearing first makes each successful load replace the list instead of extending it.
        owner.adapter.clear();
        owner.adapter.addAll(villages);

        owner.loadingCover.onRefreshSuccess();
    }
}
