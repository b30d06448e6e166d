/*
 * Shows the images of one folder in a grid, built from the "data" parcelable that
 * ImgFileListActivity sends. Taps reach ImgSelectListener through ImageGridAdapter, and the chosen
 * paths live in selectedFiles. Confirm broadcasts the selection as the send-topic-success action,
 * and preview opens HDImagePreview on the picks in reverse order. Like the folder list, it
 * registers for key 22 and that broadcast, and it undoes both in onDestroy.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.ImageGridAdapter;
import com.zalralia.hairfashion.po.FileTraversal;
import com.zalralia.hairfashion.po.ImgInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImgsActivity extends BaseActivity implements View.OnClickListener, Observer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObserverRegistry.getInstance().addObserver(22, this);
		IntentFilter intentFilter = new IntentFilter(
				"com.zalralia.hairfashion.action.ACTION_SEND_TOPIC_SUCCESS");
		// This is the same action onClick broadcasts on confirm, so this activity also hears its
		// own send.
		registerReceiver(sendSuccessReceiver, intentFilter);
		setContentView(R.layout.activity_photogrally);
		// Default of 9 matches the default ImgFileListActivity forwards.
		maxPicNum = getIntent().getIntExtra("picnum", 9);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverRegistry.getInstance().removeObserver(22, this);
		unregisterReceiver(sendSuccessReceiver);
	}

	private void initView() {
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("选择图片");
		selectNumText = (TextView) findViewById(R.id.tv_select_num);

		findViewById(R.id.select_confirm).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView1);
		extras = getIntent().getExtras();
		// Requires the "data" extra; traversal.filecontent feeds the list of grid entries.
		traversal = extras.getParcelable("data");
		imageInfos = ImgInfo.getLists(traversal.filecontent);

		// selectionCallback comes from a field initializer, so it is already set when the adapter
		// receives it.
		imageAdapter = new ImageGridAdapter(this, imageInfos, selectionCallback);
		gridView.setAdapter(imageAdapter);

		bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		previewButton = (TextView) findViewById(R.id.tv_preview);
		previewButton.setOnClickListener(this);
		// Created last in initView; onClick relies on it being non-null, and it starts empty on
		// each launch.
		selectedFiles = new ArrayList<String>();
	}

	FileTraversal traversal;
	private GridView gridView;
	private ImageGridAdapter imageAdapter;
	private Bundle extras;

	// 图片选择管理模块
	// 最大限制选择图片数量
	int maxPicNum;
	// 已选择图片路径
	ArrayList selectedFiles;
	// 所有图片实体
	List<ImgInfo> imageInfos;

	// 已选择提示
	TextView selectNumText;
	ImgsBridge selectListener = new ImgsActivityRef(this);
	/**
	 * Both objects are built with this activity before onCreate runs.
	 */
	ImageGridAdapter.OnImageClickListener selectionCallback = new ImgSelectListener(this);

	TextView previewButton;
	private RelativeLayout bottomLayout;

	private NavigationBar navigationBar;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_confirm:
			// An empty selection only shows a toast; nothing is broadcast.
			if (selectedFiles.size() == 0) {// 没有选择图片,不允许点击确定
				ToastUtil.showToast(getApplicationContext(), "请先选择您要分享的照片", Toast.LENGTH_SHORT);
				return;
			}

			Intent intent = new Intent(
					"com.zalralia.hairfashion.action.ACTION_SEND_TOPIC_SUCCESS");
			Bundle bundle = new Bundle();
			// The raw list is sent as a string list, so it must hold only path strings.
			bundle.putStringArrayList("files", selectedFiles);
			// Passes on the type received from ImgFileListActivity, default 0.
			bundle.putInt("type", getIntent().getIntExtra("type", 0));
			intent.putExtras(bundle);
			sendBroadcast(intent);
			break;

		case R.id.tv_preview: // 图片预览
			// With nothing selected the preview button does nothing.
			if (selectedFiles.size() > 0) {
				Intent previewIntent = new Intent(getApplicationContext(),HDImagePreview.class);
				// 选择的照片
				String[] images = new String[selectedFiles.size()];
				for (int i = 0; i < selectedFiles.size(); i++) {
					images[i] = "file://" + selectedFiles.get(selectedFiles.size() - 1 - i);
				}
				previewIntent.putExtra("images", images);
				previewIntent.putExtra("position", 0);
				// Type 1 makes HDImagePreview hide its save button.
				previewIntent.putExtra("type", 1);
				startActivity(previewIntent);
			}
			break;
		}
	}

	private BroadcastReceiver sendSuccessReceiver = new ImgsFinishReceiver(ImgsActivity.this);

	@Override
	public void update(Observable observable, Object data) {
		ObserverRegistry.Message message = (ObserverRegistry.Message) data;
		// Only key 22 closes the screen; other keys are ignored.
		if (message.key == 22)
			finish();
	}
	
}
