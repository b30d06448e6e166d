/*
 * Hosts the home screen's channel pager: a ViewPager of two GlobalVillageFragment channels with a
 * sliding tab strip. The root view is inflated once and cached in rootView, so later onCreateView
 * calls return the same tree, and onDestroyView detaches it from its old parent. Page changes
 * arrive through the tab strip and recolor the tab labels, keeping the current one white.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HomepageFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = HomepageFragment.class.getSimpleName();

    private View rootView;
    private Context context;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private HomepagePagerAdapter pagerAdapter;
    /**
     * Label of the highlighted tab, kept so it can be reset to the unselected color when another
     * page is chosen.
     */
    private TextView selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        // Views are built only on the first call. After onDestroyView the cached tree, pager and
        // adapter are reused as they are.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_homepage, container, false);// 此时container只是被用来生成LayoutParams类的, 并且attachToRoot为false
            initViews(inflater);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        // 根视图被缓存复用, 需先从旧的父容器中移除
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old label is greyed before the strip's newly selected label is fetched, so only the
        // new one ends up white.
        if (selectedTab != null) {
            selectedTab.setTextColor(getResources().getColor(R.color.homepage_pager_sliding_text_unselected));
        }
        selectedTab = (TextView) tabStrip.getSelectTabView();
        selectedTab.setTextColor(getResources().getColor(R.color.white));
    }

    private void initViews(LayoutInflater inflater) {
        context = getActivity().getApplicationContext();
        // The child fragment manager ties the channel fragments to this fragment's lifecycle
        // rather than the activity's.
        pagerAdapter = new HomepagePagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // A limit of 3 exceeds the two pages, so both channels stay created while swiping and
        // neither rebuilds its list.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_sliding_tab);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_28_px));
        // The initial tab is colored here; onPageSelected handles only later changes.
        selectedTab = (TextView) tabStrip.getSelectTabView();
        selectedTab.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds a fixed list of two channel fragments up front, each with an id argument that its
     * forum loads use. Titles live in a parallel list read by the same position, so a new channel
     * needs both a fragment and a title.
     */
    static class HomepagePagerAdapter extends FragmentStatePagerAdapter {

        private static final String TAG = HomepagePagerAdapter.class.getSimpleName();
        private List<Fragment> fragments;
        private ArrayList<String> titles;

        public HomepagePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
            GlobalVillageFragment fragment;
            Bundle bundle;
            fragment = new GlobalVillageFragment();
            bundle = new Bundle();
            bundle.putInt("id", 2);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            fragment = new GlobalVillageFragment();
            bundle = new Bundle();
            bundle.putInt("id", 56);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles = new ArrayList<String>();
            titles.add("示例资讯 ");
            titles.add("示例广场");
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
            // Delegates to the base adapter, which may return a fragment it already holds instead
            // of calling getItem, and only adds a debug log.
            Object object = super.instantiateItem(container, position);
            CrashHandler.logDebug(TAG, "FragmentAdapter's instantiateItem");
            return object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
