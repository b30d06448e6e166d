/*
 * Shows a grid of villages loaded through ForumApiClient.searchGroups with the group argument 51,
 * and returns the one the user picks. A tap puts the village's id and name into the result intent
 * under result code 4 and closes the screen. The first load and every retry from the loading cover
 * use the same request, with a new ChooseVillageCallback each time.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.ChooseVillageHandler;
import com.zalralia.hairfashion.po.ChooseVillageInfo;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;

//选择村落
public class ChooseVillage extends BaseActivity implements AdapterView.OnItemClickListener, LoadingCover.OnLoadingCoverRefreshListener {

	private GridView gridView;
	AbstractHolderListAdapter adapter;
	LoadingCover loadingCover;
	/**
	 * Nothing in this class changes the counter, so every request sends 1.
	 */
	private int page = 1;
	private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_village);
		adapter = createAdapter();

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("选择村落");

		// The initial load uses the same method as a retry from the loading cover.
		onLoadingCoverRefresh();
	}

	@Override
	public void onLoadingCoverRefresh() {
		// The callback replaces the list, so the first load and each retry ask for page 1.
		ForumApiClient.getInstance().searchGroups(51, page, createCallback());
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent intent = new Intent();
		// The item is looked up by row id; both extras come from the same ChooseVillageInfo.
		intent.putExtra("villageId",
				((ChooseVillageInfo) adapter.getItem((int) id)).getVillageId());
		intent.putExtra("villageName",
				((ChooseVillageInfo) adapter.getItem((int) id)).getName());
		// Callers have to check for result code 4 to read villageId and villageName.
		setResult(4, intent);
		finish();
	}

	private AbstractHolderListAdapter createAdapter() {
		return new ChooseVillageAdapter(this, getApplicationContext(),
				R.layout.choose_village_item, new ArrayList<ChooseVillageInfo>());
	}

	private ChooseVillageHandler createCallback() {
		return new ChooseVillageCallback(this);
	}

}
