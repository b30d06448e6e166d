/*
 * Shows the favorites returned by loadFavorites page by page, opens a tapped one in
 * InvitationDetail, and can remove a favorite. Paging starts at 0. The cover and the pull both
 * reset pageNumber to 0 and request page 0 with LoadType.PULL, while the footer advances the
 * counter and requests the next page with LoadType.SCROLL. Each list request gets a new
 * MyCollectionLoadCallback. A single deleteCallback handles every removal, and the chosen row is
 * kept in selectedCollection.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.MyCollectionAdapter;
import com.zalralia.hairfashion.api.CancelFavoriteHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.MyCollectionHandler;
import com.zalralia.hairfashion.po.MyCollectionInfo;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
        MyCollectionAdapter.OnItemActionListener,
        FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener {
    PullToRefreshListView listView;
    FooterView footerView;
    LoadingCover loadingCover;
    /**
     * This list is shared with the adapter, so positions from the adapter index it directly.
     */
    List<MyCollectionInfo> collections;
    MyCollectionAdapter adapter;
    Context context;
    private NavigationBar navigationBar;

    private CancelFavoriteHandler deleteCallback;
    MyCollectionInfo selectedCollection;
    /**
     * The page counter starts at 0: it is 0 after a reload and 1 after the first footer load.
     */
    int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        initViews();
        // This must come before any delete, since onItemDelete passes deleteCallback.
        initCallback();
        onLoadingCoverRefresh();
    }

    private void initViews() {
        context = getApplicationContext();
        collections = new ArrayList();

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("我的收藏");

        // init pull to refresh listview
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        footerView = (FooterView) getLayoutInflater().inflate(R.layout.footer_view,
                listView.getRefreshableView(), false);
        footerView.setOnFooterViewRefreshListener(this);
        footerView.onRefreshComplete();

        listView.setOnRefreshListener(this);
        listView.getRefreshableView().addFooterView(footerView);
        // Scroll events go to the footer, which calls onFooterViewRefresh through its listener.
        listView.getRefreshableView().setOnScrollListener(footerView);
        adapter = new MyCollectionAdapter(getApplicationContext(), collections);
        listView.setAdapter(adapter);
        adapter.setListener(this);

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
    }

    @Override
    public void onFooterViewRefresh() {
        // The counter advances before the request, so the footer always asks for the page after
        // the last one.
        pageNumber++;
        ForumApiClient.getInstance().loadFavorites(pageNumber, createListCallback(LoadType.SCROLL));

    }

    @Override
    public void onLoadingCoverRefresh() {
        // Reset at once, before the result arrives.
        pageNumber = 0;
        ForumApiClient.getInstance().loadFavorites(0, createListCallback(LoadType.PULL));
    }

    private MyCollectionHandler createListCallback(LoadType loadMode) {
        return new MyCollectionLoadCallback(this, loadMode);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        onLoadingCoverRefresh();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, InvitationDetail.class);
        // The row's id is passed as the "invitationId" extra.
        intent.putExtra("invitationId", collections.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onItemDelete(int position) {
        // Stored in a field before the request; a later delete replaces it.
        selectedCollection = collections.get(position);
        loadingDialog.show();
        // Uses the same row id that a tap passes to the detail screen.
        ForumApiClient.getInstance().unfavoriteThread(selectedCollection.getId(), deleteCallback);
    }

    private void initCallback() {
        deleteCallback = new MyCollectionDeleteCallback(this);
    }
}
