/*
 * Tests replies in a thread, and holds helpers that other tests import: picking photos, opening a
 * thread from the feed, finding a post and sending a screen. Replies are checked in three forms:
 * text alone, text with two photos kept across a recreated screen, and a quote of an earlier
 * reply. Failures are covered too. No network gives a toast, and a session ended on the server
 * gives the offline dialog and leads to Login without posting anything.
 */
package com.zalralia.hairfashion.app;

import static com.zalralia.hairfashion.app.FeedTest.channel;
import static com.zalralia.hairfashion.app.ThreadTest.indexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.po.InvitationInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReplyTest extends ForumTestCase {

    /** Chooses both photos in ImgFileListActivity and ImgsActivity, which the given screen has opened; returns the grid. */
    static ImgsActivity choosePhotos(Activity from) {
        ImgFileListActivity folders = follow(from, ImgFileListActivity.class);
        tapRow(folders.listView, 0);
        ImgsActivity photos = follow(folders, ImgsActivity.class);
        // The idle lets the grid lay out its children before the first two are tapped.
        idle(100);
        GridView grid = (GridView) photos.findViewById(R.id.gridView1);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Once both photos are chosen, the object DeviceImages last recorded must already be
        // closed.
        assertTrue(DeviceImages.last.isClosed());
        return photos;
    }

    static void pickPhotos(Activity from) {
        ImgsActivity photos = choosePhotos(from);
        photos.findViewById(R.id.select_confirm).performClick();
        // Running the main looper lets the confirm click finish the grid screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(photos.isFinishing());
    }

    static InvitationDetail openFromFeed(Plaza plaza, String subject) {
        GlobalVillageFragment feed = channel(plaza, 0);
        // The thread is tapped in channel 0 at the row whose subject matches, and the detail
        // screen is returned only once the subject shows.
        tapRow(feed.listView.getRefreshableView(), indexOf(feed.adapter, subject));
        InvitationDetail detail = follow(plaza, InvitationDetail.class);
        waitForText(detail, subject);
        return detail;
    }

    /**
     * Index of the first post whose message equals the given text exactly, or -1.
     */
    static int postIndex(InvitationDetail detail, String message) {
        for (int i = 0; i < detail.adapter.getCount(); i++) {
            if (((InvitationInfo) detail.adapter.getItem(i)).getMessage().equals(message)) {
                return i;
            }
        }
        return -1;
    }

    static InvitationInfo post(InvitationDetail detail, String message) {
        int i = postIndex(detail, message);
        // Gives null when no post matches, which the waits use as "not there yet".
        return i < 0 ? null : (InvitationInfo) detail.adapter.getItem(i);
    }

    static Comment write(Activity from, String text) {
        Comment comment = follow(from, Comment.class);
        ((EditText) comment.findViewById(R.id.et_content)).setText(text);
        return comment;
    }

    /** Sends what the screen holds, and hands its result to the screen that opened it once it closes. */
    static void send(Activity screen, Activity opener) {
        // The result is handed over only after the screen is finishing, so the opener receives
        // what the closed screen set.
        menu(screen, R.id.action_post);
        waitUntil(screen + " closing", screen::isFinishing);
        returnResult(screen, opener);
    }

    @Test
    public void replyWithTextWithTwoPhotosAndAsAQuote() {
        takePhotos();
        InvitationDetail detail = openFromFeed(startApp("13900005021"), "男生寸头求推荐");
        menu(detail, R.id.action_comment);
        Comment empty = write(detail, "");
        // Sending an empty reply must be refused with a toast.
        menu(empty, R.id.action_post);
        waitForToast("内容不能为空");

        String text = "回复文字" + System.nanoTime();
        menu(detail, R.id.action_comment);
        Comment comment = write(detail, text);
        // The title names the author of the thread being replied to.
        assertEquals("发往阿强", text(comment, R.id.tv_title));
        send(comment, detail);
        waitUntil("the reply in the thread", () -> post(detail, text) != null);

        String withPhotos = "回复带图" + System.nanoTime();
        menu(detail, R.id.action_comment);
        comment = write(detail, withPhotos);
        comment.findViewById(R.id.iv_add_picture).performClick();
        comment.findViewById(R.id.btn_pic_from_album).performClick();
        pickPhotos(comment);
        // After recreation the two photos are still there, plus a null entry at index 2, for three
        // in all.
        comment = recreate(comment);
        assertEquals(3, comment.photoAdapter.getCount());
        assertNull(comment.photoAdapter.getItem(2));
        send(comment, detail);
        waitUntil("the reply with its photos", () -> post(detail, withPhotos) != null);
        assertEquals(2, post(detail, withPhotos).getPictureInfos().size());

        String quote = "引用回复" + System.nanoTime();
        // Tapping the earlier text reply and choosing the reply button quotes it. The posted quote
        // must carry that text as its quoted message and show the "回复  author：" prefix in the
        // list.
        tapRow(detail.listView.getRefreshableView(), postIndex(detail, text));
        clickInDialog("回复");
        comment = write(detail, quote);
        send(comment, detail);
        waitUntil("the quote in the thread", () -> post(detail, quote) != null);
        assertEquals(text, post(detail, quote).getInvitationQuoteInfo().getMessage());
        assertTrue(findText(laidOut(detail.listView.getRefreshableView()), "回复  " + post(detail, text).getAuthor() + "：") != null);
    }

    @Test
    public void aFailedUploadEndsTheReplyWithItsToastAndALostSessionBringsTheOfflineDialog() {
        takePhotos();
        InvitationDetail detail = openFromFeed(startApp("13900005022"), "男生寸头求推荐");
        menu(detail, R.id.action_comment);
        String text = "没发出去的回复" + System.nanoTime();
        Comment comment = write(detail, text);
        comment.findViewById(R.id.iv_add_picture).performClick();
        comment.findViewById(R.id.btn_pic_from_album).performClick();
        pickPhotos(comment);

        // With no network, sending gives the no-network toast and the reply screen stays open.
        network(false);
        menu(comment, R.id.action_post);
        waitForToast("无法检测到可用网络");
        network(true);

        // The session is ended on the server only. The next send must show the offline dialog,
        // keep the screen open and leave thread 5 without the text.
        request("plugin.php", "id=smx_mobilelogin:logout");
        menu(comment, R.id.action_post);
        waitUntil("the offline dialog", () -> dialogShows("登录已失效, 请重新登录"));
        assertFalse(comment.isFinishing());
        assertFalse(request(MOBILE, "module=thread_view&tid=5").contains(text));
        // Confirming the dialog opens Login and leaves the local session logged out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        follow(comment, Login.class);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }
}
