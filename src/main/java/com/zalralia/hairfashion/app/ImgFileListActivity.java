/*
 * Lists the image folders found by ImageFolderLoader. Tapping one opens ImgsActivity with that
 * folder and passes on this screen's "type" and "picnum" extras. The activity closes when
 * ObserverRegistry delivers a message with key 22, and it also listens for the send-topic-success
 * broadcast that ImgsActivity sends on confirm. Both registrations made in onCreate are undone in
 * onDestroy.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.FolderListAdapter;
import com.zalralia.hairfashion.util.ImageFolderLoader;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 图片分类界面
 *
 */
public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener,Observer {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgfilelist);
		// Key 22 is the only key update reacts to; this must be matched by removeObserver in
		// onDestroy.
		ObserverRegistry.getInstance().addObserver(22, this);
		IntentFilter intentFilter = new IntentFilter(
				"com.zalralia.hairfashion.action.ACTION_SEND_TOPIC_SUCCESS");
		// sendSuccessReceiver is set by a field initializer, so it already exists when onCreate
		// registers it.
		registerReceiver(sendSuccessReceiver, intentFilter);
		initView();
		initData();
	}

	/**
	 * 发布话题成功接收器
	 */
	private BroadcastReceiver sendSuccessReceiver = new FinishReceiver(ImgFileListActivity.this);
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverRegistry.getInstance().removeObserver(22, this);
		unregisterReceiver(sendSuccessReceiver);
	}

	private NavigationBar navigationBar;
	private void initView(){
		// 图片分类界面
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("图片");
	}
	private void initData(){
		listView = (ListView) this.findViewById(R.id.listView1);
		// 获取图片文件夹
		fileScanner = new ImageFolderLoader(this);
		// The same list backs the adapter and onItemClick, so list positions and indexes agree.
		imageList = fileScanner.getImageFolders();
		adapter = new FolderListAdapter(this, imageList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 点击进入到每个目录的照片
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 将所选目录的照片集合传给另外一个Activity
		Intent intent = new Intent(this, ImgsActivity.class);
		// Defaults are 0 for type and 9 for picnum; ImgsActivity reads picnum as its selection
		// limit.
		intent.putExtra("type", getIntent().getIntExtra("type", 0));
		intent.putExtra("picnum", getIntent().getIntExtra("picnum", 9));
		Bundle bundle = new Bundle();
		// The item must be Parcelable; position indexes imageList in the same order the adapter shows
		// it.
		bundle.putParcelable("data", (Parcelable) imageList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private FolderListAdapter adapter;
	private ImageFolderLoader fileScanner;
	ListView listView;
	List imageList;

	@Override
	public void update(Observable observable, Object data) {
		// Assumes the registry always passes an ObserverRegistry.Message; any other data would
		// fail the cast.
		ObserverRegistry.Message message = (ObserverRegistry.Message) data;
		if (message.key == 22)
			finish();
	}
	 
}
