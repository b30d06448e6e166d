/*
 * Shows the user's profile header and five counter rows, fetches the user's info when the view is
 * first built or pulled to refresh, and keeps the counters current afterwards. A fetch goes
 * through SessionManager.fetchUserInfo with a PersonalInfoCallback, which fills the views and
 * attaches one info object as the tag of the portrait and of each counter view. Two listeners that
 * live for the fragment's whole life then edit that shared object in place. ObserverRegistry keys
 * raise or lower a count and relabel its row, and a profile-change broadcast replaces single
 * fields. Taps open the matching screen when logged in and otherwise show a log-in dialog.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.PersonalPageHandler;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.po.PersonalInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.widget.StandardConfirmDialog;

import java.util.Observable;
import java.util.Observer;

public class PersonalFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, StandardConfirmDialog.OnPositiveButtonClickListener, Observer {
    private static final String TAG = PersonalFragment.class.getSimpleName();
    /**
     * Package-visible, like the counter views, the name view and context below, because
     * PersonalInfoCallback reads and updates them directly.
     */
    PullToRefreshScrollView refreshScrollView;
    private View rootView;
    private ImageView hallImage;
    ImageView portraitView;
    TextView invitationView, expertView, villageView, collectionView,
            applyView;
    TextView nameView;
    private TextView versionView;
    /**
     * Application context set in initViews; it stays null until the view is first built.
     */
    Context context;
    /**
     * Created once in initViews and reused for every fetch, so each result arrives in the same
     * callback bound to this fragment.
     */
    private PersonalPageHandler refreshCallback;
    private StandardConfirmDialog loginDialog;
    private ProfileModifyReceiver profileReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
        // The receiver and observers are registered here and removed in onDestroy, not tied to the
        // view, so changes made on other screens while this view is detached still reach the
        // shared info object.
        profileReceiver = new ProfileModifyReceiver();
        getActivity().registerReceiver(profileReceiver,
                new IntentFilter("com.zalralia.hairfashion.action.ACTION_MODIFY_PROFILE"));
        // Key 3 is not subscribed, and update has no case for it.
        ObserverRegistry.getInstance().addObserver(1, this);
        ObserverRegistry.getInstance().addObserver(2, this);
        ObserverRegistry.getInstance().addObserver(4, this);
        ObserverRegistry.getInstance().addObserver(5, this);
        ObserverRegistry.getInstance().addObserver(6, this);
        ObserverRegistry.getInstance().addObserver(7, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        // The view is built once and kept in rootView, so returning to this fragment reuses the
        // same views, listeners and loaded counts and does not fetch again.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_personal, container,
                    false);
            initViews(inflater);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
        // Must be the same activity that registered the receiver in onCreate; unregistering a
        // receiver that is not registered throws.
        getActivity().unregisterReceiver(profileReceiver);
        ObserverRegistry.getInstance().removeObserver(4, this);
        ObserverRegistry.getInstance().removeObserver(1, this);
        ObserverRegistry.getInstance().removeObserver(2, this);
        ObserverRegistry.getInstance().removeObserver(5, this);
        ObserverRegistry.getInstance().removeObserver(6, this);
        ObserverRegistry.getInstance().removeObserver(7, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is detached from its container here so the next onCreateView can
        // return it again; a view that still has a parent cannot be added to a new one.
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, TAG, so the analytics page timing
        // opens and closes together.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v) {
        // The log-in check comes first, so when logged out every listened view shows the dialog,
        // including the version row and hall image. When logged in, those two have no case and
        // fall to default.
        if (SessionManager.getInstance().isLoggedIn()) {
            switch (v.getId()) {
                case R.id.iv_portrait:
                case R.id.tv_name:
                    // The portrait tag is the PersonalInfo attached by the last load, the same
                    // object that the counters and broadcasts edit.
                    Intent intent = new Intent(context, MyProfile.class);
                    intent.putExtra("personalInfo",
                            (PersonalInfo) portraitView.getTag());
                    startActivity(intent);
                    break;
                case R.id.layout_my_invitation:
                    startActivity(new Intent(getActivity(), MyTopicActivity.class));
                    break;
                case R.id.layout_my_expert:
                    startActivity(new Intent(getActivity(), MyExpertActivity.class));
                    break;
                case R.id.layout_my_village:
                    startActivity(new Intent(getActivity(), MyVilliageActivity.class));
                    break;
                case R.id.layout_my_collection:
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                    break;
                case R.id.layout_my_apply:
                    startActivity(new Intent(getActivity(), MyApplyVillage.class));
                    break;
                default:
                    break;
            }
        } else {
            loginDialog.show();
        }
    }

    @Override
    public void onPositiveButtonClick() {
        // Positive button of loginDialog, wired in initViews; the negative button has no listener.
        startActivity(new Intent(context, Login.class));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Called by the pull gesture and also directly from initViews and the broadcast receiver;
        // PersonalInfoCallback receives the outcome and closes the pull header only if it is
        // showing.
        SessionManager.getInstance().fetchUserInfo(refreshCallback);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The second argument is cast without a check, so every notification for the subscribed
        // keys must carry an ObserverRegistry.Message.
        ObserverRegistry.Message msg = (ObserverRegistry.Message) o;
        PersonalInfo tag;
        // Before a load has attached the info there are no counts to change; the next load brings
        // them.
        if (portraitView.getTag() == null) {
            return;
        }
        // 1/2: collection added/removed; 4-7: invitation, expert, village, apply removed
        switch (msg.key) {
            // A load has attached the info (checked above). All six tags are the same object, so
            // reading from the portrait tag or a counter tag updates one shared count.
            // For example, with 3 collections, key 2 changes the label to "(2)".
            case 1:
                tag = (PersonalInfo) portraitView.getTag();
                tag.setCollectionNum(tag.getCollectionNum() + 1);
                collectionView.setText(getString(R.string.my_collection) + " ("
                        + tag.getCollectionNum() + ")");
                break;
            case 2:
                tag = (PersonalInfo) portraitView.getTag();
                tag.setCollectionNum(tag.getCollectionNum() - 1);
                collectionView.setText(getString(R.string.my_collection) + " ("
                        + tag.getCollectionNum() + ")");
                break;
            case 4:
                tag = (PersonalInfo) invitationView.getTag();
                tag.setInvitationNum(tag.getInvitationNum() - 1);
                invitationView.setText(getString(R.string.my_invitation) + " ("
                        + tag.getInvitationNum() + ")");
                break;
            case 5:
                tag = (PersonalInfo) expertView.getTag();
                tag.setExpertNum(tag.getExpertNum() - 1);
                expertView.setText(getString(R.string.my_expert) + " ("
                        + tag.getExpertNum() + ")");
                break;
            case 6:
                tag = (PersonalInfo) villageView.getTag();
                tag.setVillageNum(tag.getVillageNum() - 1);
                villageView.setText(getString(R.string.my_village) + " ("
                        + tag.getVillageNum() + ")");
                break;
            case 7:
                tag = (PersonalInfo) applyView.getTag();
                tag.setApplyNum(tag.getApplyNum() - 1);
                applyView.setText(getString(R.string.my_apply) + " ("
                        + tag.getApplyNum() + ")");
                break;
            default:
                break;
        }
    }

    private void initViews(LayoutInflater inflater) {
        // Application context, so the stored reference does not depend on this activity instance
        // and the callback can still use it after the fragment detaches.
        context = getActivity().getApplicationContext();
        // Must run before the onRefresh call further down, which passes refreshCallback to the
        // fetch.
        initCallback();
        refreshScrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.pull_to_refresh_scrollView);
        refreshScrollView.setOnRefreshListener(this);
        rootView.findViewById(R.id.layout_my_apply).setOnClickListener(this);
        rootView.findViewById(R.id.layout_my_collection).setOnClickListener(
                this);
        rootView.findViewById(R.id.layout_my_expert).setOnClickListener(this);
        rootView.findViewById(R.id.layout_my_invitation).setOnClickListener(
                this);
        rootView.findViewById(R.id.layout_my_village).setOnClickListener(this);
        rootView.findViewById(R.id.layout_version).setOnClickListener(this);
        // The header is half the screen width tall, and the hall image is as tall as the screen is
        // wide; on a 1080-pixel-wide screen that gives 540 and 1080.
        rootView.findViewById(R.id.layout_header).getLayoutParams().height = CommonUtils.getScreenWidth(context) / 2;
        hallImage = (ImageView) rootView.findViewById(R.id.iv_hall);
        hallImage.setOnClickListener(this);
        hallImage.getLayoutParams().height = CommonUtils
                .getScreenWidth(context);
        portraitView = (ImageView) rootView.findViewById(R.id.iv_portrait);
        portraitView.setOnClickListener(this);
        applyView = (TextView) rootView.findViewById(R.id.tv_my_apply);
        collectionView = (TextView) rootView.findViewById(R.id.tv_my_collection);
        expertView = (TextView) rootView.findViewById(R.id.tv_my_expert);
        invitationView = (TextView) rootView.findViewById(R.id.tv_my_invitation);
        villageView = (TextView) rootView.findViewById(R.id.tv_my_village);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        versionView = (TextView) rootView.findViewById(R.id.tv_version);
        versionView.setText(getString(R.string.version)
                + CommonUtils.getVersionName(context));
        // Built with the activity rather than the application context, since a dialog needs an
        // activity window.
        loginDialog = StandardConfirmDialog.build(getActivity());
        loginDialog.setNegativeButton(getString(R.string.look_again), null);
        loginDialog.setPositiveButton(getString(R.string.wanna_login), this);
        loginDialog.setMessage("尚未登陆");
        if (SessionManager.getInstance().isLoggedIn()) {
            nameView.setText(SessionManager.getInstance().getUserInfo()
                    .getUsername());
            onRefresh(refreshScrollView);
        } else {
            nameView.setText("请登录");
            ImageLoader.getInstance().displayImage(
                    "drawable://" + R.drawable.ic_unlogin_portrait,
                    portraitView, ImageUtil.defaultOptions());
        }
    }

    private void initCallback() {
        // The callback holds this fragment so that results can write straight into its views.
        refreshCallback = new PersonalInfoCallback(this);
    }

    /**
     * The "mode" extra selects which field of the shared info object the "value" extra replaces.
     * Only mode 1 also changes a visible view. Mode 7 shows the pull-to-refresh header and
     * calls onRefresh. Unknown or missing modes do nothing.
     */
    private class ProfileModifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Before a load has attached the info, the change goes to a spare object; the next load
            // brings the whole info.
            PersonalInfo tag = portraitView.getTag() == null ? new PersonalInfo() : (PersonalInfo) portraitView.getTag();
            // A missing mode reads as 0, which matches no case.
            switch (intent.getIntExtra("mode", 0)) {
                case 1:
                    tag.setUsername(intent.getStringExtra("value"));
                    // The tag and the name view both get the new string, so MyProfile, opened
                    // later from the portrait tag, sees the new name.
                    nameView.setText(intent.getStringExtra("value"));
                    break;
                case 2:
                    tag.setSign(intent.getStringExtra("value"));
                    break;
                case 3:
                    // Gender travels as an int extra that defaults to 0 when absent; the portrait
                    // changes only at the next load, where 1 and 2 pick the male and female
                    // images.
                    tag.setGender(intent.getIntExtra("value", 0));
                    break;
                case 4:
                    tag.setResideProvince(intent.getStringExtra("value"));
                    break;
                case 5:
                    tag.setBirthday(intent.getStringExtra("value"));
                    break;
                case 6:
                    tag.setPosition(intent.getStringExtra("value"));
                    break;
                case 7:
                    // Showing the header first makes isRefreshing true, so whichever callback
                    // outcome arrives will close it.
                    refreshScrollView.setRefreshing();
                    onRefresh(refreshScrollView);
                    break;
            }
        }
    }
}
