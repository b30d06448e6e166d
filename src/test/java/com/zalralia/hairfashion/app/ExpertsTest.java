/*
 * Covers the experts tab for a logged-in user, from a grid cell through the group page's join
 * button to the 我的专家 section that a pull brings in, and the join buttons of the full experts list
 * for logged-out and logged-in users.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalralia.hairfashion.R;

import org.junit.Test;

public class ExpertsTest extends GroupTestCase {

    @Test
    public void expertsTabShowsAdvertsAndGridsWhoseCellsOpenThePageAndPullRefreshes() {
        Plaza plaza = startApp("13900000101");
        ExpertFragment tab = openTab(plaza, 1);
        waitForText(plaza, "推荐专家");
        // This user follows no expert yet, so only 推荐专家 shows.
        assertNull(findText(tab.getView(), "我的专家"));
        assertEquals(2, tab.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.page_indicator).getVisibility());

        tapRow((GridView) tab.itemContainer.getChildAt(0).findViewById(R.id.elastic_gridView), "托尼老师工作室");
        Community page = follow(plaza, Community.class);
        assertEquals(201, page.getIntent().getIntExtra("fid", 0));
        waitForJoinText(page, "拜师");
        page.joinView.performClick();
        waitForJoinText(page, "退出师门");

        // After the join, a pull rebuilds the sections and 我的专家 comes first, holding the joined
        // group.
        pull(tab.refreshScrollView);
        waitForText(plaza, "我的专家");
        View mine = tab.itemContainer.getChildAt(0);
        row((GridView) mine.findViewById(R.id.elastic_gridView), "托尼老师工作室");
        mine.findViewById(R.id.tv_more).performClick();
        follow(plaza, Experts.class);
    }

    @Test
    public void allExpertsTakesAnApprenticeAndAsksTheLoggedOutToLogIn() {
        Experts experts = allExperts(startApp());
        // Logged out, a join brings up the login dialog.
        joinButton((ListView) experts.listView.getRefreshableView(), "小林烫染课").performClick();
        clickInDialog("我要登录");
        follow(experts, Login.class);

        ListView list = (ListView) allExperts(startApp("13900000104")).listView.getRefreshableView();
        assertEquals(View.VISIBLE, joinButton(list, "托尼老师工作室").getVisibility());
        joinButton(list, "小林烫染课").performClick();
        waitForToast("拜师成功");
        // Only the joined row's button goes away; the button of 托尼老师工作室 stays, as this user has
        // not joined it.
        waitUntil("the row of the new master", () -> joinButton(list, "小林烫染课").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, joinButton(list, "托尼老师工作室").getVisibility());
    }
}
