/*
 * Shows one village's page: a header with its info and member and join controls, above a paged
 * pull-to-refresh list of posts loaded through ForumApiClient. Loads start from the loading cover,
 * a pull or the footer, and each load sends its result to a new CommunityRefreshCallback. Join,
 * quit and image-upload results go to three callbacks built once in initCallbacks. The "from"
 * extra decides how the join button acts: a direct join or quit, or a command dialog before
 * joining. Cover and banner images go through a pick, or a capture followed by a crop, and are
 * then scaled, previewed and uploaded.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.HomePageHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.MasterJoinHandler;
import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.api.UploadVillageImageHandler;
import com.zalralia.hairfashion.po.CommunityExtraInfo;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.AddPhotoPanel;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.StandardConfirmDialog;
import com.zalralia.hairfashion.widget.ToolsBar;
import com.zalralia.hairfashion.widget.VillageCommandInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements every listener itself, so header buttons, dialogs, list, footer, cover, photo panel
 * and the observer registry all call back into this one instance.
 */
public class Community extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, AddPhotoPanel.OnPanelItemSelectedListener, FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener,
        StandardConfirmDialog.OnPositiveButtonClickListener, VillageCommandInputDialog.OnPositiveButtonClickListener, Observer {

    LoadingCover loadingCover;

    FooterView footerView;

    PullToRefreshListView listView;

    ImageView iconView;

    ImageView photoWallView;

    TextView contentView;

    TextView titleView;

    TextView memberCountView;

    TextView invitationCountView;

    TextView membersView;

    TextView joinView;

    TextView blacklistView;

    TextView applyListView;

    View divider;

    /**
     * Simple class name of the caller; only ExpertFragment and EnterVillageFragment change
     * behaviour, and with any other value the join click does nothing.
     */
    String from;

    private AddPhotoPanel photoPanel;

    private ToolsBar toolsBar;

    /**
     * Next page to request, starting at 1; each load passes the current value and then increments
     * it, and a pull resets it to 1 first.
     */
    int pageIndex = 1;

    AbstractHolderListAdapter adapter;

    private StandardConfirmDialog confirmDialog;

    private UploadVillageImageHandler uploadCallback;

    private MasterJoinHandler joinCallback;

    private QuitVillageHandler quitCallback;

    private VillageCommandInputDialog commandDialog;

    private LayoutInflater inflater;

    /**
     * Either "icon" or "banner", set before the photo panel opens; it picks the crop ratio and
     * size, the preview view and the upload kind.
     */
    private String photoType;

    /**
     * File that the picker, camera and cropper write to; each pick or capture gives it a fresh
     * name inside tempDir, and the result handlers read it back.
     */
    private String photoPath;

    private String tempDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        // Both start as the cache directory; photoPath names a real image file only after
        // pickPhoto or capturePhoto sets it.
        photoPath = tempDir = CommonUtils.getStorageDir(getApplicationContext(), "/ImgTempCache");
        from = getIntent().getStringExtra("from");

        adapter = createAdapter();
        inflater = getLayoutInflater();

        // Must run before any join, quit or upload, since those paths hand these callbacks to
        // ForumApiClient.
        initCallbacks();

        // Key 9 must match the key removed in onDestroy and the message.key checked in update.
        ObserverRegistry.getInstance().addObserver(9, this);

        // 照片选择面板
        photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
        photoPanel.setOnPanelItemSelectedListener(this);

        // 加载封面
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        // 页面顶部信息
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Inflated with the list as parent but not attached, so it gets the list's layout params;
        // it is added below as a header.
        View view = inflater.inflate(R.layout.community_header, listView.getRefreshableView(), false);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        photoWallView = (ImageView) view.findViewById(R.id.iv_photo_wall);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        invitationCountView = (TextView) view.findViewById(R.id.tv_invitation_count);
        joinView = (TextView) view.findViewById(R.id.tv_join);
        joinView.setOnClickListener(this);
        memberCountView = (TextView) view.findViewById(R.id.tv_member_count);
        membersView = (TextView) view.findViewById(R.id.tv_members);
        membersView.setOnClickListener(this);
        blacklistView = (TextView) view.findViewById(R.id.tv_blacklist);
        blacklistView.setOnClickListener(this);
        applyListView = (TextView) view.findViewById(R.id.tv_apply_list);
        applyListView.setOnClickListener(this);
        divider = view.findViewById(R.id.divider);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        footerView = (FooterView) inflater.inflate(R.layout.footer_view, listView.getRefreshableView(), false);
        footerView.setOnFooterViewRefreshListener(this);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(footerView);

        // Footer and header are added before setAdapter, which older ListView versions require;
        // false keeps them from acting as selectable items.
        listView.getRefreshableView().addFooterView(footerView, null, false);
        listView.getRefreshableView().addHeaderView(view, null, false);

        listView.setAdapter(adapter);

        // One login prompt is shared by the members, join and post actions.
        confirmDialog = StandardConfirmDialog.build(this);
        confirmDialog.setMessage("请先登陆后操作");
        confirmDialog.setNegativeButton(getString(R.string.look_again), null);
        confirmDialog.setPositiveButton(getString(R.string.wanna_login), this);

        toolsBar = (ToolsBar) findViewById(R.id.tools_bar);
        toolsBar.setOnToolsBarMenuClickListener(this);
        toolsBar.addToolsBarImageMenu(R.id.action_post, R.drawable.ic_floating_pen_selector);

        // Collects the text that is sent as the join command; its confirm button lands in
        // onPositiveButtonClick(String).
        commandDialog = VillageCommandInputDialog.build(this);
        commandDialog.setNegativeButton(getString(R.string.cancel), null);
        commandDialog.setPositiveButton(getString(R.string.confirm), this);

        if (ExpertFragment.class.getSimpleName().equals(from)) {
            joinView.setText("拜师");
        } else if (EnterVillageFragment.class.getSimpleName().equals(from)) {
            joinView.setText("申请加入");
        }

        // First load: pageIndex is 1, so page 1 is requested and pageIndex becomes 2.
        onLoadingCoverRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ObserverRegistry.getInstance().removeObserver(9, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is checked first, so result code 3 refreshes the list whatever the
        // request was; only other result codes reach the photo cases.
        switch (resultCode) {
            // 刷新列表
            case 3:
                listView.setRefreshing();
                onRefresh(listView);
                return;
        }
        // Request 0 is the picker, which already crops; 1 is the camera, whose image still needs
        // cropping; 2 is the crop started by handleCropResult.
        switch (requestCode) {
            // 选取照片返回
            case 0:
                handlePhotoResult(resultCode, data);
                return;
            // 取景返回
            case 1:
                handleCropResult(resultCode, data);
                return;
            // 裁剪图形返回
            case 2:
                handlePhotoResult(resultCode, data);
                return;
        }
    }

    @Override
    public void onPositiveButtonClick() {
        startActivity(new Intent(getApplicationContext(), Login.class));
    }

    @Override
    public void onPositiveButtonClick(String content) {
        joinOrQuit((CommunityExtraInfo) joinView.getTag(), content);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resets paging, so this requests page 1 and leaves pageIndex at 2 for the next scroll
        // load; fid is 0 when the extra is missing.
        pageIndex = 1;
        ForumApiClient.getInstance().loadForumDisplay(
                getIntent().getIntExtra("fid", 0), pageIndex++, createRequest(LoadType.PULL));
    }

    @Override
    public void onFooterViewRefresh() {
        onLoadingCoverRefresh();
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Requests page pageIndex, then advances it; e.g. with pageIndex at 2 this fetches page 2
        // and leaves 3.
        ForumApiClient.getInstance().loadForumDisplay(
                getIntent().getIntExtra("fid", 0),
                pageIndex++, createRequest(LoadType.SCROLL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                // Set before the panel shows, because the crop, the preview and the upload all
                // read it later.
                photoType = "icon";
                photoPanel.show();
                break;
            case R.id.iv_photo_wall:
                photoType = "banner";
                photoPanel.show();
                break;

            case R.id.tv_members:
                if (SessionManager.getInstance().isLoggedIn()) {
                    // The tag must already hold the village's CommunityExtraInfo, or extra is null
                    // here.
                    CommunityExtraInfo extra = (CommunityExtraInfo) v.getTag();
                    Intent i = new Intent(getApplicationContext(), Members.class);
                    i.putExtra("fid", extra.getVillageId());
                    startActivity(i);
                } else {
                    confirmDialog.show();

                }
                break;
            case R.id.tv_join:
                if (SessionManager.getInstance().isLoggedIn()) {
                    CommunityExtraInfo extraInfo = (CommunityExtraInfo) v.getTag();
                    // Coming from ExpertFragment, the join or quit goes straight to the server
                    // with no command; coming from EnterVillageFragment, a join first asks for a
                    // command.
                    if (ExpertFragment.class.getSimpleName().equals(from)) {
                        joinOrQuit(extraInfo, null);
                    } else if (EnterVillageFragment.class.getSimpleName().equals(from)) {
                        joinOrShowCommand(extraInfo);
                    }
                } else {
                    confirmDialog.show();
                }
                break;
            case R.id.tv_blacklist:
                CommunityExtraInfo extraInfo = (CommunityExtraInfo) v.getTag();
                Intent i = new Intent(getApplicationContext(), Blacklist.class);
                i.putExtra("fid", extraInfo.getVillageId());
                startActivity(i);
                break;
            case R.id.tv_apply_list:
                extraInfo = (CommunityExtraInfo) v.getTag();
                Intent intent = new Intent(getApplicationContext(), CheckPendingList.class);
                intent.putExtra("fid", extraInfo.getVillageId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onToolsBarMenuClick(int id) {
        switch (id) {
            case R.id.action_post:
                if (SessionManager.getInstance().isLoggedIn()) {
                    // 不在加入中的状态不能发帖
                    CommunityExtraInfo extraInfo = (CommunityExtraInfo) joinView.getTag();
                    // Only levels 1 to 4 may post; any other level gets the toast.
                    if (extraInfo.getGlevel() == 2
                            || extraInfo.getGlevel() == 3
                            || extraInfo.getGlevel() == 4
                            || extraInfo.getGlevel() == 1) {
                        Intent intent = new Intent(getApplicationContext(), Topic.class);
                        intent.putExtra("villageId", ((CommunityExtraInfo) joinView.getTag()).getVillageId());
                        // Topic returning result code 3 triggers the list refresh in
                        // onActivityResult.
                        startActivityForResult(intent, 3);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "您尚未加入, 暂不能发帖");
                    }
                } else {
                    confirmDialog.show();
                }

                break;
            default:
                // Other menu ids are left to BaseActivity.
                super.onToolsBarMenuClick(id);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), InvitationDetail.class);
        // The header shifts position by one, so the row id is used as the index; this relies on
        // the adapter's ids being its item indexes.
        intent.putExtra("invitationId", ((SubjectInfo) adapter.getItem((int) id)).getSubjectId());
        // The viewer's level goes from the same joinView tag to the detail screen.
        intent.putExtra("level", ((CommunityExtraInfo) joinView.getTag()).getGlevel());
        startActivity(intent);
    }

    @Override
    public void onPanelItemSelected(int index) {
        switch (index) {
            case 0:
                // Index 0 opens the gallery picker and 1 the camera; the keyboard is hidden before
                // leaving.
                CommonUtils.hideKeyboard(this);
                pickPhoto();
                break;
            case 1:
                CommonUtils.hideKeyboard(this);
                capturePhoto();
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a message with key == 9 refreshes the list. Any other value is ignored.
        ObserverRegistry.Message message = (ObserverRegistry.Message) arg;
        switch (message.key) {
            case 9:
                // setRefreshing shows the pull indicator, then onRefresh reloads from page 1.
                listView.setRefreshing();
                onRefresh(listView);
                break;
        }
    }

    private AbstractHolderListAdapter createAdapter() {
        // The adapter starts with an empty list.
        return new CommunityAdapter(this, getApplicationContext(), R.layout.community_item, new ArrayList<>());
    }

    private HomePageHandler createRequest(LoadType type) {
        // Each load gets a new callback that carries its LoadType, so PULL and SCROLL results stay
        // distinct.
        return new CommunityRefreshCallback(this, type);
    }

    final DisplayImageOptions buildImageOptions() {
        // One placeholder drawable covers loading, failure and an empty URI; the view is cleared
        // before each load, and images are cached in memory and on disk and scaled exactly.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_personal_wall)
                .showImageOnFail(R.drawable.bg_personal_wall)
                .showImageForEmptyUri(R.drawable.bg_personal_wall)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    private void initCallbacks() {
        // 加入回调
        joinCallback = new CommunityJoinCallback(this);
        // 退出回调
        quitCallback = new CommunityQuitCallback(this);
        // 图片上传回调
        uploadCallback = new CommunityImageCallback(this);
    }

    /**
     * Levels 5 to 8 send a join, with the command or null, and levels 2 to 4 send a quit, each
     * behind a loading dialog; any other level, including 1, does nothing.
     */
    private void joinOrQuit(CommunityExtraInfo extraInfo, String command) {
        if (extraInfo.getGlevel() == 5
                || extraInfo.getGlevel() == 6
                || extraInfo.getGlevel() == 7
                || extraInfo.getGlevel() == 8) {
            String message = ExpertFragment.class.getSimpleName().equals(from) ? "正在拜师" : "正在加入村子";
            loadingDialog.setMessage(message).show();
            ForumApiClient.getInstance().joinGroup(extraInfo.getVillageId(), command, joinCallback);
        } else if (extraInfo.getGlevel() == 2
                || extraInfo.getGlevel() == 3
                || extraInfo.getGlevel() == 4) {
            String message = ExpertFragment.class.getSimpleName().equals(from) ? "正在退出师门" : "正在退出村子";
            loadingDialog.setMessage(message).show();
            ForumApiClient.getInstance().quitGroup(extraInfo.getVillageId(), quitCallback);
        }
    }

    /**
     * Same level split as joinOrQuit, but a join only opens the command dialog; its confirm then
     * calls joinOrQuit with the typed text.
     */
    private void joinOrShowCommand(CommunityExtraInfo extraInfo) {
        if (extraInfo.getGlevel() == 5
                || extraInfo.getGlevel() == 6
                || extraInfo.getGlevel() == 7
                || extraInfo.getGlevel() == 8) {
            commandDialog.show();
        } else if (extraInfo.getGlevel() == 2
                || extraInfo.getGlevel() == 3
                || extraInfo.getGlevel() == 4) {
            String message = ExpertFragment.class.getSimpleName().equals(from) ? "正在退出师门" : "正在退出村子";
            loadingDialog.setMessage(message).show();
            ForumApiClient.getInstance().quitGroup(extraInfo.getVillageId(), quitCallback);
        }
    }

    /**
     * Runs after the camera; on success the captured file is cropped in place, reading and writing
     * the same photoPath, and the crop returns under request 2.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && photoPath != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", "icon".equals(photoType) ? 1 : 2);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", "icon".equals(photoType) ? 480 : 720);
            intent.putExtra("outputY", "icon".equals(photoType) ? 480 : 360);

            intent.putExtra("output", Uri.fromFile(new File(photoPath)));
            startActivityForResult(intent, 2);
        }
    }

    private void handlePhotoResult(int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK && photoPath != null) {
                // Scales the photo into the cache; an empty result means nothing is shown or
                // uploaded.
                String imageFile = CommonUtils.scaleImageFileToCache(getApplicationContext(), photoPath);
                if (!TextUtils.isEmpty(imageFile)) {
                    // Shows the local file before the upload finishes, in the view that photoType
                    // picked.
                    ImageLoader.getInstance().displayImage(
                            "file://" + imageFile, "icon".equals(photoType) ? iconView : photoWallView, ImageUtil.defaultOptions());
                    loadingDialog.setMessage("图片修改中").show();
                    // Uploads with fid from the intent, 0 if missing; uploadCallback gets the
                    // result.
                    ForumApiClient.getInstance().uploadGroupIcon(getIntent().getIntExtra("fid", 0), photoType, imageFile, uploadCallback);
                }
            }
        } catch (Exception e) {
            // A failure is logged and then shown as a failed upload.
            CrashHandler.printError(e);
            uploadCallback.onError();
        }
    }

    private void pickPhoto() {
        // 为intent准备输出文件
        photoPath = tempDir + "/capture-" + System.currentTimeMillis() + ".jpg";
        // photoPath gets a new timestamped name such as tempDir + "/capture-123.jpg", so each
        // attempt writes a new file.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        intent.putExtra("output", Uri.fromFile(new File(photoPath)));
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", "icon".equals(photoType) ? 1 : 2);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", "icon".equals(photoType) ? 480 : 720);
        intent.putExtra("outputY", "icon".equals(photoType) ? 480 : 360);
        // Request 0 goes straight to handlePhotoResult because the picker has already cropped.
        startActivityForResult(intent, 0);
    }

    private void capturePhoto() {
        // 为intent准备输出文件
        photoPath = tempDir + "/capture-" + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        // Request 1 returns through handleCropResult, which crops the photo before upload.
        startActivityForResult(intent, 1);
    }
}
