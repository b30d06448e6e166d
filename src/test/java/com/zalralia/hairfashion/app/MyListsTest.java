/*
 * Tests the personal tab's own lists: threads, experts, villages, favourites and applications.
 * Each test logs in a fresh number, builds its data by calling the forum directly through request,
 * and pulls the tab so its counters catch up. It then opens a list screen, reads rows, swipes rows
 * away with swipeAndDelete, and checks both the tab's counters and the server's data. The paging
 * tests rely on a first page of ten rows and on scrolling to the end to fetch the next.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.TopicInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyListsTest extends ForumTestCase {

    /** Rows are swiped by finger, so the windows are in touch mode, as a finger puts them, from their start. */
    @Before
    public void touchMode() {
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
    }

    /** Logs in a new user, lets the given requests make the user's lists, and opens the personal tab. */
    private static PersonalFragment personalTabAfter(String mobile, String... requests) throws Exception {
        Plaza plaza = startApp(mobile);
        for (String query : requests) {
            // Each setup request must answer with ret 0; a failing query is shown in the message.
            assertTrue(query, request(MOBILE, query).startsWith("{\"ret\":0"));
        }
        PersonalFragment tab = personalTab(plaza);
        // A tagged portrait marks the first load of the user's info; the pull after it makes the
        // tab load again and count the data the requests made.
        waitUntil("the personal info", () -> tab.portraitView.getTag() != null);
        pull(tab.refreshScrollView);
        return tab;
    }

    private static int newThread(String message) throws Exception {
        // Posts a thread in forum 56 and returns its id, read from result.tid of the reply.
        return new JSONObject(request(MOBILE, "module=thread_new&fid=56&message=" + message))
                .getJSONObject("result").getInt("tid");
    }

    private static ListView list(Activity screen) {
        // The list screens here hold their rows in a pull-to-refresh wrapper under the same id.
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    private static void waitForCounter(TextView counter, String text) {
        waitUntil("\"" + text + "\" on the personal tab", () -> counter.getText().toString().equals(text));
    }

    @Test
    public void myThreadsOpenOneAndDeleteOneBySwiping() throws Exception {
        PersonalFragment tab = personalTabAfter("15707007701", "module=thread_new&fid=56&message=mine7701a",
                "module=thread_new&fid=56&message=mine7701b");
        waitForCounter(tab.invitationView, "我的发帖 (2)");
        tab.getView().findViewById(R.id.layout_my_invitation).performClick();
        MyTopicActivity topics = follow(tab.getActivity(), MyTopicActivity.class);

        row(list(topics), "mine7701a").findViewById(R.id.item_left).performClick();
        waitForText(follow(topics, InvitationDetail.class), "mine7701a");
        // Deleting b leaves a on the screen, lowers the counter and removes b from the server's
        // list too.
        swipeAndDelete(row(list(topics), "mine7701b"), R.id.rl_delete);
        waitForCounter(tab.invitationView, "我的发帖 (1)");
        assertNotNull(findText(list(topics), "mine7701a"));
        assertNull(findText(list(topics), "mine7701b"));
        assertFalse(request(MOBILE, "module=mythread").contains("mine7701b"));
    }

    @Test
    public void twelveThreadsOfMineShowOnTwoPagesNewestFirstEachOnce() throws Exception {
        PersonalFragment tab = personalTabAfter("15707008201");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // add(0, ...) keeps the newest first, the order the list should show; two digits keep
            // n1 from being the start of n10, n11 and n12.
            expected.add(0, String.format("mine8201n%02d", i));
            newThread(expected.get(0));
        }
        pull(tab.refreshScrollView);
        waitForCounter(tab.invitationView, "我的发帖 (12)");
        tab.getView().findViewById(R.id.layout_my_invitation).performClick();
        MyTopicActivity topics = follow(tab.getActivity(), MyTopicActivity.class);
        row(list(topics), "mine8201n12");
        // Only the first page of ten is loaded at first; scrolling to the end fetches the other
        // two.
        assertEquals(10, topics.items.size());
        scrollToEnd(list(topics));
        row(list(topics), "mine8201n01");
        // The footer says everything is shown once the second page ends the list.
        assertNotNull(findText(laidOut(list(topics)), "已显示全部内容"));
        List<String> shown = new ArrayList<>();
        for (Object topic : topics.items) {
            shown.add(((TopicInfo) topic).getMessage());
        }
        // Comparing the whole list proves newest first and no thread twice across the two pages.
        assertEquals(expected, shown);
    }

    @Test
    public void aGroupOpenedFromMyListsSaysLeaveAndATapLeavesIt() throws Exception {
        PersonalFragment tab = personalTabAfter("15707008301", "module=join_group&fid=201", "module=join_group&fid=103");
        waitForCounter(tab.villageView, "我的村落 (1)");
        // Each row gives the group's name, the join button's text while a member, and its text
        // after leaving.
        String[][] groups = {{"托尼老师工作室", "退出师门", "拜师"}, {"染发村", "退出村子", "申请加入"}};
        int[] rows = {R.id.layout_my_expert, R.id.layout_my_village};
        Class<?>[] screens = {MyExpertActivity.class, MyVilliageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.getView().findViewById(rows[i]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = follow(tab.getActivity(), (Class<Activity>) screens[i]);
            row(list(screen), groups[i][0]).findViewById(R.id.item_left).performClick();
            Community page = follow(screen, Community.class);
            GroupTestCase.waitForJoinText(page, groups[i][1]);
            page.joinView.performClick();
            GroupTestCase.waitForJoinText(page, groups[i][2]);
        }
        String info = request(MOBILE, "module=getuserinfo");
        // Leaving by the page's button must also bring both counts on the server to 0.
        assertTrue(info, info.contains("\"expert_nums\":0") && info.contains("\"village_nums\":0"));
    }

    @Test
    public void myExpertsAndVillagesOpenCommunityAndLeaveBySwiping() throws Exception {
        PersonalFragment tab = personalTabAfter("15707007801", "module=join_group&fid=201", "module=join_group&fid=103");
        waitForCounter(tab.villageView, "我的村落 (1)");
        assertEquals("我的专家 (1)", tab.expertView.getText().toString());
        // Each row gives the tab's entry, its list screen, the group's name, the counter, and the
        // counter's text after leaving.
        Object[][] lists = {{R.id.layout_my_expert, MyExpertActivity.class, "托尼老师工作室", tab.expertView, "我的专家 (0)"},
                {R.id.layout_my_village, MyVilliageActivity.class, "染发村", tab.villageView, "我的村落 (0)"}};
        for (Object[] mine : lists) {
            tab.getView().findViewById((Integer) mine[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = follow(tab.getActivity(), (Class<Activity>) mine[1]);
            row(list(screen), (String) mine[2]).findViewById(R.id.item_left).performClick();
            waitForText(follow(screen, Community.class), (String) mine[2]);
            swipeAndDelete(row(list(screen), (String) mine[2]), R.id.rl_delete);
            waitForCounter((TextView) mine[3], (String) mine[4]);
            // The list, now empty, shows 暂无内容.
            waitForText(screen, "暂无内容");
        }
        String info = request(MOBILE, "module=getuserinfo");
        assertTrue(info, info.contains("\"expert_nums\":0") && info.contains("\"village_nums\":0"));
    }

    @Test
    public void aLeaveWhoseReplyFindsTheSessionEndedAfterTheScreenClosedShowsNoDialog() throws Exception {
        PersonalFragment tab = personalTabAfter("15707008401", "module=join_group&fid=201");
        waitForCounter(tab.expertView, "我的专家 (1)");
        tab.getView().findViewById(R.id.layout_my_expert).performClick();
        MyExpertActivity experts = follow(tab.getActivity(), MyExpertActivity.class);
        View row = row(list(experts), "托尼老师工作室");
        // The session ends on the server before the swipe, so the leave request gets a
        // not-logged-in reply.
        request("plugin.php", "id=smx_mobilelogin:logout");
        swipeAndDelete(row, R.id.rl_delete);
        // The screen finishes before that reply arrives; a reply that reaches a closed screen must
        // not raise the 登录已失效 dialog.
        experts.finish();
        // The loading dialog going away marks the reply's arrival.
        waitUntil("the reply", () -> !experts.loadingDialog.isShown());
        assertFalse(dialogShows("登录已失效"));
    }

    @Test
    public void myFavouritesPageOnOpenTheThreadAndRemoveBySwiping() throws Exception {
        PersonalFragment tab = personalTabAfter("15707007901");
        for (int i = 1; i <= 11; i++) {
            request(MOBILE, "module=favthread&tid=" + newThread(String.format("fav7901n%02d", i)));
        }
        pull(tab.refreshScrollView);
        waitForCounter(tab.collectionView, "我的收藏 (11)");
        tab.getView().findViewById(R.id.layout_my_collection).performClick();
        MyCollectionActivity favourites = follow(tab.getActivity(), MyCollectionActivity.class);
        ListView list = list(favourites);
        row(list, "fav7901n11");
        // Newest first, the first page holds n11 down to n02, so n01 waits for the next page.
        assertNull(findText(list, "fav7901n01"));
        assertEquals(10, favourites.collections.size());
        scrollToEnd(list);
        row(list, "fav7901n01");
        assertEquals(11, favourites.collections.size());

        row(list, "fav7901n05").findViewById(R.id.item_left).performClick();
        waitForText(follow(favourites, InvitationDetail.class), "fav7901n05");
        // Removing one of eleven drops the counter to ten and the loaded rows to ten.
        swipeAndDelete(row(list, "fav7901n05"), R.id.rl_delete);
        waitForCounter(tab.collectionView, "我的收藏 (10)");
        assertEquals(10, favourites.collections.size());
        // The trailing quote matches only the whole message value, as the value ends there inside
        // the JSON reply.
        assertFalse(request(MOBILE, "module=favlist&page=0").contains("fav7901n05\""));
    }

    @Test
    public void myApplicationsListAndWithdrawBySwiping() throws Exception {
        PersonalFragment tab = personalTabAfter("15707008001", "module=join_group&fid=102", "module=join_group&fid=103");
        // Of the two joins, only one becomes an application: 染发村 is joined at once and is the only
        // village listed, while 卷发村 waits among the applications.
        waitForCounter(tab.applyView, "我的申请 (1)");
        tab.getView().findViewById(R.id.layout_my_village).performClick();
        MyVilliageActivity villages = follow(tab.getActivity(), MyVilliageActivity.class);
        row(list(villages), "染发村");
        assertEquals(1, villages.items.size());
        tab.getView().findViewById(R.id.layout_my_apply).performClick();
        MyApplyVillage applications = follow(tab.getActivity(), MyApplyVillage.class);
        swipeAndDelete(row(list(applications), "卷发村"), R.id.rl_delete);
        waitForCounter(tab.applyView, "我的申请 (0)");
        waitForText(applications, "暂无内容");
        // The server's application list is empty after the withdrawal.
        assertTrue(request(MOBILE, "module=apply_list&page=1").contains("\"list\":[]"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyListsShowNothingHereAndAFailedPageLoadStepsThePageCounterBack() throws Exception {
        PersonalFragment tab = personalTabAfter("15707008101");
        int[] rows = {R.id.layout_my_invitation, R.id.layout_my_expert, R.id.layout_my_village, R.id.layout_my_collection};
        Class<?>[] screens = {MyTopicActivity.class, MyExpertActivity.class, MyVilliageActivity.class, MyCollectionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.getView().findViewById(rows[i]).performClick();
            // A new user has no threads, experts, villages or favourites, so each screen shows
            // 暂无内容.
            waitForText(follow(tab.getActivity(), (Class<Activity>) screens[i]), "暂无内容");
        }

        // Ten favourites fill the first page exactly, so scrolling to the end still asks for a
        // next page.
        for (int i = 1; i <= 10; i++) {
            request(MOBILE, "module=favthread&tid=" + newThread("page8101n" + i));
        }
        tab.getView().findViewById(R.id.layout_my_collection).performClick();
        MyCollectionActivity favourites = follow(tab.getActivity(), MyCollectionActivity.class);
        ListView list = list(favourites);
        row(list, "page8101n1");
        // After the first page, pageNumber is 0.
        assertEquals(0, favourites.pageNumber);
        // Ending the session on the server makes the next page's request fail.
        request("plugin.php", "id=smx_mobilelogin:logout");
        scrollToEnd(list);
        TextView footer = (TextView) favourites.footerView.findViewById(R.id.bt_load);
        waitUntil("the failed page", () -> footer.getText().toString().equals("加载失败, 滑动重新加载"));
        // The failed page leaves pageNumber at 0, where it was before that load began.
        assertEquals(0, favourites.pageNumber);
    }

    /** Swipes a row to the left, as a finger does, and taps the delete button that slides in. */
    private static void swipeAndDelete(View row, int deleteId) {
        // The events use the row's own coordinates: down at x 400 halfway up the row, then twenty
        // moves of 20 pixels leftward to x 0, 20 ms apart, and up 100 ms after the last move.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int x = 380; x >= 0; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 0, y, 0));
        // A positive scrollX means the row's content slid left and brought the delete button into
        // view.
        assertTrue("the row did not slide", row.getScrollX() > 0);
        View delete = row.findViewById(deleteId);
        assertNotNull(delete);
        delete.performClick();
    }
}
