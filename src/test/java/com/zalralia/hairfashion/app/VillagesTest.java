package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zalralia.hairfashion.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VillagesTest extends GroupTestCase {

    @Test
    public void villagesTabShowsAdvertsAndGroupsWhoseVillagesOpenThePageAndMineOnlyWhenNotEmpty() {
        Plaza plaza = startApp("13900000102");
        EnterVillageFragment tab = openTab(plaza, 3);
        ExpandableListView groups = villageGroups(plaza);
        waitForText(plaza, "推荐村子");
        assertNull(findText(groups, "我的村子"));
        assertEquals(2, tab.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.page_indicator).getVisibility());

        tapRow(groups, "染发村");
        Community page = follow(plaza, Community.class);
        assertEquals(103, page.getIntent().getIntExtra("fid", 0));
        waitForJoinText(page, "申请加入");
        page.joinView.performClick();
        clickInDialog("确定");
        waitForJoinText(page, "退出村子");

        pull(tab.listView);
        waitForText(plaza, page.memberCountView.getText() + "人已加入");
        allVillages(plaza);
    }

    @Test
    public void allVillagesJoinsWithTheCommandOrFilesAnApplication() {
        Villages villages = allVillages(startApp("13900000105"));
        ListView list = (ListView) villages.listView.getRefreshableView();
        joinButton(list, "剪刀村").performClick();
        enterCommand("芝麻关门");
        waitForToast("口令错误");
        joinButton(list, "剪刀村").performClick();
        enterCommand("芝麻开门");
        waitUntil("the joined row", () -> joinButton(list, "剪刀村").getVisibility() == View.GONE);
        assertEquals("申请加入成功", ShadowToast.getTextOfLatestToast());

        joinButton(list, "卷发村").performClick();
        enterCommand("");
        waitUntil("the application", () -> findText(row(list, "卷发村"), "审核中") != null);

        assertEquals("已显示全部内容", text(villages, R.id.bt_load));
        touch(list, villages.footerView);
        assertNull(shadowOf(villages).getNextStartedActivity());
    }
}
