/*
 * Opens HDImagePreview showing the fragment's picture, passed as a one-element "images" array
 * holding its advertUrl; AdvertFragment uses this listener when no advert object is stored.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Intent;
import android.view.View;

import com.zalralia.hairfashion.app.HDImagePreview;

class PreviewClickListener implements View.OnClickListener {
	
	final AdvertFragment fragment;
	
	PreviewClickListener(AdvertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity().getApplicationContext(), HDImagePreview.class);
		intent.putExtra("images", new String[]{fragment.advertUrl});
		fragment.startActivity(intent);
	}
}
