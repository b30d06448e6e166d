/*
 * Supplies a ViewPager with pages from a fragment list that the adapter owns. Callers swap the
 * content with clearFragments and addFragments and then call notifyDataSetChanged. That call
 * raises invalidated for its own length, so getItemPosition makes every existing page be rebuilt.
 */
package com.zalralia.hairfashion.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zalralia.hairfashion.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class AdvertPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = AdvertPagerAdapter.class.getSimpleName();
	private List<Fragment> fragments;
	/**
	 * True only while notifyDataSetChanged runs.
	 */
	private boolean invalidated;

	public AdvertPagerAdapter(FragmentManager fm) {
		this(fm, null);
	}
	
	/**
	 * Copies the elements into a new list, so later changes to the caller's list are not seen;
	 * null starts with no pages.
	 */
	public AdvertPagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = new ArrayList();
		if (fragments != null) {
			this.fragments.addAll(fragments);
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		CrashHandler.logDebug(TAG, "FragmentAdapter's instantiateItem");
		return obj;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Every position query during notifyDataSetChanged answers POSITION_NONE, so each page is
		// made again from the new list. Later queries get the default answer.
		if (invalidated) {
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		invalidated = true;
		super.notifyDataSetChanged();
		// Cleared afterwards so later position queries, such as during normal paging, keep the
		// existing pages.
		invalidated = false;
	}
	
	/**
	 * Takes effect in the pager only after notifyDataSetChanged.
	 */
	public void addFragments(List fragments) {
		this.fragments.addAll(fragments);
	}
	
	public void clearFragments() {
		this.fragments.clear();
	}
}
