/*
 * Lists the members of the village given by the "fid" extra: either all of them or, when the
 * "mode" extra is 2, the results for the "keyword" extra. Pages come from
 * ForumApiClient.loadMembers, with a fresh MembersLoadCallback for each request. The loading
 * cover, the footer and the pull gesture all lead into onLoadingCoverRefresh or onRefresh, and
 * these share pageNumber. In list mode a search header opens Search, and the activity observes
 * registry key 3, reloading from page 1 when notified and unregistering in onDestroy. Tapping a
 * row opens MemberProfile for that member.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.MemberListHandler;
import com.zalralia.hairfashion.po.MemberInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class Members extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
        FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener, Observer {

    private NavigationBar navigationBar;
    LoadingCover loadingCover;
    PullToRefreshListView listView;
    FooterView footerView;
    AbstractHolderListAdapter adapter;

    /**
     * The next page to request. Each request post-increments it, so it is 2 after the first load,
     * and onRefresh resets it to 1 before asking.
     */
    int pageNumber = 1;

    /**
     * True only when the "mode" extra is 2; the default of 1 means the full member list.
     */
    private boolean searchMode;

    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);

        searchMode = getIntent().getIntExtra("mode", 1) == 2;

        adapter = createAdapter();
        layoutInflater = getLayoutInflater();
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle(searchMode ? "成员搜索结果" : "成员列表");

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Inflated against the inner ListView without attaching, then added below as a footer that
        // cannot be selected.
        footerView = (FooterView) layoutInflater.inflate(R.layout.footer_view, listView.getRefreshableView(), false);
        footerView.setOnFooterViewRefreshListener(this);

        View searchHeader = layoutInflater.inflate(R.layout.search_header, listView.getRefreshableView(), false);
        searchHeader.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // The footer receives scroll events and, through its refresh listener, calls
        // onFooterViewRefresh for the next page.
        listView.setOnScrollListener(footerView);

        // The null data and the false flag keep the footer from acting as a clickable row.
        listView.getRefreshableView().addFooterView(footerView, null, false);

        // Search results get no search header and no observer registration; onDestroy checks the
        // same flag so it removes only what was added.
        if (!searchMode) {
            listView.getRefreshableView().addHeaderView(searchHeader);
            ObserverRegistry.getInstance().addObserver(3, this);
        }

        listView.setAdapter(adapter);

        onLoadingCoverRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!searchMode) {
            ObserverRegistry.getInstance().removeObserver(3, this);
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Requests the current page and then advances the counter, so later footer loads ask for
        // 2, then 3; every result here is passed with LoadType.SCROLL.
        ForumApiClient.getInstance().loadMembers(pageNumber++, getIntent().getIntExtra("fid", 0),
                getIntent().getStringExtra("keyword"), createListCallback(LoadType.SCROLL));
    }

    @Override
    public void onFooterViewRefresh() {
        onLoadingCoverRefresh();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Restarts at page 1, and the post-increment leaves the counter at 2 for the next footer
        // load.
        pageNumber = 1;
        ForumApiClient.getInstance().loadMembers(pageNumber++, getIntent().getIntExtra("fid", 0),
                getIntent().getStringExtra("keyword"), createListCallback(LoadType.PULL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header:
                Intent intent = new Intent(getApplicationContext(), Search.class);
                // Search receives this class's simple name, a title and the village id.
                intent.putExtra("from", getClass().getSimpleName());
                intent.putExtra("title", "搜索成员");
                intent.putExtra("fid", getIntent().getIntExtra("fid", 0));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // This switches on the result code, not the request code, so any returning activity
            // that sets result 7 triggers a reload.
            case 7:
                // Shows the pull indicator, then runs the same reload as a manual pull.
                listView.setRefreshing();
                onRefresh(listView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), MemberProfile.class);
        // The row id, not the position, is used directly as the adapter index, because the
        // position also counts header views above the rows.
        intent.putExtra("fid", ((MemberInfo)adapter.getItem((int) id)).getFid());
        intent.putExtra("uid", ((MemberInfo)adapter.getItem((int) id)).getUid());
        startActivityForResult(intent, 7);
        // A search-result screen closes itself after opening the profile.
        if (searchMode) {
            finish();
        }
    }

    private AbstractHolderListAdapter createAdapter() {
        return new MemberAdapter(this, getApplicationContext(), R.layout.members_item, new ArrayList());
    }

    private MemberListHandler createListCallback(LoadType loadType) {
        return new MembersLoadCallback(this, loadType);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Messages on key 3 must carry an ObserverRegistry.Message; any other data type throws
        // ClassCastException.
        ObserverRegistry.Message message = (ObserverRegistry.Message) data;

        // Only key 3 is handled; other keys are ignored.
        switch (message.key) {
            case 3:
                listView.setRefreshing();
                onRefresh(listView);
                break;
        }
    }
}
