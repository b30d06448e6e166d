/*
 * Applies the outcome of loading pending members to a CheckPendingList screen's loading cover,
 * footer and pull-to-refresh list. Server messages and not-logged-in replies fall through to
 * onError after their own toast or dialog, and onError and onPrepare step owner.page back by one.
 * Every path ends a pull-to-refresh animation that is still running.
 */
package com.zalralia.hairfashion.app;


import com.zalralia.hairfashion.api.CheckListHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class CheckPendingRefreshCallback extends CheckListHandler {

    final CheckPendingList owner;

    CheckPendingRefreshCallback(CheckPendingList owner, LoadType type) {
        super(type);

        this.owner = owner;
    }


    @Override
    public void onServerMessage(String message) {
        ToastUtil.showToast(owner.getApplicationContext(), message);

        onError();
    }

    @Override
    public void onError() {
        --owner.page;

        owner.loadingCover.onRefreshFailed();
        owner.footerView.onRefreshFailed();

        if (owner.listView.isRefreshing()) {
            owner.listView.onRefreshComplete();
        }
    }

    @Override
    public void onNotLoggedIn() {
        owner.offlineDialog.show();

        onError();
    }

    @Override
    public void onPrepare() {
        --owner.page;

        owner.loadingCover.onRefreshNoNetwork();
        owner.footerView.onRefreshFailed();

        ToastUtil.showToast(owner.getApplicationContext(), "无法检测到可用网络");

        if (owner.listView.isRefreshing()) {
            owner.listView.onRefreshComplete();
        }
    }

    @Override
    public void onForbidden() {
        owner.loadingCover.onRefreshNothing();
        owner.footerView.onRefreshComplete();

        // Without a scroll listener the footer can no longer trigger further page loads.
        owner.listView.getRefreshableView().setOnScrollListener(null);

        if (owner.listView.isRefreshing()) {
            owner.listView.onRefreshComplete();
        }
    }

    @Override
    public void onMembers(List members) {
        // A PULL load replaces the rows; any other load type appends the page after them.
        if (loadType == LoadType.PULL) {
            owner.adapter.clear();
        }
        owner.adapter.addAll(members);

        // Fewer than 20 members marks the last page and switches scroll paging off; 20 or more
        // re-attach the footer as scroll listener, e.g. 20 keeps paging and 7 stops it.
        if (members.size() < 20) {
            owner.footerView.onRefreshComplete();

            owner.listView.getRefreshableView().setOnScrollListener(null);
        } else {
            owner.footerView.onRefreshSuccess();

            owner.listView.getRefreshableView().setOnScrollListener(owner.footerView);
        }

        if (owner.listView.isRefreshing()) {
            owner.listView.onRefreshComplete();
        }

        owner.loadingCover.onRefreshSuccess();
    }
}
