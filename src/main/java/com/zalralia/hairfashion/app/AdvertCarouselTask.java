/*
 * Steps EnterVillageFragment's advert pager forward or back, as its scrollDirection says, and
 * posts itself again after two seconds while there is at least one page. With no pages the chain
 * stops until it is posted again.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.util.CrashHandler;

class AdvertCarouselTask implements Runnable {

	final EnterVillageFragment fragment;
	
	AdvertCarouselTask(EnterVillageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
    	// carousel
    	if (fragment.pagerAdapter.getCount() > 0) {
    		CrashHandler.logDebug(EnterVillageFragment.TAG, "循环广告" + fragment.currentPage);
    		switch (fragment.scrollDirection) {
    		case 0:
    			// Post-increment passes the value before the step; onPageSelected then overwrites
    			// currentPage with the page actually shown.
    			fragment.viewPager.setCurrentItem(fragment.currentPage++);
    			break;
    		case 1:
    			fragment.viewPager.setCurrentItem(fragment.currentPage--);
    			break;
    		}
    		fragment.handler.postDelayed(fragment.carouselTask, 2000L);
		}
	}
}
