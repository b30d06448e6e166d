/*
 * Shows one advert picture as a full-size, center-cropped page and opens a screen when it is
 * tapped. newInstance stores the advert, wrapped in a HashMap under "advert", and its picture URL
 * in the arguments. onCreate reads them, builds the ImageView and picks a click listener:
 * AdvertClickListener when an advert object is present, which asks createIntent for an intent, or
 * PreviewClickListener otherwise. onCreateView starts loading the picture into that same view, and
 * onDestroyView takes it out of its parent so the next onCreateView can return it again.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.app.Browser;
import com.zalralia.hairfashion.app.InvitationDetail;
import com.zalralia.hairfashion.po.AdvertInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.HashMap;

public class AdvertFragment extends Fragment {
	private static final String TAG = AdvertFragment.class.getSimpleName();
	String advertUrl;
	private DisplayImageOptions displayOptions;
	private ImageView imageView;
	
	/**
	 * Through this factory the map always holds a non-null advert, because a null advertInfo
	 * already fails at getPicture.
	 */
	public static AdvertFragment newInstance(AdvertInfo advertInfo) {
		HashMap argsMap = new HashMap();
		argsMap.put("advert", advertInfo);
		AdvertFragment fragment = new AdvertFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("advert", argsMap);
		bundle.putString("advertUrl", advertInfo.getPicture());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.logDebug(TAG, "AdvertFragment onCreate");
		// Relies on the arguments set by newInstance; a fragment made without them gets null from
		// getArguments.
		advertUrl = getArguments().getString("advertUrl");
		displayOptions = buildDisplayOptions();
		imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HashMap map = (HashMap) getArguments().getSerializable("advert");
		Object advertObj = map.get("advert");
		if (advertObj != null) {
			imageView.setTag(advertObj);
			imageView.setOnClickListener(new AdvertClickListener(this));
		} else {
			imageView.setOnClickListener(new PreviewClickListener(this));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container nothing is shown and the picture is not requested.
		if (container == null) {
			CrashHandler.logDebug(TAG, "container为空");
			return null;
		}
    	ImageLoader.getInstance().displayImage(advertUrl, imageView, displayOptions);
    	CrashHandler.logDebug(TAG, "广告url = " + advertUrl);
		return imageView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CrashHandler.logDebug(TAG, "AdvertFragment onActivityCreated");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CrashHandler.logDebug(TAG, "Fragment's onDestroyView");
		if (imageView != null && imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
	}
	
	/**
	 * Clears the view before each load, caches in memory and on disk, and shows the fail drawable
	 * both on error and when the URL is empty.
	 */
	private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
        		.bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_load_image_square_default)
                .showImageOnFail(R.drawable.ic_load_image_square_fail)
                .showImageForEmptyUri(R.drawable.ic_load_image_square_fail)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
	}
	
	/**
	 * Chooses the screen by advert type: "ad" opens Browser with the link URL and "thread" opens
	 * InvitationDetail; any other type, including null, returns null.
	 */
	final Intent createIntent(Context context, AdvertInfo advert) {
		Intent intent = null;
		if ("ad".equals(advert.getAdvertType())) {
			intent = new Intent(context, Browser.class);
			intent.putExtra("title", "活动详情");
			intent.putExtra("url", advert.getLinkUrl());
		} else if ("thread".equals(advert.getAdvertType())) {
			intent = new Intent(context, InvitationDetail.class);
			// The link URL is parsed as the invitation id, so "42" gives 42 and a non-numeric
			// value throws NumberFormatException.
			intent.putExtra("invitationId", Integer.valueOf(advert.getLinkUrl()));
		}
		return intent;
	}

}
