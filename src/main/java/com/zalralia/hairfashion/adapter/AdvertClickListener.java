package com.zalralia.hairfashion.adapter;

import android.content.Intent;
import android.view.View;

import com.zalralia.hairfashion.po.AdvertInfo;

class AdvertClickListener implements View.OnClickListener {
	
	final AdvertFragment fragment;

	AdvertClickListener(AdvertFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// AdvertFragment.onCreate puts the advert in the tag and attaches this listener only when
		// the advert exists.
		AdvertInfo tag = (AdvertInfo) v.getTag();
		Intent intent = fragment.createIntent(fragment.getActivity().getApplicationContext(), tag);
		// An advert type the app does not know has no screen to open.
		if (intent != null) {
			fragment.startActivity(intent);
		}
	}
}
