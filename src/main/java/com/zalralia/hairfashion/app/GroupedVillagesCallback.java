/*
 * Handles the village-page response for EnterVillageFragment, whose fields it uses directly. Each
 * outcome first ends a running pull-to-refresh, then sets the loading cover; success rebuilds the
 * advert pager and the expandable group list.
 */
package com.zalralia.hairfashion.app;


import com.zalralia.hairfashion.api.ExpertVillageDetailHandler;
import com.zalralia.hairfashion.po.EnterVillageGroupInfo;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.util.ToastUtil;

import java.util.List;

class GroupedVillagesCallback extends ExpertVillageDetailHandler {

    final EnterVillageFragment fragment;

    GroupedVillagesCallback(EnterVillageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onServerMessage(String msg) {
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
        ToastUtil.showToast(fragment.appContext, msg);
        fragment.loadingCover.onRefreshFailed();
    }

    @Override
    public void onError() {
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
        fragment.loadingCover.onRefreshFailed();
    }

    /**
     * Also shows the fragment's offline dialog before marking the load failed.
     */
    @Override
    public void onNotLoggedIn() {
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
        fragment.offlineDialog.show();
        fragment.loadingCover.onRefreshFailed();
    }

    /**
     * No-network case: the cover shows its no-network state and a toast reports that no usable
     * network was found.
     */
    @Override
    public void onPrepare() {
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
        fragment.loadingCover.onRefreshNoNetwork();
        ToastUtil.showToast(fragment.appContext, "无法检测到可用网络");
    }

    @Override
    public void onForbidden() {
        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
        fragment.loadingCover.onRefreshNothing();
    }

    @Override
    public void onExpertPageLoaded(UserInfo user, List adverts, List villages, List recommended, int numMembers) {
        // show avd
        fragment.showAdverts(adverts);

        // show villages and groups
        fragment.villageAdapter.clear();

        // The adapter was cleared above so a reload doesn't duplicate groups. The user's group is
        // added only when it has villages and carries numMembers; the recommended group is always
        // added, even with an empty list, so there are one or two groups.
        if (villages.size() > 0) {
            EnterVillageGroupInfo myGroupInfo = new EnterVillageGroupInfo();
            myGroupInfo.setExpertVillageInfos(villages);
            myGroupInfo.setName("我的村子");
            myGroupInfo.setMembers(numMembers);
            fragment.villageAdapter.addGroup(myGroupInfo);
        }


        EnterVillageGroupInfo groupInfo = new EnterVillageGroupInfo();
        groupInfo.setExpertVillageInfos(recommended);
        groupInfo.setName("推荐村子");
        fragment.villageAdapter.addGroup(groupInfo);

        // expand the groups
        int count = fragment.villageAdapter.getGroupCount();
        // Each group is opened after adding, e.g. with own villages groups 0 and 1, otherwise only
        // group 0.
        for (int i = 0; i < count; i++) {
            fragment.listView.getRefreshableView().expandGroup(i);
        }

        if (fragment.listView.isRefreshing()) {
            fragment.listView.onRefreshComplete();
        }
        fragment.loadingCover.onRefreshSuccess();
    }

}
