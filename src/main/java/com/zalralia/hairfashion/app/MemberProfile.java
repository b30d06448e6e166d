/*
 * Shows one member's profile in the village given by the "fid" extra, with the member picked by
 * the "uid" extra. onCreate binds the views, creates the shared handlers, and starts the load
 * through onLoadingCoverRefresh, which the loading cover also calls to retry. The permission
 * buttons built by showPermissions and the change-command text send their clicks back to onClick.
 * onClick shows the loading dialog and calls ForumApiClient with the fid and a handler. A
 * permission change reads the loaded profile back from nameView's tag, so the profile load must
 * have finished first.
 */
package com.zalralia.hairfashion.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.MemberProfileHandler;
import com.zalralia.hairfashion.api.RefreshPasswordHandler;
import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.po.MemberProfileInfo;
import com.zalralia.hairfashion.po.MemberProfilePermissionInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.List;

public class MemberProfile extends BaseActivity implements View.OnClickListener,
        LoadingCover.OnLoadingCoverRefreshListener {

    private static final String logTag = MemberProfile.class.getSimpleName();

    // widgets
    LoadingCover loadingCover;
    private NavigationBar navigationBar;
    /**
     * Fields without private are visible to other classes in this package, such as the handler
     * objects that initCallbacks gives this activity.
     */
    ImageView portraitView;
    private LinearLayout permissionLayout;
    TextView nameView;
    TextView signatureView;
    TextView regionView;
    TextView genderView;
    TextView commandView;
    private TextView changeCommandView;
    View commandLayout;
    View divider;

    private LayoutInflater layoutInflater;

    // callbacks
    private MemberProfileHandler profileLoadCallback;
    /**
     * Both handlers are made once in initCallbacks and reused for every load or password request,
     * while each permission change gets a new handler.
     */
    private RefreshPasswordHandler passwordCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profile);

        layoutInflater = getLayoutInflater();
        // This must run before onLoadingCoverRefresh below, which passes profileLoadCallback; if
        // it ran later, the first load would get a null handler.
        initCallbacks();

        // setup widgets
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        // The cover's retry calls onLoadingCoverRefresh, the same method that starts the first
        // load.
        loadingCover.setOnLoadingCoverRefreshListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("个人资料");
        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        genderView = (TextView) findViewById(R.id.tv_gender);
        nameView = (TextView) findViewById(R.id.tv_name);
        regionView = (TextView) findViewById(R.id.tv_region);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        changeCommandView = (TextView) findViewById(R.id.tv_change_command);
        changeCommandView.setOnClickListener(this);
        commandView = (TextView) findViewById(R.id.tv_command);
        divider = findViewById(R.id.divider);
        commandLayout = findViewById(R.id.layout_command);
        // permission
        permissionLayout = (LinearLayout) findViewById(R.id.layout_permission);

        // The first load starts only after every view is bound.
        onLoadingCoverRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_command:
                // The dialog is shown before the request and is not hidden anywhere in this class.
                loadingDialog.setMessage("正在更改口令").show();
                // A missing fid extra falls back to 0 and is sent as is.
                ForumApiClient.getInstance().refreshPassword(getIntent().getIntExtra("fid", 0),
                        passwordCallback);
                break;
            case R.id.btn_permission:
                MemberProfilePermissionInfo tag = (MemberProfilePermissionInfo) v.getTag();
                // Only entries whose permission value is 1 do anything; other buttons ignore taps.
                // The kick-out entry added in showPermissions always has 1.
                if (tag.getPermission() == 1) {
                    CrashHandler.logDebug(logTag, tag.getName());
                    loadingDialog.setMessage("").show();
                    // nameView's tag must already hold the loaded MemberProfileInfo; a null tag
                    // would throw on getUid.
                    MemberProfileInfo profile = (MemberProfileInfo) nameView.getTag();
                    // Sends the member's current level and the chosen target level, for example 5
                    // for the kick-out entry; the per-click handler also keeps the target.
                    ForumApiClient.getInstance().updateMemberLevel(getIntent().getIntExtra("fid", 0),
                            profile.getUid(), profile.getLevel(), tag.getLevel(), createPermissionCallback(tag.getLevel()));
                }
                break;
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // A missing uid or fid extra is sent as 0.
        ForumApiClient.getInstance().loadMemberInfo(getIntent().getIntExtra("fid", 0),
                getIntent().getIntExtra("uid", 0), profileLoadCallback);
    }

    /**
     * Clears the layout first, so calling this again after a reload replaces the buttons instead
     * of adding to them.
     */
    void showPermissions(List<MemberProfilePermissionInfo> permissions) {
        permissionLayout.removeAllViews();
        for (final MemberProfilePermissionInfo permission : permissions) {
            // Inflating against the parent with attachToRoot false gives the button LinearLayout
            // params, which is why the cast below works; addView attaches it afterwards.
            Button item = (Button) layoutInflater.inflate(R.layout.member_profile_permission_item, permissionLayout, false);
            item.setTag(permission);
            item.setText(permission.getName());
            item.setOnClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            // Converts 10 dp to pixels for the current screen density.
            params.bottomMargin = CommonUtils.dipToPx(getApplicationContext(), 10.0F);
            permissionLayout.addView(item);
        }
        // always offer the "kick out" action
        MemberProfilePermissionInfo permission = new MemberProfilePermissionInfo();
        // Level 5 with permission 1 makes this button active and sends 5 as the target level.
        permission.setLevel(5);
        permission.setName("踢出本村");
        permission.setPermission(1);
        Button item = (Button) layoutInflater.inflate(R.layout.member_profile_permission_item, permissionLayout, false);
        item.setTag(permission);
        item.setText(permission.getName());
        item.setOnClickListener(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
        params.bottomMargin = CommonUtils.dipToPx(getApplicationContext(), 10.0F);
        permissionLayout.addView(item);
    }

    private UpdateMemberPermissionHandler createPermissionCallback(int level) {
        // A fresh handler for each request keeps the target level tied to that request.
        return new MemberPermissionCallback(this, level);
    }

    private void initCallbacks() {
        profileLoadCallback = new MemberProfileLoadCallback(this);
        passwordCallback = new PasswordChangeCallback(this);
    }

}
