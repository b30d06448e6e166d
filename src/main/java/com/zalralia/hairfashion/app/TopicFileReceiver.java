/*
 * Adds picked image paths to the topic's photo grid when a broadcast with type 3 arrives. Any
 * other type is ignored, including a missing extra, which defaults to 0. Each path goes in at
 * getCount()-1, just before the trailing add item, so the files keep their order: a count of 1
 * puts the first path at index 0, and the next count of 2 puts the second at index 1.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class TopicFileReceiver extends BroadcastReceiver {
	
	final Topic topic;
	
	TopicFileReceiver(Topic topic) {
		this.topic = topic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", 0);
		if(type == 3) {
			List tempFiles = intent.getStringArrayListExtra("files");
			// insert before the trailing "add picture" item
			for(int i=0; i<tempFiles.size(); i++) {
				this.topic.photoAdapter.add(this.topic.photoAdapter.getCount()-1, tempFiles.get(i));
			}
		}
	}
	
}
