/*
 * Exercises the home feed: the channel pages under the tab strip, paging by scrolling to the end,
 * pull to refresh, switching channels, and quick reply and like from a row, both before and after
 * login. channel waits until a page's adapter has rows, so callers can read them at once; replies
 * are then checked against the forum's own answers fetched with request.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.SubjectInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedTest extends ForumTestCase {

    static ViewPager channels(Plaza plaza) {
        // The strip and the pager are siblings, so the pager is found through the strip's parent.
        return (ViewPager) ((View) plaza.findViewById(R.id.pager_sliding_tab).getParent()).findViewById(R.id.viewpager);
    }

    static GlobalVillageFragment channel(Plaza plaza, int position) {
        GlobalVillageFragment page = (GlobalVillageFragment) ((HomepageFragment.HomepagePagerAdapter) channels(plaza)
                .getAdapter()).getItem(position);
        // The adapter may still be null before the page has loaded, hence the null check before
        // the count.
        waitUntil("channel " + position, () -> page.adapter != null && page.adapter.getCount() > 0);
        idle(100);
        return page;
    }

    @Test
    public void feedListsPullsPagesAndSwitchesChannels() {
        Plaza plaza = startApp();
        GlobalVillageFragment news = channel(plaza, 0);
        // The first page holds ten threads; row 10 is the first of page two, and its thread comes
        // from plate 2.
        assertEquals(10, news.adapter.getCount());
        assertNotNull(findText(news.listView, "新剪的短发, 大家觉得怎么样?"));

        ListView list = news.listView.getRefreshableView();
        scrollToEnd(list);
        waitUntil("page 2", () -> news.adapter.getCount() > 10);
        assertEquals(2, ((SubjectInfo) news.adapter.getItem(10)).getPlateId());

        list.setSelection(0);
        idle(100);
        pull(news.listView);
        // A pull reloads from the first page, so the count drops back to ten once the refresh
        // ends.
        waitUntil("the pull", () -> news.adapter.getCount() == 10 && !news.listView.isRefreshing());

        ViewGroup strip = (ViewGroup) plaza.findViewById(R.id.pager_sliding_tab);
        strip.getChildAt(1).performClick();
        assertEquals(1, channels(plaza).getCurrentItem());
        // The selected tab's text turns white.
        assertEquals(plaza.getResources().getColor(R.color.white), ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        GlobalVillageFragment square = channel(plaza, 1);
        // Every thread on channel 1 belongs to plate 56.
        for (int i = 0; i < square.adapter.getCount(); i++) {
            assertEquals(56, ((SubjectInfo) square.adapter.getItem(i)).getPlateId());
        }
        assertNotNull(findText(square.listView, ((SubjectInfo) square.adapter.getItem(0)).getContent()));
    }

    @Test
    public void quickReplyAndLikeFromTheFeedAfterLogIn() {
        GlobalVillageFragment out = channel(startApp(), 0);
        row(out.listView.getRefreshableView(), 0).findViewById(R.id.layout_comment).performClick();
        assertTrue(dialogShows("登陆后才能评论(赞)哦~"));
        ShadowDialog.getLatestDialog().dismiss();
        row(out.listView.getRefreshableView(), 0).findViewById(R.id.layout_like).performClick();
        assertTrue(dialogShows("登陆后才能评论(赞)哦~"));

        GlobalVillageFragment news = channel(plazaAfterLogIn("13900005001"), 0);
        ListView list = news.listView.getRefreshableView();
        SubjectInfo first = (SubjectInfo) news.adapter.getItem(0);
        int replies = first.getReplyNum(), likes = first.getLikeNum();
        row(list, 0).findViewById(R.id.layout_comment).performClick();
        assertTrue(news.getView().findViewById(R.id.layout_inputbox).isShown());
        // nanoTime makes the reply text unique, so the check below cannot match a reply from an
        // earlier run.
        String text = "快速回复" + System.nanoTime();
        ((EditText) news.getView().findViewById(R.id.et_inputbox)).setText(text);
        news.getView().findViewById(R.id.btn_send).performClick();
        waitForToast("回复成功");
        // The page to read is where the new reply lands: with 9 replies, (9 + 1) / 10 + 1 = 2;
        // with 8, it is 1.
        assertTrue(request(MOBILE, "module=thread_view&tid=" + first.getSubjectId() + "&page=" + ((replies + 1) / 10 + 1)).contains(text));
        idle(100);
        assertEquals("评论   " + (replies + 1), rowText(list, R.id.tv_comment));

        row(list, 0).findViewById(R.id.layout_like).performClick();
        // first is the adapter's own item, so its hasLiked flag shows when the like has been
        // applied; the second tap below undoes it.
        waitUntil("the like", () -> first.getHasLiked() == 1);
        idle(100);
        assertEquals("赞   " + (likes + 1), rowText(list, R.id.tv_like));
        assertEquals(R.drawable.ic_like_selected,
                shadowOf(((ImageView) row(list, 0).findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
        row(list, 0).findViewById(R.id.layout_like).performClick();
        waitUntil("the unlike", () -> first.getHasLiked() == 0);
        idle(100);
        assertEquals("赞   " + likes, rowText(list, R.id.tv_like));
    }

    private static String rowText(ListView list, int id) {
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }
}
