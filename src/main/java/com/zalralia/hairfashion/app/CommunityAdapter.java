/*
 * Binds a Community screen's subject rows: author avatar and name, content, last-reply time,
 * reply, like and browse counts, up to three picture thumbnails and a picture-count hint.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.PictureInfo;
import com.zalralia.hairfashion.po.SubjectInfo;

import java.util.List;

class CommunityAdapter extends AbstractHolderListAdapter {

	final Community owner;

	CommunityAdapter(Community owner, Context context, int resource, List objects) {
		super(context, resource, objects);

		this.owner = owner;
	}


	@Override
	protected void bindHolder(ViewHolder holder, Object item) {
		bindHolder(holder, (SubjectInfo) item);
	}

	protected void bindHolder(ViewHolder holder, SubjectInfo subject) {
		holder.loadImage(R.id.iv_portrait, subject.getAvatar())
				.setText(R.id.tv_name, subject.getAuthor())
				.setText(R.id.tv_content, subject.getContent())
				.setText(R.id.tv_dateline, subject.getLastReplyTimeReadable())
				.setText(R.id.tv_comment_count, String.valueOf(subject.getReplyNum()))
				.setText(R.id.tv_like_count, String.valueOf(subject.getLikeNum()))
				.setText(R.id.tv_browser_count, String.valueOf(subject.getBrowserNum()));

		// All three slots are hidden first since a holder's views may be reused for another
		// subject, whose extra slots would otherwise stay visible.
		ImageView[] pictures = new ImageView[]{
				(ImageView) holder.getView(R.id.iv_picture_1),
				(ImageView) holder.getView(R.id.iv_picture_2),
				(ImageView) holder.getView(R.id.iv_picture_3)
		};

		for (ImageView picture : pictures) {
			picture.setVisibility(View.GONE);
		}

		// Slots are shown for as many pictures as exist, capped at three: two pictures fill slots
		// one and two, five fill all three.
		for (int i = 0; i < subject.getPictureInfos().size() && i < pictures.length; ++i) {
			pictures[i].setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(((PictureInfo) subject.getPictureInfos().get(i)).getUrl(), pictures[i]);
		}

		// The hint text is set either way but shown only at three or more pictures, e.g. five
		// pictures show 共5张.
		if(subject.getPictureInfos().size() < 3) {
			holder.setVisible(R.id.tv_number_hint, false).setText(R.id.tv_number_hint, "共"+subject.getPictureInfos().size()+"张");
		}else{
			holder.setVisible(R.id.tv_number_hint, true).setText(R.id.tv_number_hint, "共"+subject.getPictureInfos().size()+"张");
		}
	}
}
