/*
 * Builds the screen for posting a new topic with text and up to nine photos to a chosen village.
 * photoAdapter always ends with a null placeholder cell for adding photos, so its count minus one
 * is the number of photos, and new photos are inserted just before it. Posting with no photos
 * calls newThread directly. With photos it clears the attachment state and runs
 * TopicCollectPathsTask, and TopicHandler's message 0 uploads the first queued path and removes it
 * from uploadedPaths. buildAttachmentIds joins the ids of the collected attachments. The village
 * comes from a ChooseVillage result, and a broadcast receiver listens for the send-success action
 * while the activity exists.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.zalralia.hairfashion.widget.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Topic extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AddPhotoPanel.OnPanelItemSelectedListener {

	private static final String TAG = Topic.class.getSimpleName();
	TopicHandler handler;
	UploadResourceHandler uploadListener;
	PostSubjectHandler publishListener;

	/**
	 * Created with the field, registered in onCreate and unregistered in onDestroy; the two calls
	 * must stay paired, since unregistering a receiver that was never registered throws.
	 */
	private BroadcastReceiver sendSuccessReceiver = new TopicFileReceiver(this);
	private ContentResolver contentResolver;

	private String capturePath, cacheDir;
	int villageId;
	List<String> uploadedPaths;
	List<UploadResourceInfo> attachments;

	private NavigationBar navigationBar;
	private ImageView addPictureButton;
	protected AddPhotoPanel addPhotoPanel;
	private GridView photoGrid;
	EditText contentInput;
	AbstractHolderListAdapter photoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		IntentFilter filter = new IntentFilter(
				"com.zalralia.hairfashion.action.ACTION_SEND_TOPIC_SUCCESS");
		registerReceiver(this.sendSuccessReceiver, filter);
		this.villageId = getIntent().getIntExtra("villageId", 56);
		// capturePath starts equal to the cache directory and is replaced by a per-shot file name
		// each time openCamera runs.
		this.cacheDir = this.capturePath = CommonUtils.getStorageDir(
				getApplicationContext(), "/ImgTempCache");
		this.contentResolver = getContentResolver();
		this.photoAdapter = createPhotoAdapter();
		// This null item is the trailing add-photo cell: a count of 1 means no photos, and a count
		// of 10 means nine.
		this.photoAdapter.add(null);
		this.uploadedPaths = new ArrayList();
		this.attachments = new ArrayList();
		initListeners();
		this.addPhotoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		this.addPhotoPanel.setOnPanelItemSelectedListener(this);
		this.photoGrid = (GridView) findViewById(R.id.gridview);
		this.photoGrid.setAdapter(this.photoAdapter);
		this.photoGrid.setOnItemClickListener(this);
		this.navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		this.navigationBar.setTextHomeButtonEnabled("取消");
		this.navigationBar.setOnMenuItemClickListener(this);
		this.navigationBar.addNavigationBarTextMenu(R.id.action_post, "发送");
		this.navigationBar.setTitle("发往星河广场");
		this.contentInput = ((EditText) findViewById(R.id.et_content));
		this.addPictureButton = ((ImageView) findViewById(R.id.iv_add_picture));
		this.addPictureButton.setOnClickListener(this);
		this.handler = new TopicHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.sendSuccessReceiver);
	}

	public void onMenuItemClick(int itemId) {
		switch (itemId) {
		case R.id.home:
			CommonUtils.hideKeyboard(this);
			finish();
			break;
		case R.id.action_post:
			CommonUtils.hideKeyboard(this);
			if (TextUtils.isEmpty(this.contentInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "发新帖需要带有文字内容哦~");
			} else {
				// A count below 2 means only the placeholder is present, so the topic is posted
				// with null attachments and 0.
				if (this.photoAdapter.getCount() < 2)
					ForumApiClient.getInstance().newThread(this.villageId, null,
							this.contentInput.getText().toString(), 0, null,
							this.publishListener);
				else {
					// The loading dialog is shown only on the photo path, before the upload
					// sequence starts.
					this.loadingDialog.show();
					publishWithPhotos();
				}
			}
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add_picture:
			CommonUtils.hideKeyboard(this);
			// A count of 10 (nine photos plus the placeholder) is the limit; at 9 the panel still
			// opens, leaving room for one more photo.
			if (this.photoAdapter.getCount() < 10)
				this.addPhotoPanel.show();
			else
				ToastUtil.showToast(getApplicationContext(), "亲, 最多9张图片哦~");
			break;
		case R.id.iv_choose_village:
			startActivityForResult(new Intent(getApplicationContext(),
					ChooseVillage.class), 4);
			break;
		case R.id.iv_delete:
			// The tag is removed by value from both lists; List.remove(Object) drops the first
			// equal element and does nothing if there is none.
			this.photoAdapter.remove(view.getTag());
			this.uploadedPaths.remove(view.getTag());
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 4 is checked before requestCode, so any result carrying code 4 is taken as a
		// village choice and its extras are read from data.
		if (resultCode == 4) {
			this.villageId = data.getIntExtra("villageId", 56);
			this.navigationBar.setTitle("发往"
					+ data.getStringExtra("villageName"));
		} else
			switch (requestCode) {
			case 0:
				handleGalleryResult(resultCode, data);
				break;
			case 1:
				handleCameraResult(resultCode, data);
				break;
			}
	}

	public void onPanelItemSelected(int position) {
		switch (position) {
		case 0:
			CommonUtils.hideKeyboard(this);
			openImagePicker();
			break;
		case 1:
			CommonUtils.hideKeyboard(this);
			openCamera();
			break;
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only the last cell, the placeholder, opens the panel; taps on photo cells do nothing
		// here, and id is taken to equal the position.
		if ((int) id == this.photoAdapter.getCount() - 1) {
			CommonUtils.hideKeyboard(this);
			if (this.photoAdapter.getCount() < 10)
				this.addPhotoPanel.show();
			else
				ToastUtil.showToast(getApplicationContext(), "亲, 最多9张图片哦~");
		}
	}

	private AbstractHolderListAdapter createPhotoAdapter() {
		return new TopicImageAdapter(this, getApplicationContext(),
				R.layout.publish_photo_thumb, new ArrayList());
	}

	private void initListeners() {
		this.publishListener = new TopicSubmitCallback(this);
		this.uploadListener = new TopicUploadCallback(this);
	}

	/**
	 * Reads the "_data" column of the picked URI; the derived cache path is only logged, while the
	 * file added to the grid is the scaled copy from scaleUriToCache. Unlike handleCameraResult,
	 * it adds nothing to uploadedPaths.
	 */
	private void handleGalleryResult(int resultCode, Intent data) {
		String result = null;
		Cursor cursor = null;
		if (resultCode == Activity.RESULT_OK)
			try {
				Uri uri = data.getData();
				String[] filePathColumn = { "_data" };
				cursor = this.contentResolver.query(uri, filePathColumn, null,
						null, null);
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					String filePath = cursor.getString(columnIndex);
					filePath = this.cacheDir
							+ filePath.substring(filePath.lastIndexOf("/"));
					CrashHandler
							.logDebug(TAG, "相片路径 = " + filePath);
					result = CommonUtils
							.scaleUriToCache(getApplicationContext(), uri);
				}
				if (!(TextUtils.isEmpty(result)))
					this.photoAdapter.add(this.photoAdapter.getCount() - 1,
							result);
			} catch (OutOfMemoryError e) {
				CrashHandler.printError(e);
			} finally {
				// The cursor is closed on every path, including after a caught OutOfMemoryError.
				if (cursor != null)
					cursor.close();
			}
	}

	private void handleCameraResult(int resultCode, Intent data) {
		try {
			// Scales the file the camera wrote to capturePath; a blank result skips both the grid
			// and the upload queue.
			if ((resultCode == Activity.RESULT_OK) && (this.capturePath != null)) {
				String tempImagePath = CommonUtils.scaleImageFileToCache(
						getApplicationContext(), this.capturePath);
				if (!(TextUtils.isEmpty(tempImagePath))) {
					this.photoAdapter.add(this.photoAdapter.getCount() - 1,
							tempImagePath);
					this.uploadedPaths.add(tempImagePath);
				}
			}
		} catch (Exception e) {
			CrashHandler.printError(e);
		}
	}

	private void openImagePicker() {
		Intent intent = new Intent(getApplicationContext(),
				ImgFileListActivity.class);
		intent.putExtra("type", 3);
		// Asks only for the remaining slots: with a count of 4 (three photos), picnum is 9 - 3 =
		// 6.
		intent.putExtra("picnum", 9 - (this.photoAdapter.getCount() - 1));
		startActivity(intent);
	}

	private void openCamera() {
		// The millisecond timestamp gives each shot its own file, "cacheDir/capture-<millis>.jpg",
		// so a new capture does not overwrite an earlier one.
		this.capturePath = this.cacheDir + "/capture-" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// "output" is the camera intent's output extra, so the full image is written to
		// capturePath; handleCameraResult then reads that file rather than the returned data.
		intent.putExtra("output", Uri.fromFile(new File(this.capturePath)));
		startActivityForResult(intent, 1);
	}

	/**
	 * Appends each attachment id followed by a comma and then drops the final comma: ids 11 and 12
	 * give "11,12", and an empty list gives an empty string.
	 */
	final String buildAttachmentIds() {
		StringBuilder attachmentIds = new StringBuilder();
		Iterator<UploadResourceInfo> i = this.attachments.iterator();
		do {
			if (!(i.hasNext())) {
				if (attachmentIds.length() > 0)
					attachmentIds.deleteCharAt(attachmentIds.length() - 1);
				return attachmentIds.toString();
			}
			UploadResourceInfo info = i.next();
			attachmentIds.append(info.getAttachmentId() + ",");
		} while (true);
	}

	/**
	 * Both lists are cleared first, so entries left from an earlier attempt do not mix into this
	 * upload.
	 */
	private void publishWithPhotos() {
		this.attachments.clear();
		this.uploadedPaths.clear();
		TaskExecutor.getInstance().execute(
				new TopicCollectPathsTask(this));
	}

	/**
	 * Created in onCreate with Handler's no-argument constructor, so it runs on the main thread's
	 * looper. Each message 0 uploads exactly one path, so the queue moves forward by one entry per
	 * message, and an empty queue does nothing.
	 */
	class TopicHandler extends Handler {
		private TopicHandler() {
		}

		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				if ((Topic.this.uploadedPaths.size() > 0)&&(Topic.this.uploadedPaths.size() > 0)) {
					ForumApiClient.getInstance().uploadFile(
							Topic.this.villageId,
							Topic.this.uploadedPaths.get(0),
							Topic.this.uploadListener);
					// The path is taken off the head of the queue right after its upload call, so
					// the next message 0 sends the next path.
					Topic.this.uploadedPaths.remove(0);
				}
				break;
			}
		}
	}
}
