/*
 * Clears the stored search history through a new DAO on the application context. It then sends a
 * message with what code 2 to the search screen's handler to report that the clearing is done.
 */
package com.zalralia.hairfashion.app;

import android.os.Message;

import com.zalralia.hairfashion.db.SearchHistoryDao;

class SearchClearHistoryTask implements Runnable {
	
	final Search search;
	
	SearchClearHistoryTask(Search search) {
		this.search = search;
	}
	
	@Override
	public void run() {
		SearchHistoryDao dao = new SearchHistoryDao(this.search.getApplicationContext());
		dao.clearSearchHistory();
		Message.obtain(this.search.handler, 2).sendToTarget();
	}
	
}
