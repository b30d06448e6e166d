/*
 * Turns each outcome of the user-info fetch into changes on PersonalFragment by reading and
 * writing that fragment's package-visible fields directly, so it has to stay in the same package.
 * A successful load rewrites the five counter labels and the name, picks a portrait, and attaches
 * a single info object as the tag of six views. The fragment's observer and broadcast receiver
 * then edit that object in place. Each handler ends by closing the header only if it is showing,
 * so a fetch started without the header leaves it untouched.
 */
package com.zalralia.hairfashion.app;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.PersonalPageHandler;
import com.zalralia.hairfashion.po.PersonalInfo;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.util.ToastUtil;

/**
 * This receives the outcome of SessionManager.fetchUserInfo for PersonalFragment. Every outcome
 * closes the pull-to-refresh header if it is showing. Loaded and forbidden close it as success,
 * and all other outcomes close it as failure. The info or a log-in prompt that arrives after the
 * fragment has left its activity (the screen made anew, or closed) is dropped.
 */
class PersonalInfoCallback extends PersonalPageHandler {
    /**
     * PersonalFragment creates one instance in initViews, and this reference lasts as long as the
     * callback does.
     */
    final PersonalFragment fragment;

    PersonalInfoCallback(PersonalFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onServerMessage(String message) {
        // fragment.context is the application context set in initViews, so this toast does not
        // need the fragment to still be attached.
        ToastUtil.showToast(fragment.context, message);
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onError() {
        // Closes the header without telling the user anything.
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onNotLoggedIn() {
        // getActivity returns null once the fragment is detached, so the check must come first;
        // the cast also requires the host activity to be a BaseActivity.
        if (!fragment.isAdded()) {
            return;
        }
        ((BaseActivity) fragment.getActivity()).offlineDialog.show();
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onPrepare() {
        // Shows a fixed toast saying no usable network was detected.
        ToastUtil.showToast(fragment.context, "无法检测到可用网络");
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onForbidden() {
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onPersonalInfoLoaded(PersonalInfo data) {
        // getString below needs an attached fragment, so this check drops results that arrive
        // late.
        if (!fragment.isAdded()) {
            return;
        }
        // Each label is the string resource followed by the count in parentheses; an apply count
        // of 3 gives the my_apply text followed by " (3)".
        fragment.applyView.setText(fragment.getString(R.string.my_apply) + " ("
                + data.getApplyNum() + ")");
        fragment.collectionView.setText(fragment.getString(R.string.my_collection) + " ("
                + data.getCollectionNum() + ")");
        fragment.expertView.setText(fragment.getString(R.string.my_expert) + " ("
                + data.getExpertNum() + ")");
        fragment.invitationView.setText(fragment.getString(R.string.my_invitation) + " ("
                + data.getInvitationNum() + ")");
        fragment.villageView.setText(fragment.getString(R.string.my_village) + " ("
                + data.getVillageNum() + ")");
        fragment.nameView.setText(data.getUsername());
        // All six tags get the same object, not copies. update and ProfileModifyReceiver depend on
        // this, so one edit reaches every row's data and the info later passed to MyProfile.
        fragment.portraitView.setTag(data);
        fragment.collectionView.setTag(data);
        fragment.expertView.setTag(data);
        fragment.villageView.setTag(data);
        fragment.invitationView.setTag(data);
        fragment.applyView.setTag(data);
        // With no face URL, gender 1 picks the male portrait, 2 the female one, and any other
        // value, for example 0, the unlogged portrait.
        if (TextUtils.isEmpty(data.getFace())) {
            int id = R.drawable.ic_unlogin_portrait;
            if (data.getGender() == 1)
                id = R.drawable.ic_portrait_male;
            else if (data.getGender() == 2)
                id = R.drawable.ic_portrait_female;
            ImageLoader.getInstance().displayImage(
                    "drawable://" + id, fragment.portraitView,
                    ImageUtil.defaultOptions());
        } else {
            ImageLoader.getInstance().displayImage(data.getFace(),
                    fragment.portraitView, ImageUtil.defaultOptions());
        }
        // This comes last so that the header closes only after every view has been filled.
        if (fragment.refreshScrollView.isRefreshing()) {
            fragment.refreshScrollView.onRefreshComplete();
        }
    }

}
