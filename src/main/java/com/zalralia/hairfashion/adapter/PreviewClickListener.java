package com.zalralia.hairfashion.adapter;

import android.content.Intent;
import android.view.View;

import com.zalralia.hairfashion.app.HDImagePreview;

import java.util.ArrayList;
import java.util.List;

class PreviewClickListener implements View.OnClickListener {
	
	final AdvertFragment fragment;
	
	PreviewClickListener(AdvertFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * This listener is used only when the fragment has no advert. The previewer receives the
	 * single banner URL as a one-element array under "images".
	 */
	@Override
	public void onClick(View v) {
		List imageUrls = new ArrayList();
		imageUrls.add(fragment.advertUrl);
		Intent intent = new Intent(fragment.getActivity().getApplicationContext(), HDImagePreview.class);
		intent.putExtra("images", new String[]{fragment.advertUrl});
		fragment.startActivity(intent);
	}
}
