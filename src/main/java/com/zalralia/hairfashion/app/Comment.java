/*
 * Composes a reply with text and up to nine pictures, shown in a grid whose last cell is a null
 * placeholder that acts as the add button. Pictures come from the camera (request 1, written to
 * photoPath and scaled into the cache) or from a picker activity. Sending requires non-empty text.
 * Without pictures it calls postNew right away. With pictures it clears the upload lists and runs
 * CommentPhotoLoader on TaskExecutor, and each UploadHandler message with what 0 uploads the next
 * path in picturePaths through attachmentCallback. joinAttachmentIds turns the collected
 * attachment ids into a comma-separated string.
 */
package com.zalralia.hairfashion.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.ThreadReplyHandler;
import com.zalralia.hairfashion.api.UploadResourceHandler;
import com.zalralia.hairfashion.po.UploadResourceInfo;
import com.zalralia.hairfashion.task.TaskExecutor;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.AddPhotoPanel;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//回复界面
public class Comment extends BaseActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			AddPhotoPanel.OnPanelItemSelectedListener {

	private static final String TAG = Comment.class.getSimpleName();

	private GridView gridView;
	private NavigationBar navigationBar;
	EditText contentEdit;
	AbstractHolderListAdapter photoAdapter;
	private ContentResolver contentResolver; // 用来获取相片
	private ImageView addPictureButton;
	private AddPhotoPanel addPhotoPanel;

	UploadHandler handler;
	/**
	 * Queue of paths still to upload; UploadHandler takes them from the front.
	 */
	List<String> picturePaths;
	/**
	 * Filled from upload results and read by joinAttachmentIds.
	 */
	List<UploadResourceInfo> uploadedResources;
	ThreadReplyHandler postCallback;

	// 接受发帖成功的广播
	private BroadcastReceiver receiver = new CommentPhotoReceiver(this);

	/**
	 * photoPath starts out as the cache directory and is replaced with a file path by openCamera
	 * or by a restored state.
	 */
	private String cacheDir, photoPath;
	int villageId, subjectId, invitationId;
	UploadResourceHandler attachmentCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// 注册BroadcastReceiver
		IntentFilter filter = new IntentFilter("com.zalralia.hairfashion.action.ACTION_SEND_TOPIC_SUCCESS");
		registerReceiver(receiver, filter);

		invitationId = getIntent().getIntExtra("invitationId", 0);
		subjectId = getIntent().getIntExtra("subjectId", 0);
		villageId = getIntent().getIntExtra("villageId", 0);
		cacheDir = CommonUtils.getStorageDir(getApplicationContext(),
				"/ImgTempCache");
		photoPath = cacheDir;
		contentResolver = getContentResolver();
		photoAdapter = createAdapter();
		// The null item is the add-photo cell; every picture is inserted in front of it, so it
		// always stays last.
		photoAdapter.add(null); // 用来实现新增图片功能
		picturePaths = new ArrayList();
		uploadedResources = new ArrayList();

		initCallbacks();

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.addNavigationBarTextMenu(R.id.action_post, "发送");
		navigationBar.setTitle("发往" + getIntent().getStringExtra("title"));

		contentEdit = (EditText) findViewById(R.id.et_content);

		addPictureButton = (ImageView) findViewById(R.id.iv_add_picture);
		addPictureButton.setOnClickListener(this);

		addPhotoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		addPhotoPanel.setOnPanelItemSelectedListener(this);

		loadingDialog.setMessage("回复" + getIntent().getStringExtra("title")
				+ "中");

		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("path");
			// A restored camera path is used only if it is non-empty, so the one from the earlier
			// instance survives recreation during capture.
			if (!TextUtils.isEmpty(path)) {
				photoPath = path;
			}
			ArrayList stringPaths = savedInstanceState
					.getStringArrayList("pics");
			// onSaveInstanceState always writes "pics", so the list is present whenever saved
			// state is.
			picturePaths.addAll(stringPaths);
			// Inserted ahead of the add-photo cell, which stays last.
			for (Object picture : picturePaths) {
				// With only the placeholder present (count 1) the picture goes to index 0 and the
				// placeholder moves to index 1.
				photoAdapter.add(photoAdapter.getCount() - 1, picture);
			}
		}
		// Created on the thread running onCreate, so its messages are handled on that thread.
		handler = new UploadHandler();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the capture path lets handleCameraResult find the file even if the activity was
		// recreated while the camera was open.
		outState.putString("path", photoPath);
		// Every cell but the trailing add-photo cell is a chosen picture.
		ArrayList<String> pictures = new ArrayList<String>();
		// Stops at count - 1 so the null placeholder is not saved.
		for (int i = 0; i < photoAdapter.getCount() - 1; i++) {
			pictures.add((String) photoAdapter.getItem(i));
		}
		outState.putStringArrayList("pics", pictures);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 获取相片的回调函数,处理从相册或者从相机得到的相片数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 0 :
				handleGalleryResult(resultCode, data);
				break;

			case 1 :
				handleCameraResult(resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_add_picture :
				CommonUtils.hideKeyboard(Comment.this);
				// The count includes the placeholder, so below 10 means fewer than nine pictures;
				// with nine pictures (count 10) a toast is shown instead.
				if (photoAdapter.getCount() < 10)
					addPhotoPanel.show();
				else
					ToastUtil.showToast(getApplicationContext(),
							"亲, 最多9张图片哦~");
				break;

			case R.id.iv_delete :
				// The delete view's tag holds the picture path, which is removed from both the
				// grid and the upload queue.
				photoAdapter.remove(v.getTag());
				picturePaths.remove(v.getTag());
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Only the last cell, the placeholder, opens the panel; tapping a picture does nothing.
		if ((int) id == photoAdapter.getCount() - 1) {
			CommonUtils.hideKeyboard(Comment.this);
			if (photoAdapter.getCount() < 10)
				addPhotoPanel.show();
			else
				ToastUtil.showToast(getApplicationContext(), "亲, 最多9张图片哦~");
		}
	}

	@Override
	public void onMenuItemClick(int itemId) {
		switch (itemId) {
			case R.id.home :
				CommonUtils.hideKeyboard(Comment.this);
				finish();
				break;

			case R.id.action_post :
				CommonUtils.hideKeyboard(Comment.this);
				// Empty text blocks sending even when pictures are attached.
				if (TextUtils.isEmpty(contentEdit.getText().toString()))
					ToastUtil.showToast(getApplicationContext(), "内容不能为空");

				else if (photoAdapter.getCount() > 1) {
					loadingDialog.show();
					uploadPictures();
				} else {
					loadingDialog.show();
					// The null argument is where attachments would go; this branch has none.
					ForumApiClient.getInstance().postNew(subjectId,
							invitationId, null, contentEdit.getText().toString(),
							postCallback);
				}
				break;
		}
	}

	@Override
	public void onPanelItemSelected(int position) {
		switch (position) {
			case 0 :
				// pick image from gallery
				CommonUtils.hideKeyboard(Comment.this);
				openImagePicker();
				addPhotoPanel.dismiss();
				break;

			case 1 :
				// capture from camera
				CommonUtils.hideKeyboard(Comment.this);
				openCamera();
				addPhotoPanel.dismiss();
				break;

			case 2 :
				// cancel
				addPhotoPanel.dismiss();
				break;
		}
	}

	private AbstractHolderListAdapter createAdapter() {
		return new CommentPhotoAdapter(this, getApplicationContext(),
				R.layout.publish_photo_thumb, new ArrayList<String>());
	}

	private void initCallbacks() {
		postCallback = new CommentReplyCallback(this);
		attachmentCallback = new CommentUploadCallback(this);
	}

	// 处理从相册获取的相片数据
	private void handleGalleryResult(int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			String picturePath = null;
			Cursor cursor = null;
			try {
				Uri selectedImage = data.getData();
				String[] filePath = {MediaStore.Images.Media.DATA};

				cursor = contentResolver.query(selectedImage, filePath, null,
						null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(filePath[0]);
				if (cursor.moveToFirst()) {
					String columnPath = cursor.getString(columnIndex);
					// The name built here is only logged; the path actually used is the one
					// returned by scaleUriToCache.
					picturePath = cacheDir
							+ columnPath.substring(columnPath.lastIndexOf("/"));
					CrashHandler.logDebug(TAG, "相片路径 = " + picturePath);
					picturePath = CommonUtils.scaleUriToCache(
							getApplicationContext(), selectedImage);
				}
				if (!TextUtils.isEmpty(picturePath)) {
					photoAdapter.add(photoAdapter.getCount() - 1, picturePath);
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

	// 处理用相机打开的相片数据
	private void handleCameraResult(int resultCode, Intent data) {
		try {
			// photoPath is the file that openCamera told the camera to write to.
			if (resultCode == Activity.RESULT_OK && photoPath != null) {
				String picturePath = CommonUtils.scaleImageFileToCache(
						getApplicationContext(), photoPath);
				if (!TextUtils.isEmpty(picturePath)) {
					photoAdapter.add(photoAdapter.getCount() - 1, picturePath);
					picturePaths.add(picturePath);
				}
			}

		} catch (Exception e) {
			CrashHandler.printError(e);
		}
	}

	private void openImagePicker() {
		Intent intent = new Intent(getApplicationContext(),
				ImgFileListActivity.class);
		intent.putExtra("type", 2);
		// Passes the number of free slots: with three pictures (count 4) this is 9 - 3 = 6.
		intent.putExtra("picnum", 9 - (photoAdapter.getCount() - 1));
		startActivity(intent);
	}

	private void openCamera() {
		// The timestamp makes each capture file name unique within the cache directory.
		photoPath = cacheDir + "/capture-" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// EXTRA_OUTPUT makes the camera write the full image to photoPath instead of returning it
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, 1);
	}

	/**
	 * For attachment ids 12 and 15 this returns "12,15"; the trailing comma is removed, and an
	 * empty list gives an empty string.
	 */
	final String joinAttachmentIds() {
		StringBuilder builder = new StringBuilder();
		for (UploadResourceInfo u : uploadedResources) {
			builder.append(u.getAttachmentId() + ",");
		}

		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	private void uploadPictures() {
		// Both lists are emptied so that entries from an earlier send attempt do not carry into
		// this post.
		uploadedResources.clear();
		picturePaths.clear();
		TaskExecutor.getInstance().execute(new CommentPhotoLoader(this));
	}

	/**
	 * Each message with what 0 uploads one queued path and removes it, so the number of uploads
	 * equals the number of messages received.
	 */
	class UploadHandler extends Handler {

		private UploadHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0 :
					// When the queue is empty the message is ignored.
					if (picturePaths.size() > 0 && picturePaths.size() > 0) {
						ForumApiClient.getInstance().uploadFile(villageId,
								picturePaths.get(0), attachmentCallback);
						picturePaths.remove(0);
					}
					break;
			}
		}
	}
}
