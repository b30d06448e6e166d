/*
 * Provides a search screen that several list pages share: the "from" extra picks which activity
 * receives the keyword, and some targets also get the "fid" extra. Search history is loaded, saved
 * and cleared by tasks run on TaskExecutor. SearchHandler applies results to the views by message
 * code: 0 fills the list and updates the header and footer, 1 finishes the activity, and 2 empties
 * the list. A search starts the target with "mode" 2 and the keyword. A keyword not yet in the
 * history is then saved by a task, while a known keyword closes the screen at once.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.po.SearchHistoryInfo;
import com.zalralia.hairfashion.task.TaskExecutor;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class Search extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	EditText keywordInput;
	SearchHandler handler;

	private NavigationBar navigationBar;
	private PullToRefreshListView resultListView;
	private AbstractHolderListAdapter historyAdapter;
	private View footerView;
	private TextView hintView;
	private String fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// 从哪里跳转至搜索Activity
		this.fromPage = getIntent().getStringExtra("from");
		this.historyAdapter = createHistoryAdapter();
		// The handler holds this activity until onDestroy detaches it, so messages that arrive
		// later are ignored.
		this.handler = new SearchHandler(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		this.keywordInput = (EditText) findViewById(R.id.et_inputbox);
		this.navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		this.navigationBar.setHomeButtonEnabled(true);
		this.navigationBar.setOnMenuItemClickListener(this);
		this.navigationBar
				.setTitle(getIntent().getStringExtra("title"));
		this.resultListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		this.footerView = getLayoutInflater().inflate(
				R.layout.search_history_footer,
				this.resultListView.getRefreshableView(), false);
		this.footerView.setOnClickListener(this);
		View headerView = getLayoutInflater().inflate(
				R.layout.search_history_header,
				this.resultListView.getRefreshableView(), false);
		this.hintView = (TextView) headerView.findViewById(R.id.tv_hint);
		this.resultListView.setOnItemClickListener(this);
		// The header and footer are added before setAdapter, which older ListView versions require
		// for header and footer views.
		this.resultListView.getRefreshableView()
				.addFooterView(this.footerView);
		this.resultListView.getRefreshableView()
				.addHeaderView(headerView);
		this.resultListView.setAdapter(this.historyAdapter);
		loadHistory();
	}

	protected void onDestroy() {
		super.onDestroy();
		this.handler.detachActivity();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header and footer rows carry id -1 through the list's header wrapper, so only history
		// rows pass this check; the id is then used as an index into historyAdapter, which holds
		// only if that adapter's ids equal its positions.
		if (id >= 0L) {
			Intent intent = buildTargetIntent();
			intent.putExtra("mode", 2);
			intent.putExtra("keyword",
					((SearchHistoryInfo) this.historyAdapter.getItem((int) id))
							.getKeyword());
			startActivity(intent);
			finish();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			// Only a zero-length keyword is rejected; a string of spaces passes and is searched.
			if (TextUtils.isEmpty(this.keywordInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请输入关键字");
			} else {
				Intent intent = buildTargetIntent();
				intent.putExtra("mode", 2);
				intent.putExtra("keyword", this.keywordInput.getText()
						.toString());
				startActivity(intent);
				// Runs after the target is started: for a known keyword it finishes this screen at
				// once, and for a new keyword it only schedules the save task.
				saveKeywordIfNew();
			}
			break;
		case R.id.search_history_footer:
			TaskExecutor.getInstance().execute(
					new SearchClearHistoryTask(this));
			break;
		}
	}

	/**
	 * Compares the "from" extra with class simple names; if nothing matches, the intent has no
	 * target class set. The three member-list targets also get the "fid" extra, defaulting to 0.
	 */
	private Intent buildTargetIntent() {
		Intent intent = new Intent();
		if (ExpertFragment.class.getSimpleName().equals(this.fromPage)) {
			intent.setClass(getApplicationContext(), Experts.class);
		} else if (EnterVillageFragment.class.getSimpleName().equals(
				this.fromPage)) {
			intent.setClass(getApplicationContext(), Villages.class);
		} else if (Members.class.getSimpleName().equals(this.fromPage)) {
			intent.setClass(getApplicationContext(), Members.class);
			intent.putExtra("fid", getIntent().getIntExtra("fid", 0));
		} else if (CheckPendingList.class.getSimpleName().equals(this.fromPage)) {
			intent.setClass(getApplicationContext(), CheckPendingList.class);
			intent.putExtra("fid", getIntent().getIntExtra("fid", 0));
		} else if (Blacklist.class.getSimpleName().equals(this.fromPage)) {
			intent.setClass(getApplicationContext(), Blacklist.class);
			intent.putExtra("fid", getIntent().getIntExtra("fid", 0));
		}
		return intent;
	}

	private void saveKeywordIfNew() {
		boolean isNew;
		// A linear scan with case-sensitive String.equals: with history ["bob"], the input "Bob"
		// counts as new and is saved.
		for (int i = 0;; i++) {
			if (i >= this.historyAdapter.getCount()) {
				isNew = true;
				break;
			}
			if (((SearchHistoryInfo) this.historyAdapter.getItem(i)).getKeyword()
					.equals(this.keywordInput.getText().toString())) {
				isNew = false;
				break;
			}
		}
		if (isNew)
			TaskExecutor.getInstance().execute(
					new SearchSaveKeywordTask(this));
		else
			finish();
	}

	private AbstractHolderListAdapter createHistoryAdapter() {
		return new SearchHistoryAdapter(this, getApplicationContext(),
				R.layout.search_history_item, new ArrayList());
	}

	private void loadHistory() {
		TaskExecutor.getInstance().execute(
				new SearchLoadHistoryTask(this));
	}

	/**
	 * A static nested class holds the activity in a field that detachActivity clears, so messages
	 * arriving after destroy do nothing.
	 */
	static class SearchHandler extends Handler {
		private Search activity;

		public SearchHandler(Search activity) {
			this.activity = activity;
		}

		public void detachActivity() {
			this.activity = null;
		}

		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (this.activity != null)
				switch (message.what) {
				// The list arrives in message.obj; addAll appends to whatever the adapter holds,
				// and that adapter starts empty in createHistoryAdapter.
				case 0:
					List list = (List) message.obj;
					if (list.size() > 0) {
						this.activity.footerView.setVisibility(View.VISIBLE);
						this.activity.hintView.setText(this.activity
								.getString(R.string.history_record));
					} else {
						this.activity.footerView.setVisibility(View.GONE);
						this.activity.hintView.setText(this.activity
								.getString(R.string.no_record));
					}
					this.activity.historyAdapter.addAll(list);
					break;
				case 1:
					this.activity.finish();
					break;
				case 2:
					// Empties the rows and hides the footer but leaves the header hint text
					// unchanged.
					this.activity.historyAdapter.clear();
					this.activity.footerView.setVisibility(View.GONE);
					break;
				}
		}
	}
}
