/*
 * Reads the saved search history through a new DAO and delivers it to the search screen's handler
 * as the obj of a message with what code 0, so the list is handled on the handler's thread.
 */
package com.zalralia.hairfashion.app;

import android.os.Message;

import com.zalralia.hairfashion.db.SearchHistoryDao;

class SearchLoadHistoryTask implements Runnable {
	
	final Search search;
	
	SearchLoadHistoryTask(Search search) {
		this.search = search;
	}
	
	@Override
	public void run() {
		SearchHistoryDao dao = new SearchHistoryDao(this.search.getApplicationContext());
		Message.obtain(this.search.handler, 0, dao.getSearchHistory()).sendToTarget();
	}
	
}
