/*
 * Saves the text in the search screen's keyword input as a new history entry through a new DAO,
 * then sends a message with what code 1 to the screen's handler. The keyword is read when run
 * executes, not when the task is built.
 */
package com.zalralia.hairfashion.app;

import android.os.Message;

import com.zalralia.hairfashion.db.SearchHistoryDao;
import com.zalralia.hairfashion.po.SearchHistoryInfo;

class SearchSaveKeywordTask implements Runnable {
	
	final Search search;
	
	SearchSaveKeywordTask(Search search) {
		this.search = search;
	}
	
	@Override
	public void run() {
		SearchHistoryDao dao = new SearchHistoryDao(this.search.getApplicationContext());
		SearchHistoryInfo info = new SearchHistoryInfo();
		info.setKeyword(this.search.keywordInput.getText().toString());
		dao.saveSearchHistory(info);
		Message.obtain(this.search.handler, 1).sendToTarget();
	}
	
}
