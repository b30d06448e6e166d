/*
 * Screen for composing a plaza topic from text, up to nine images taken from the picker or the
 * camera, and an optional village. Thumbnails live in thumbAdapter, whose last item is kept as a
 * null placeholder drawn as the add-photo tile. Posting runs as a chain. submitTopic clears the
 * shared lists, then CollectFilesTask scales the images into selectedPaths on a worker thread.
 * PublishHandler uploads the first path, and UploadCallback uploads each next one until the queue
 * is empty, then creates the topic with the joined attachment ids. PublishCallback reports the
 * outcome.
 */
package com.zalralia.hairfashion.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.PostSubjectHandler;
import com.zalralia.hairfashion.api.UploadResourceHandler;
import com.zalralia.hairfashion.po.UploadResourceInfo;
import com.zalralia.hairfashion.task.TaskExecutor;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.AddPhotoPanel;
import com.zalralia.hairfashion.widget.LoadingPopupDialog;
import com.zalralia.hairfashion.widget.NavigationBar;
import com.zalralia.hairfashion.widget.OfflineDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AddPhotoPanel.OnPanelItemSelectedListener, NavigationBar.OnMenuItemClickListener {

    private static final String LOG_TAG = PublishFragment.class.getSimpleName();

    /**
     * Application context set in initViews; ThumbAdapter and the callbacks also read it for toasts
     * and sizing.
     */
    Context context;

    private String tempDir;

    /**
     * Starts as tempDir and is set to a fresh timestamped file each time the camera opens;
     * handleCameraResult scales whatever file it names.
     */
    private String capturePath;

    private GridView gridView;

    /**
     * The number of images is count minus one because of the placeholder, so a count under 10
     * means fewer than nine images.
     */
    AbstractHolderListAdapter thumbAdapter;

    private ContentResolver contentResolver;

    EditText contentEdit;

    /**
     * Sent with every upload and with the new topic request.
     */
    int categoryId = 56;
    /**
     * Filled from the village chooser's result. They stay 0 and null if no village is chosen.
     */
    int villageId;
    String villageName;

    LoadingPopupDialog loadingDialog;

    PublishHandler handler;

    private View rootView;

    private NavigationBar navigationBar;

    private ImageView addPictureIcon, chooseVillageIcon;

    /**
     * Queue of scaled cache paths waiting to be uploaded. PublishHandler and UploadCallback
     * consume it from the front.
     */
    List<String> selectedPaths;

    /**
     * Results of finished uploads in upload order; buildImageIds joins their attachment ids.
     */
    List<UploadResourceInfo> uploadedResources;

    PostSubjectHandler topicCallback;
    UploadResourceHandler uploadCallback;

    OfflineDialog offlineDialog;

    /**
     * Created with the fragment, so it already exists when onCreate registers it and onDestroy
     * unregisters it.
     */
    private BroadcastReceiver photoReceiver = new FileSelectReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(LOG_TAG, LOG_TAG + " onCreate");

        // The receiver adds files only for intents whose type extra is 1. Registration here is
        // paired with unregistration in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.zalralia.hairfashion.action.ACTION_SEND_TOPIC_SUCCESS");
        this.getActivity().registerReceiver(photoReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(LOG_TAG, LOG_TAG + " onCreateView");
        // The root view is kept across view recreation, so inflation and initViews run only once
        // and the adapter and lists keep their contents.
        if (rootView == null) {
            CrashHandler.logDebug(LOG_TAG, "convertView is null, init the whole elements");
            // 先判断convertView是否为空
            rootView = inflater.inflate(R.layout.fragment_publish, container, false);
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
        CrashHandler.logDebug(LOG_TAG, LOG_TAG + " onDestroy");
        this.getActivity().unregisterReceiver(photoReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(LOG_TAG, LOG_TAG + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, so each visible period is one page view.
        MobclickAgent.onPageStart(LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LOG_TAG);
    }

    @Override
    public void onMenuItemClick(int id) {
        switch (id) {
            // Home works as cancel. It empties the text and queue, leaves only the placeholder and
            // switches the plaza to page 0. PublishCallback also calls it after a successful post.
            case R.id.home:
                CommonUtils.hideKeyboard(this.getActivity());
                contentEdit.setText("");
                thumbAdapter.clear();
                thumbAdapter.add(null);
                selectedPaths.clear();

                ((Plaza) this.getActivity()).plazaMenu.changePage(0);
                break;
            case R.id.action_post:
                CommonUtils.hideKeyboard(this.getActivity());
                // Text is required, and a count under 2 means only the placeholder is present, so
                // at least one image is required too.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    ToastUtil.showToast(context, "发新帖需要带有文字内容哦~");
                } else if (thumbAdapter.getCount() < 2) {
                    ToastUtil.showToast(context, "发新帖需要带有图片哦~");
                } else {
                    // The loading dialog stays up until one of the upload or post callbacks
                    // dismisses it.
                    loadingDialog.show();
                    submitTopic();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_picture:
                CommonUtils.hideKeyboard(this.getActivity());
                // A count of 10 means nine images plus the placeholder, so the add panel is not
                // shown.
                if (thumbAdapter.getCount() < 10) {
                    ((Plaza) this.getActivity()).addPhotoPanel.show();
                } else {
                    ToastUtil.showToast(context, "亲, 最多9张图片哦~");
                }
                break;
            case R.id.iv_choose_village:
                Intent intent = new Intent(context, ChooseVillage.class);
                // onActivityResult recognises the village chooser's reply by result code 4.
                startActivityForResult(intent, 4);
                break;
            case R.id.iv_delete:
                // The tag is the file path that ThumbAdapter set on the delete icon. It is removed
                // from both the grid and the upload queue.
                thumbAdapter.remove(view.getTag());
                selectedPaths.remove(view.getTag());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 4 is treated as a village choice whatever the request code. Otherwise
        // request code 0 is read as a gallery result and 1 as a camera result.
        if (resultCode == 4) {
            villageId = data.getIntExtra("villageId", 0);
            villageName = data.getStringExtra("villageName");
        } else {
            switch (requestCode) {
                case 0:
                    handleGalleryResult(resultCode, data);
                    break;
                case 1:
                    handleCameraResult(resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onPanelItemSelected(int itemId) {
        // Panel item 0 opens the image picker activity and item 1 opens the camera.
        switch (itemId) {
            case 0:
                CommonUtils.hideKeyboard(this.getActivity());
                openImagePicker();
                break;
            case 1:
                CommonUtils.hideKeyboard(this.getActivity());
                openCamera();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the last cell, the add-photo placeholder, reacts; the row id is compared as a
        // position.
        if ((int) id == thumbAdapter.getCount() - 1) {
            CommonUtils.hideKeyboard(this.getActivity());
            if (thumbAdapter.getCount() < 10) {
                ((Plaza) this.getActivity()).addPhotoPanel.show();
            } else {
                ToastUtil.showToast(context, "亲, 最多9张图片哦~");
            }
        }
    }

    private AbstractHolderListAdapter createThumbAdapter() {
        return new ThumbAdapter(this, context, R.layout.publish_photo_thumb, new ArrayList<String>());
    }

    private void initViews(LayoutInflater inflater) {
        // Runs once per fragment instance, from the first onCreateView.
        context = this.getActivity().getApplicationContext();

        tempDir = CommonUtils.getStorageDir(context, "/ImgTempCache");
        capturePath = tempDir;
        contentResolver = context.getContentResolver();

        thumbAdapter = createThumbAdapter();
        // The null entry is the add-photo tile. It must stay last, because every insert goes at
        // count minus one.
        thumbAdapter.add(null);

        selectedPaths = new ArrayList<String>();
        uploadedResources = new ArrayList<UploadResourceInfo>();

        createCallbacks();

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(thumbAdapter);
        gridView.setOnItemClickListener(this);

        // The loading and offline dialogs are shared with the hosting BaseActivity rather than
        // created here.
        loadingDialog = ((BaseActivity) this.getActivity()).loadingDialog;

        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigation_bar);
        navigationBar.setTextHomeButtonEnabled("取消");
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.addNavigationBarTextMenu(R.id.action_post, "发送");
        navigationBar.setTitle("发往示例广场");

        contentEdit = (EditText) rootView.findViewById(R.id.et_content);

        addPictureIcon = (ImageView) rootView.findViewById(R.id.iv_add_picture);
        addPictureIcon.setOnClickListener(this);

        chooseVillageIcon = (ImageView) rootView.findViewById(R.id.iv_choose_village);
        chooseVillageIcon.setOnClickListener(this);

        offlineDialog = ((BaseActivity) this.getActivity()).offlineDialog;

        // Created on the main thread, so message 0 sent from the worker in CollectFilesTask is
        // handled on the main thread.
        handler = new PublishHandler();
    }

    private void createCallbacks() {
        topicCallback = new PublishCallback(this);
        uploadCallback = new UploadCallback(this);
    }

    private void handleGalleryResult(int resultCode, Intent data) {
        String resultPath = null;
        if (resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            try {
                Uri uri = data.getData(); //获取系统返回的照片的Uri
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Looks up the file path column for the Uri returned by the picker.
                cursor = contentResolver.query(uri, filePathColumn, null, null, null);//从系统表中查询指定Uri对应的照片
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(columnIndex); //获取照片路径
                    resultPath = tempDir + path.substring(path.lastIndexOf("/"));

                    CrashHandler.logDebug(LOG_TAG, "相片路径 = " + resultPath);
                    resultPath = CommonUtils.scaleUriToCache(context, uri);
                }
                // Only a non-empty scaled path is inserted, just before the placeholder.
                if (!TextUtils.isEmpty(resultPath)) {
                    thumbAdapter.add(thumbAdapter.getCount() - 1, resultPath);
                }
            } catch (OutOfMemoryError e) {
                CrashHandler.printError(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void handleCameraResult(int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                // capturePath names the file the camera was asked to write. Its scaled copy goes
                // into the grid and the upload queue.
                if (capturePath != null) {
                    String resultPath = CommonUtils.scaleImageFileToCache(context, capturePath);
                    if (!TextUtils.isEmpty(resultPath)) {
                        thumbAdapter.add(thumbAdapter.getCount() - 1, resultPath);
                        selectedPaths.add(resultPath);
                    }
                }
            }
        } catch (Exception e) {
            CrashHandler.printError(e);
        }
    }

    private void openImagePicker() {
        Intent imagePicker = new Intent(this.getActivity(), ImgFileListActivity.class);
        imagePicker.putExtra("type", 1);
        // Passes the number of free slots. For example, three images (count 4) give 9 - 3 = 6.
        imagePicker.putExtra("picnum", 9 - (thumbAdapter.getCount() - 1));
        startActivity(imagePicker);
    }

    private void openCamera() {
        // A timestamped name gives each capture its own file. EXTRA_OUTPUT asks the camera app to
        // write the full image there.
        capturePath = tempDir + "/capture-" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
        startActivityForResult(intent, 1);
    }

    class PublishHandler extends Handler {

        private PublishHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from CollectFilesTask once all images are scaled.
            switch (msg.what) {
                case 0:
                    if (selectedPaths.size() > 0 && selectedPaths.size() > 0) {
                        // Uploads the first queued path and removes it from the queue;
                        // UploadCallback continues with the rest.
                        ForumApiClient.getInstance().uploadFile(categoryId, selectedPaths.get(0), uploadCallback);
                        selectedPaths.remove(0);
                    }
                    break;
            }
        }
    }

    /**
     * Joins the attachment ids with commas and drops the trailing comma. For example, ids 11, 12,
     * 13 give "11,12,13", and an empty list gives "".
     */
    final String buildImageIds() {
        StringBuilder builder = new StringBuilder();
        for (UploadResourceInfo uploadResourceInfo : uploadedResources) {
            builder.append(uploadResourceInfo.getAttachmentId() + ",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void submitTopic() {
        // Both lists are cleared before each post, so a retry starts fresh, and the slow scaling
        // step runs on TaskExecutor instead of the main thread.
        uploadedResources.clear();
        selectedPaths.clear();
        TaskExecutor.getInstance().execute(new CollectFilesTask(this));
    }
}
