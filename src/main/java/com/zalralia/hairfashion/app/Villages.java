/*
 * Activity listing villages from loadGroupList, either all of them or, with extra mode 2, the
 * search results for the intent's keyword. Every reload path (cover retry, pull, footer, and
 * returning results 5 or 6) calls onLoadingCoverRefresh, and VillagesRefreshCallback receives the
 * data. Joining starts from a tv_find_teacher click: a logged-out user gets a login prompt,
 * otherwise the command dialog collects a command that joinGroup sends with VillageJoinCallback.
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
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.AllExpertVillageHandler;
import com.zalralia.hairfashion.api.MasterJoinHandler;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;
import com.zalralia.hairfashion.widget.StandardConfirmDialog;
import com.zalralia.hairfashion.widget.VillageCommandInputDialog;

import java.util.ArrayList;

public class Villages extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener, StandardConfirmDialog.OnPositiveButtonClickListener, VillageCommandInputDialog.OnPositiveButtonClickListener {

    PullToRefreshListView listView;
    LoadingCover loadingCover;
    AbstractHolderListAdapter adapter;
    FooterView footerView;

    private NavigationBar navigationBar;
    private LayoutInflater inflater;
    private AllExpertVillageHandler villageCallback;
    private MasterJoinHandler joinCallback;
    private StandardConfirmDialog loginDialog;
    private VillageCommandInputDialog commandInputDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_villages);

        // Adapter and callbacks are created before any view is wired, since the final
        // onLoadingCoverRefresh call needs villageCallback.
        adapter = createAdapter();
        inflater = getLayoutInflater();

        initCallbacks();

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        // mode defaults to 1; only 2 selects the search-results title.
        navigationBar.setTitle(getIntent().getIntExtra("mode", 1) == 2 ? "搜索结果" : "全部村落");

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Inflated against the list for layout params but not attached; it is added below as a
        // non-selectable footer and also serves as the list's scroll listener.
        footerView = (FooterView) inflater.inflate(R.layout.footer_view, listView.getRefreshableView(), false);
        footerView.setOnFooterViewRefreshListener(this);

        View searchHeader = inflater.inflate(R.layout.search_header, listView.getRefreshableView(), false);

        searchHeader.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(footerView);
        listView.getRefreshableView().addFooterView(footerView, null, false);
        // The search header appears only outside search mode and is added before setAdapter, which
        // older Android versions require for header views. Position then counts this header row,
        // so onItemClick looks items up by id.
        if (getIntent().getIntExtra("mode", 1) != 2) {
            listView.getRefreshableView().addHeaderView(searchHeader);
        }
        listView.setAdapter(adapter);

        loginDialog = StandardConfirmDialog.build(this);
        loginDialog.setMessage("登陆才能加入哦~");
        loginDialog.setNegativeButton(getString(R.string.look_again), null);
        loginDialog.setPositiveButton(getString(R.string.wanna_login), this);

        commandInputDialog = VillageCommandInputDialog.build(this);
        commandInputDialog.setNegativeButton(getString(R.string.cancel), null);
        commandInputDialog.setPositiveButton(getString(R.string.confirm), this);

        onLoadingCoverRefresh();
    }

    /**
     * Only the result code is checked, so any child returning 5 or 6 shows the pull indicator and
     * reloads; other codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 5:
            case 6:
                listView.setRefreshing();
                onRefresh(listView);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        onLoadingCoverRefresh();
    }

    /**
     * The id is cast to an index into the adapter; Community opens with request code 5 and its
     * "from" extra set to EnterVillageFragment's simple name.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final ExpertVillageInfo expertVillageInfo = (ExpertVillageInfo) adapter.getItem((int) id);
        Intent intent = new Intent(getApplicationContext(), Community.class);
        intent.putExtra("from", EnterVillageFragment.class.getSimpleName());
        intent.putExtra("fid", expertVillageInfo.getFid());
        startActivityForResult(intent, 5);
    }

    /**
     * A tv_find_teacher view must carry its ExpertVillageInfo as tag. Villages with gLevel 0 open
     * no dialog; others store the village on the dialog so the command handler can read it back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_find_teacher:
                if (SessionManager.getInstance().isLoggedIn()) {
                    ExpertVillageInfo villageInfo = (ExpertVillageInfo) view.getTag();
                    if (villageInfo.getgLevel() != 0) {
                        commandInputDialog.setTag(villageInfo);
                        commandInputDialog.show();
                    }
                } else {
                    loginDialog.show();
                }
                break;
            case R.id.search_header:
                Intent intent = new Intent(getApplicationContext(), Search.class);
                intent.putExtra("from", EnterVillageFragment.class.getSimpleName());
                intent.putExtra("title", "搜索村子");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterViewRefresh() {
        onLoadingCoverRefresh();
    }

    /**
     * keyword is null when the intent lacks it; the footer, pull and cover paths all send this
     * same request.
     */
    @Override
    public void onLoadingCoverRefresh() {
        String keyword = getIntent().getStringExtra("keyword");
        ForumApiClient.getInstance().loadGroupList(51, keyword, villageCallback);
    }

    /**
     * No-argument overload comes from the login dialog and opens Login.
     */
    @Override
    public void onPositiveButtonClick() {
        startActivity(new Intent(getApplicationContext(), Login.class));
    }

    /**
     * Handles the command dialog's confirm; the village stored as its tag in onClick supplies the
     * fid, and loadingDialog, inherited from BaseActivity, is shown before the request is sent.
     */
    @Override
    public void onPositiveButtonClick(String command) {
        ExpertVillageInfo tag = (ExpertVillageInfo) commandInputDialog.getTag();
        loadingDialog.setMessage("正在申请加入").show();
        ForumApiClient.getInstance().joinGroup(tag.getFid(), command, joinCallback);
    }

    private AbstractHolderListAdapter createAdapter() {
        return new VillagesAdapter(this, getApplicationContext(), R.layout.experts_item, new ArrayList<ExpertVillageInfo>());
    }

    private void initCallbacks() {
        villageCallback = new VillagesRefreshCallback(this);
        joinCallback = new VillageJoinCallback(this);
    }

}
