/*
 * Runnable that drives ExpertFragment's advert pager: each run moves one page in the direction
 * held by scrollState, then reposts itself on the fragment's handler after 2000 ms.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.util.CrashHandler;

class AutoScrollTask implements Runnable {

    final ExpertFragment fragment;

    AutoScrollTask(ExpertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no pages nothing is reposted, so the loop ends until startAutoScroll or showAdverts
        // posts it again.
        if (fragment.pagerAdapter.getCount() > 0) {
            CrashHandler.logDebug(ExpertFragment.TAG, "循环广告" + fragment.currentPosition);
            switch (fragment.scrollState) {
                case 0:
                    fragment.viewPager.setCurrentItem(fragment.currentPosition++);
                    break;
                case 1:
                    fragment.viewPager.setCurrentItem(fragment.currentPosition--);
                    break;
            }
            fragment.handler.postDelayed(fragment.autoScrollTask, 2000);
        }
    }

}
