package com.zalralia.hairfashion.app;

import static com.zalralia.hairfashion.app.FeedTest.channel;
import static com.zalralia.hairfashion.app.FeedTest.dialogShows;
import static com.zalralia.hairfashion.app.FeedTest.startApp;
import static com.zalralia.hairfashion.app.FeedTest.waitForToast;
import static com.zalralia.hairfashion.app.ThreadTest.indexOf;
import static com.zalralia.hairfashion.app.ThreadTest.laidOut;
import static com.zalralia.hairfashion.app.ThreadTest.menu;
import static com.zalralia.hairfashion.app.ThreadTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.po.InvitationInfo;
import com.zalralia.hairfashion.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class ReplyTest extends ForumTestCase {

    /** The device's image store: lists the photos in the device's camera folder. */
    public static class DeviceImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            File[] photos = cameraFolder().listFiles();
            Arrays.sort(photos);
            for (File photo : photos) {
                cursor.addRow(new Object[]{photo.getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static File cameraFolder() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        folder.mkdirs();
        return folder;
    }

    /** Puts two photos in the device's camera folder, as its camera would, and lists them in its image store. */
    static void takePhotos() {
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        try {
            for (int i = 1; i <= 2; i++) {
                ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(cameraFolder(), "photo" + i + ".jpg"));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Chooses both photos in ImgFileListActivity and ImgsActivity, which the given screen has opened; returns the grid. */
    static ImgsActivity choosePhotos(Activity from) {
        ImgFileListActivity folders = follow(from, ImgFileListActivity.class);
        tapRow(folders.listView, 0);
        ImgsActivity photos = follow(folders, ImgsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        GridView grid = (GridView) photos.findViewById(R.id.gridView1);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        return photos;
    }

    static void pickPhotos(Activity from) {
        ImgsActivity photos = choosePhotos(from);
        photos.findViewById(R.id.select_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(photos.isFinishing());
    }

    /** Hands the result of the finished screen to the one that started it, as the system does. */
    static void returnResult(Activity from, Activity to) {
        waitUntil(from + " finishing", from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static InvitationDetail openFromFeed(Plaza plaza, String subject) {
        GlobalVillageFragment feed = channel(plaza, 0);
        tapRow(feed.listView.getRefreshableView(), indexOf(feed.adapter, subject));
        InvitationDetail detail = follow(plaza, InvitationDetail.class);
        waitForText(detail, subject);
        return detail;
    }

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
        return i < 0 ? null : (InvitationInfo) detail.adapter.getItem(i);
    }

    static Comment write(Activity from, String text) {
        Comment comment = follow(from, Comment.class);
        ((EditText) comment.findViewById(R.id.et_content)).setText(text);
        return comment;
    }

    @Test
    public void replyWithTextWithTwoPhotosAndAsAQuote() {
        takePhotos();
        InvitationDetail detail = openFromFeed(startApp("13900005021"), "男生寸头求推荐");
        menu(detail, R.id.action_comment);
        Comment empty = write(detail, "");
        menu(empty, R.id.action_post);
        waitForToast("内容不能为空");

        String text = "回复文字" + System.nanoTime();
        menu(detail, R.id.action_comment);
        Comment comment = write(detail, text);
        assertEquals("发往阿强", ((TextView) comment.findViewById(R.id.tv_title)).getText().toString());
        menu(comment, R.id.action_post);
        returnResult(comment, detail);
        waitUntil("the reply in the thread", () -> post(detail, text) != null);

        String withPhotos = "回复带图" + System.nanoTime();
        menu(detail, R.id.action_comment);
        comment = write(detail, withPhotos);
        comment.findViewById(R.id.iv_add_picture).performClick();
        comment.findViewById(R.id.btn_pic_from_album).performClick();
        pickPhotos(comment);
        assertEquals(3, comment.photoAdapter.getCount());
        menu(comment, R.id.action_post);
        returnResult(comment, detail);
        waitUntil("the reply with its photos", () -> post(detail, withPhotos) != null);
        assertEquals(2, post(detail, withPhotos).getPictureInfos().size());

        String quote = "引用回复" + System.nanoTime();
        tapRow(detail.listView.getRefreshableView(), postIndex(detail, text));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复").performClick();
        comment = write(detail, quote);
        menu(comment, R.id.action_post);
        returnResult(comment, detail);
        waitUntil("the quote in the thread", () -> post(detail, quote) != null);
        assertEquals(text, post(detail, quote).getInvitationQuoteInfo().getMessage());
        assertTrue(findText(laidOut(detail.listView.getRefreshableView()), "回复  " + post(detail, text).getAuthor() + "：") != null);
    }

    /** Ends the app's session on the server, as when it expires there, while the app keeps its cookie. */
    static void endSessionOnServer() {
        try {
            URLConnection logout = new URL("http://www.salonforum.example/plugin.php?id=smx_mobilelogin:logout").openConnection();
            logout.setRequestProperty("Cookie", Preferences.getString("key_cookie_name", null) + "="
                    + Preferences.getString("key_cookie_value", null) + ";" + Preferences.getString("key_saltkey_name", null)
                    + "=" + Preferences.getString("key_saltkey_value", null));
            logout.getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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

        ConnectivityManager connectivity = (ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu(comment, R.id.action_post);
        waitForToast("无法检测到可用网络");
        shadowOf(connectivity).setActiveNetworkInfo(active);

        endSessionOnServer();
        menu(comment, R.id.action_post);
        waitUntil("the offline dialog", () -> dialogShows("登录已失效, 请重新登录"));
        assertFalse(comment.isFinishing());
        assertFalse(FeedTest.get("module=thread_view&tid=5").contains(text));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        follow(comment, Login.class);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }
}
