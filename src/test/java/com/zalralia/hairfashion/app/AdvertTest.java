/*
 * Checks the two kinds of advert on the experts tab's pager: the first opens an in-app browser on
 * an event page, the second opens a forum thread. The browser's page loads are driven by hand, by
 * calling the shadow WebView client's callbacks and pushing history entries, so the cover and the
 * back key can be checked step by step.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.widget.LoadingCover;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

public class AdvertTest extends GroupTestCase {

    @Test
    public void anAdOpensTheBrowserAndAThreadAdvertOpensTheThread() throws Exception {
        Plaza plaza = startApp();
        ExpertFragment tab = openTab(plaza, 1);
        waitUntil("the adverts", () -> tab.pagerAdapter.getCount() == 2);

        tapAdvert(tab, 0);
        Browser browser = follow(plaza, Browser.class);
        assertEquals("活动详情", text(browser, R.id.tv_title));
        WebView web = (WebView) browser.findViewById(R.id.webview);
        assertFalse(web.getSettings().getSavePassword());
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The URL the browser loaded is fetched directly to prove it leads to the event page, as
        // the shadow WebView renders nothing.
        assertTrue(new String(fetch(url, null), StandardCharsets.UTF_8).contains("托尼老师公开课"));
        LoadingCover cover = (LoadingCover) browser.findViewById(R.id.loading_cover);
        // An error followed by the finished callback must leave the cover up; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        shadow.getWebViewClient().onPageFinished(web, url);
        assertTrue(cover.isShowing());
        waitForText(browser, "点击重新加载");
        cover.performClick();
        waitForText(browser, "卖命加载中...");
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertFalse(cover.isShowing());

        // With two history entries, the first back goes back inside the WebView and the screen
        // stays; the second finds nothing left to go back to and finishes the browser.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory("http://www.salonforum.example/thread.php?tid=20");
        back(browser);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        back(browser);
        assertTrue(browser.isFinishing());

        // The pull replaces the pager's fragments, so a changed item 1 marks the reloaded adverts;
        // the idle lets the new fragment's view come up before it is tapped.
        Fragment before = tab.pagerAdapter.getItem(1);
        pull(tab.refreshScrollView);
        waitUntil("the reloaded adverts", () -> tab.pagerAdapter.getItem(1) != before);
        idle(100);
        tapAdvert(tab, 1);
        InvitationDetail detail = follow(plaza, InvitationDetail.class);
        assertEquals(20, detail.getIntent().getIntExtra("invitationId", 0));
        waitForText(detail, "拜师须知");
    }

    /** The fragment's view is the page's frame; its image is what the finger taps. */
    static void tapAdvert(ExpertFragment tab, int page) {
        ((ViewGroup) tab.pagerAdapter.getItem(page).getView()).getChildAt(0).performClick();
    }

    /**
     * Activity acts on the back key only when it comes up after a tracked down, so both events are
     * sent.
     */
    static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
