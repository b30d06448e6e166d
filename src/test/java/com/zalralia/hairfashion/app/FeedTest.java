package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.widget.FooterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class FeedTest extends ForumTestCase {

    /**
     * Starts the program from its launcher screen and returns the Plaza it opens; with a mobile, logs in
     * and returns the Plaza that Login opens (the first one closes on log-in, so it is never opened).
     */
    static Plaza startApp(String mobile) {
        SplashScreen splash = launch(SplashScreen.class, new Intent());
        waitUntil("Plaza", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        if (mobile == null) {
            return follow(splash, Plaza.class);
        }
        shadowOf(splash).getNextStartedActivity();
        return plazaAfterLogIn(mobile);
    }

    static Plaza plazaAfterLogIn(String mobile) {
        Login login = logIn(mobile);
        waitUntil("the log-in screen closing", login::isFinishing);
        return follow(login, Plaza.class);
    }

    static ViewPager channels(Plaza plaza) {
        return (ViewPager) ((View) plaza.findViewById(R.id.pager_sliding_tab).getParent()).findViewById(R.id.viewpager);
    }

    static GlobalVillageFragment channel(Plaza plaza, int position) {
        GlobalVillageFragment page = (GlobalVillageFragment) ((HomepageFragment.HomepagePagerAdapter) channels(plaza)
                .getAdapter()).getItem(position);
        waitUntil("channel " + position, () -> page.adapter != null && page.adapter.getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return page;
    }

    /** Scrolls the list down to its end, as a finger does, and lets it come to rest, so its footer loads the next page. */
    static void scrollToEnd(ListView list, FooterView footer) {
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        footer.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Drags the list down from its top and lets go, as a finger pulls to refresh. */
    static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 60, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 100, ys[i], 0));
        }
    }

    /** The stand-in's JSON answer to mobile.php?query, fetched without the app. */
    static String get(String query) {
        try (InputStream in = new URL("http://www.salonforum.example/source/plugin/smx_mobile/mobile.php?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the dialog last shown is showing the given text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedListsPullsPagesAndSwitchesChannels() {
        Plaza plaza = startApp(null);
        GlobalVillageFragment news = channel(plaza, 0);
        assertEquals(10, news.adapter.getCount());
        assertNotNull(findText(news.listView, "新剪的短发, 大家觉得怎么样?"));

        ListView list = news.listView.getRefreshableView();
        scrollToEnd(list, news.footerView);
        waitUntil("page 2", () -> news.adapter.getCount() > 10);
        assertEquals(2, ((SubjectInfo) news.adapter.getItem(10)).getPlateId());

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        pull(news.listView);
        waitUntil("the pull", () -> news.adapter.getCount() == 10 && !news.listView.isRefreshing());

        ViewGroup strip = (ViewGroup) plaza.findViewById(R.id.pager_sliding_tab);
        strip.getChildAt(1).performClick();
        assertEquals(1, channels(plaza).getCurrentItem());
        assertEquals(plaza.getResources().getColor(R.color.white), ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        GlobalVillageFragment square = channel(plaza, 1);
        for (int i = 0; i < square.adapter.getCount(); i++) {
            assertEquals(56, ((SubjectInfo) square.adapter.getItem(i)).getPlateId());
        }
        assertNotNull(findText(square.listView, ((SubjectInfo) square.adapter.getItem(0)).getContent()));
    }

    @Test
    public void quickReplyAndLikeFromTheFeedAfterLogIn() {
        GlobalVillageFragment out = channel(startApp(null), 0);
        firstRow(out.listView.getRefreshableView()).findViewById(R.id.layout_comment).performClick();
        assertTrue(dialogShows("登陆后才能评论(赞)哦~"));
        ShadowDialog.getLatestDialog().dismiss();
        firstRow(out.listView.getRefreshableView()).findViewById(R.id.layout_like).performClick();
        assertTrue(dialogShows("登陆后才能评论(赞)哦~"));

        GlobalVillageFragment news = channel(plazaAfterLogIn("13900005001"), 0);
        ListView list = news.listView.getRefreshableView();
        SubjectInfo first = (SubjectInfo) news.adapter.getItem(0);
        int replies = first.getReplyNum(), likes = first.getLikeNum();
        firstRow(list).findViewById(R.id.layout_comment).performClick();
        assertTrue(news.getView().findViewById(R.id.layout_inputbox).isShown());
        String text = "快速回复" + System.nanoTime();
        ((EditText) news.getView().findViewById(R.id.et_inputbox)).setText(text);
        news.getView().findViewById(R.id.btn_send).performClick();
        waitForToast("回复成功");
        assertTrue(get("module=thread_view&tid=" + first.getSubjectId() + "&page=" + ((replies + 1) / 10 + 1)).contains(text));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals("评论   " + (replies + 1), rowText(list, R.id.tv_comment));

        firstRow(list).findViewById(R.id.layout_like).performClick();
        waitUntil("the like", () -> first.getHasLiked() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals("赞   " + (likes + 1), rowText(list, R.id.tv_like));
        assertEquals(R.drawable.ic_like_selected,
                shadowOf(((ImageView) firstRow(list).findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
        firstRow(list).findViewById(R.id.layout_like).performClick();
        waitUntil("the unlike", () -> first.getHasLiked() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals("赞   " + likes, rowText(list, R.id.tv_like));
    }

    private static String rowText(ListView list, int id) {
        return ((TextView) firstRow(list).findViewById(id)).getText().toString();
    }

    private static View firstRow(ListView list) {
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }
}
