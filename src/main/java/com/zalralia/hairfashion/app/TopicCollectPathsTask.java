/*
 * Scales each chosen photo into a cached file, adds each non-empty resulting path to
 * uploadedPaths, and then sends empty message 0 to the topic's handler. The loop stops one short
 * of getCount to skip the adapter's trailing add-photo item; for example, three photos plus the
 * add item give a count of 4, so indexes 0 to 2 are read.
 */
package com.zalralia.hairfashion.app;

import android.text.TextUtils;

import com.zalralia.hairfashion.util.CommonUtils;

class TopicCollectPathsTask implements Runnable {
	
	final Topic topic;
	
	TopicCollectPathsTask(Topic topic) {
		this.topic = topic;
	}
	
	@Override
	public void run() {
		for(int i=0; i<this.topic.photoAdapter.getCount()-1; i++) {
			String tempPath = CommonUtils.scaleImageFileToCache(this.topic.getApplicationContext(), (String) this.topic.photoAdapter.getItem(i));
			if(!TextUtils.isEmpty(tempPath)) {
				this.topic.uploadedPaths.add(tempPath);
			}
		}
		this.topic.handler.sendEmptyMessage(0);
	}
	
}
