/*
 * Drives the thread detail screen end to end under Robolectric. Each test starts the app as a
 * given mobile and opens a thread from a feed, a village page, or directly by id. It then checks
 * what liking, reporting, favouriting, pinning, digesting, deleting, opening authors' profiles and
 * sharing leave behind, both in the open lists and on the server. Navigation and waiting come from
 * the ForumTestCase helpers. The static indexOf, digest and moderate here read a village page's
 * adapter, or open the detail's more menu before clicking one of its items. Checks poll adapter or
 * view state with waitUntil, with short idle calls only where a row must redraw.
 */
package com.zalralia.hairfashion.app;

import static com.zalralia.hairfashion.app.FeedTest.channel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.po.InvitationInfo;
import com.zalralia.hairfashion.po.PictureInfo;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ThreadTest extends ForumTestCase {

    @Test
    public void threadFromTheFeedPagesLikesReportsAndFavourites() {
        // The mobile decides which account the whole session runs as, so each test keeps its
        // likes, reports and favourites apart from the others' by using its own number.
        Plaza plaza = startApp("13900005011");
        ListView feed = channel(plaza, 0).listView.getRefreshableView();
        tapRow(feed, 0);
        InvitationDetail detail = follow(plaza, InvitationDetail.class);
        waitForText(detail, "新剪的短发, 大家觉得怎么样?");
        assertEquals("来自：发型广场", detail.villageText.getText().toString());
        assertEquals(10, detail.adapter.getCount());
        ListView list = detail.listView.getRefreshableView();
        // Touching the header's village label must not bring up the report dialog; later in this
        // test only a tapped reply row does.
        touch(list, detail.villageText);
        assertFalse(dialogShows("举报"));
        scrollToEnd(list);
        // The first page was asserted to hold exactly 10 items, so a count above 10 means the
        // second page arrived after scrolling to the end.
        waitUntil("page 2", () -> detail.adapter.getCount() > 10);
        assertTrue(findText(laidOut(list), "周末来店里我帮你修") != null);

        // Item 0 is the thread itself, so item 1 is its first reply. The waits below poll this
        // object, so they rely on the like changing its fields in place rather than the adapter
        // replacing the item.
        InvitationInfo reply = (InvitationInfo) detail.adapter.getItem(1);
        int likes = reply.getLikeNum();
        row(list, 1).findViewById(R.id.layout_like).performClick();
        waitUntil("the like", () -> reply.getHasLiked() == 1);
        // The idle gives the row time to redraw before its like label is read. The label must go
        // from likes to likes + 1 and back, for example 3, then 4, then 3.
        idle(400);
        assertEquals(String.valueOf(likes + 1), ((TextView) row(list, 1).findViewById(R.id.tv_like)).getText().toString());
        row(list, 1).findViewById(R.id.layout_like).performClick();
        waitUntil("the unlike", () -> reply.getHasLiked() == 0);
        idle(400);
        assertEquals(String.valueOf(likes), ((TextView) row(list, 1).findViewById(R.id.tv_like)).getText().toString());

        tapRow(list, 1);
        assertTrue(dialogShows("举报"));
        clickInDialog("举报");
        waitForToast("已举报");
        // The newest report is the last entry in the server's list. It must end with the forum,
        // the thread and this reply's id; for a reply id of 57 that is " post fid=2 tid=1 pid=57".
        String report = server.reports().get(server.reports().size() - 1);
        assertTrue(report, report.endsWith(" post fid=2 tid=1 pid=" + reply.getInvitationId()));

        menu(detail, R.id.action_more);
        detail.findViewById(R.id.layout_collect).performClick();
        waitForToast("收藏成功");
        // Relaunching with the same intent loads the thread afresh, so the collect label can read
        // 取消收藏 only if the favourite was kept by the server and not just on the old screen.
        InvitationDetail again = launch(InvitationDetail.class, detail.getIntent());
        waitForText(again, "新剪的短发, 大家觉得怎么样?");
        assertEquals("取消收藏", text(again, R.id.tv_collect));
        menu(again, R.id.action_more);
        again.findViewById(R.id.layout_collect).performClick();
        waitForToast("取消收藏成功");
    }

    /**
     * Linear scan that returns the position of the first subject whose content matches exactly, or
     * -1 when none does. Callers compare the result with 0 to tell the top row from the rest.
     */
    static int indexOf(AbstractHolderListAdapter subjects, String content) {
        for (int i = 0; i < subjects.getCount(); i++) {
            if (((SubjectInfo) subjects.getItem(i)).getContent().equals(content)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the digest flag from the village page's adapter, so it shows the list as last loaded.
     * Waits on it therefore pass only after the page has refreshed.
     */
    static int digest(Community village, String content) {
        return ((SubjectInfo) village.adapter.getItem(indexOf(village.adapter, content))).getIsDigest();
    }

    /**
     * The owner and share actions all sit in the detail's more menu, so the menu is opened before
     * the item's view is clicked.
     */
    static void moderate(InvitationDetail detail, int item) {
        menu(detail, R.id.action_more);
        detail.findViewById(item).performClick();
    }

    @Test
    public void theOwnerPinsDigestsAndDeletesAndTheVillagePageFollows() {
        startApp("13800000003");
        // nanoTime makes the content unique for each run, so indexOf finds this new thread and not
        // one left behind by an earlier run.
        String text = "村长的临时帖" + System.nanoTime();
        Topic topic = launch(Topic.class, new Intent().putExtra("villageId", 103));
        ((EditText) topic.findViewById(R.id.et_content)).setText(text);
        menu(topic, R.id.action_post);
        waitUntil("the new thread", topic::isFinishing);

        Community village = launch(Community.class, new Intent().putExtra("from", "EnterVillageFragment").putExtra("fid", 103));
        // Waiting for the known thread at a position above 0 proves both that the list loaded and
        // that something sits above it; the next assertion expects that to be the new thread.
        waitUntil("the village's threads", () -> indexOf(village.adapter, "染发前后对比") > 0);
        assertEquals(0, indexOf(village.adapter, text));
        ListView list = village.listView.getRefreshableView();
        tapRow(list, indexOf(village.adapter, "染发前后对比"));
        InvitationDetail detail = follow(village, InvitationDetail.class);
        waitForText(detail, "染发前后对比");

        moderate(detail, R.id.layout_top);
        // The village page stays open under the detail, so its adapter reordering shows the pin
        // reached the list. Pinning moves the thread to 0, and unpinning puts the newest thread
        // back on top.
        waitUntil("the pinned thread first", () -> indexOf(village.adapter, "染发前后对比") == 0);
        assertEquals("取消置顶", text(detail, R.id.tv_top));
        moderate(detail, R.id.layout_top);
        waitUntil("the unpinned thread back", () -> indexOf(village.adapter, text) == 0);
        moderate(detail, R.id.layout_digest);
        waitUntil("the digest", () -> digest(village, "染发前后对比") == 1);
        moderate(detail, R.id.layout_digest);
        waitUntil("the digest undone", () -> digest(village, "染发前后对比") == 0);
        assertEquals("加精", text(detail, R.id.tv_digest));

        tapRow(list, 0);
        InvitationDetail mine = follow(village, InvitationDetail.class);
        waitForText(mine, text);
        moderate(mine, R.id.layout_delete_invitation);
        // Deleting must finish the detail and drop the row. A count still above 0 shows the list
        // reloaded rather than simply emptied.
        waitUntil("the deleted thread gone", () -> mine.isFinishing() && indexOf(village.adapter, text) < 0
                && village.adapter.getCount() > 0);
    }

    @Test
    public void theOwnerDeletesTheVillagesOnlyThreadAndPostsTheFirstOnItsEmptyPage() {
        Plaza plaza = startApp("13800000006");
        waitForText(plaza, "我的村子");
        tapRow(GroupTestCase.villageGroups(plaza), "烫发村");
        Community village = follow(plaza, Community.class);
        tapRow(village.listView.getRefreshableView(), "烫发村开村");
        InvitationDetail only = follow(village, InvitationDetail.class);
        waitForText(only, "烫发村开村");
        moderate(only, R.id.layout_delete_invitation);
        // Here the thread deleted is the village's only one, so the open page's count falls to 0.
        waitUntil("the empty village", () -> only.isFinishing() && village.adapter.getCount() == 0);

        tapRow(GroupTestCase.villageGroups(plaza), "烫发村");
        Community empty = follow(plaza, Community.class);
        waitUntil("the header", () -> empty.titleView.getText().toString().equals("烫发村"));
        assertEquals("0", empty.invitationCountView.getText().toString());
        // With no threads, the header count reads 0 and the footer shows the all-shown text rather
        // than the scroll-for-more text.
        assertEquals("已显示全部内容", text(empty, R.id.bt_load));
        String text = "烫发村新帖" + System.nanoTime();
        menu(empty, R.id.action_post);
        Topic topic = follow(empty, Topic.class);
        ((EditText) topic.findViewById(R.id.et_content)).setText(text);
        // ReplyTest.send posts from the topic screen and returns to the empty page, where the new
        // thread must then come first.
        ReplyTest.send(topic, empty);
        waitUntil("the new thread", () -> indexOf(empty.adapter, text) == 0);
    }

    @Test
    public void thePortraitsOfAThreadOfTheHomeChannelsOpenTheirAuthorsProfiles() {
        InvitationDetail detail = ReplyTest.openFromFeed(startApp("13900005031"), "卷发怎么护理才不毛躁?");
        ListView list = detail.listView.getRefreshableView();
        // Each entry holds name, gender, region and signature, in the same order the assertion
        // reads the profile's views. The portrait on row i must open author i.
        String[][] authors = {{"小林", "男", "广东", "卷发是一种态度"}, {"阿美", "女", "上海", "剪出好心情"}};
        for (int i = 0; i < authors.length; i++) {
            row(list, i).findViewById(R.id.iv_portrait).performClick();
            MemberProfile profile = follow(detail, MemberProfile.class);
            // A tag on the name view is taken as the sign that the profile has loaded, so the
            // assertion does not read the layout's initial text.
            waitUntil("the profile of " + authors[i][0], () -> profile.nameView.getTag() != null);
            assertEquals(Arrays.asList(authors[i]), Arrays.asList(profile.nameView.getText().toString(),
                    profile.genderView.getText().toString(), profile.regionView.getText().toString(),
                    profile.signatureView.getText().toString()));
        }
    }

    @Test
    public void aThreadIsSharedToWeChatAndQqUnlessItsGroupForbids() {
        Plaza plaza = startApp();
        tapRow(channel(plaza, 0).listView.getRefreshableView(), 0);
        InvitationDetail detail = follow(plaza, InvitationDetail.class);
        waitForText(detail, "新剪的短发, 大家觉得怎么样?");
        String link = "http://www.salonforum.example/thread.php?tid=1";
        for (int scene : new int[]{SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline}) {
            // Clearing lastReq before each scene makes the wait see this click's request, not the
            // one left by the previous scene.
            WXAPIFactory.lastReq = null;
            moderate(detail, scene == SendMessageToWX.Req.WXSceneSession ? R.id.layout_wechat : R.id.layout_wechat_timeline);
            waitUntil("the WeChat request", () -> WXAPIFactory.lastReq != null);
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertEquals(scene, req.scene);
            assertEquals("新剪的短发, 大家觉得怎么样?", req.message.title);
            assertEquals("新剪的短发, 大家觉得怎么样?", req.message.description);
            assertEquals(link, req.message.mediaObject.webpageUrl);
            assertTrue(req.message.thumbData.length > 0);
        }
        // The QQ shares must carry the first picture of item 0, the thread itself, as their image.
        String picture = ((PictureInfo) ((InvitationInfo) detail.adapter.getItem(0)).getPictureInfos().get(0)).getUrl();
        moderate(detail, R.id.layout_qq);
        assertEquals("shareToQQ", Tencent.lastCall);
        assertEquals(link, Tencent.lastParams.getString("targetUrl"));
        assertEquals(picture, Tencent.lastParams.getString("imageUrl"));
        assertEquals("新剪的短发, 大家觉得怎么样?", Tencent.lastParams.getString("title"));
        moderate(detail, R.id.layout_qzone);
        assertEquals("shareToQzone", Tencent.lastCall);
        assertEquals(Arrays.asList(picture), Tencent.lastParams.getStringArrayList("imageUrl"));
        assertEquals("新剪的短发, 大家觉得怎么样?", Tencent.lastParams.getString("summary"));

        // Thread 21 belongs to a group that forbids sharing. lastCall is reset to null so the test
        // can prove the QQ item only shows the toast and never reaches Tencent.
        InvitationDetail course = launch(InvitationDetail.class, new Intent().putExtra("invitationId", 21));
        waitForText(course, "认识烫发药水");
        Tencent.lastCall = null;
        moderate(course, R.id.layout_qq);
        assertEquals("当前内容不支持分享", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Tencent.lastCall);

        // An intent with the WeChat command-type extra plays the part of a callback. The entry
        // activity must pass it to the API and finish after any response.
        Intent fromWeChat = new Intent().putExtra("_wxapi_command_type", 2);
        WXEntryActivity entry = launch(WXEntryActivity.class, fromWeChat);
        assertEquals(fromWeChat, WXAPIFactory.lastIntent);
        entry.onResp(new SendMessageToWX.Resp());
        assertTrue(entry.isFinishing());
    }
}
