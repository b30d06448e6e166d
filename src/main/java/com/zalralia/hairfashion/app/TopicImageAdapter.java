/*
 * Binds the topic's photo grid, where each item is a file path string and a null item stands for
 * the add-photo cell. The add cell shows the bundled add icon with its delete button hidden. A
 * path cell loads the file with corners rounded by 5 dp and stores the path as the tag of both the
 * thumbnail and the delete button. Delete clicks go to the Topic screen, which can read the path
 * from the clicked view's tag.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

class TopicImageAdapter extends AbstractHolderListAdapter {
	
	final Topic topic;
	
	TopicImageAdapter(Topic topic, Context context, int itemLayoutResId, List items) {
		super(context, itemLayoutResId, items);
		this.topic = topic;
	}
	
	@Override
	protected void bindHolder(ViewHolder holder, Object item) {
		bindThumbnail(holder, (String) item);
	}
	
	protected void bindThumbnail(ViewHolder holder, String path) {
		if(path == null) {
			holder.loadImage(R.id.iv_thumb, "drawable://" + R.drawable.ic_add_photo)
			.setVisible(R.id.iv_delete, false);
		}else {
			holder.loadImageWithOptions(R.id.iv_thumb, "file://" + path, 
					ImageUtil.roundedOptions(CommonUtils.dipToPx(this.topic.getApplicationContext(), 5f)))
			.setTag(R.id.iv_thumb, path)
			.setTag(R.id.iv_delete, path)
			.setVisible(R.id.iv_delete, true)
			.setOnClickListener(R.id.iv_delete, this.topic);
		}
	}
	
}
