package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class VillagePageTest extends GroupTestCase {

    @Test
    public void villagePageShowsItsHeaderAndThreadsAndJoinsAndQuitsWithVillagesFollowing() throws Exception {
        Villages villages = allVillages(start("13900000106"));
        ListView list = (ListView) villages.listView.getRefreshableView();
        tapRow(list, "剪刀村");
        Community page = follow(villages, Community.class);
        waitUntil("the header", () -> page.titleView.getText().toString().equals("剪刀村"));
        JSONObject forum = forum(101);
        assertEquals(forum.getString("description"), page.contentView.getText().toString());
        assertEquals(forum.getString("membernum"), page.memberCountView.getText().toString());
        assertEquals(forum.getString("posts"), page.invitationCountView.getText().toString());
        waitUntil("the icon and the banner", () -> loaded(forum.optString("icon")) && loaded(forum.optString("banner")));
        row((ListView) page.listView.getRefreshableView(), "剪刀村村规");
        assertEquals("已显示全部内容", text(page, R.id.bt_load).getText().toString());

        page.findViewById(R.id.tools_bar).findViewWithTag(R.id.action_post).performClick();
        assertEquals("您尚未加入, 暂不能发帖", ShadowToast.getTextOfLatestToast());

        page.joinView.performClick();
        enterCommand("芝麻开门");
        waitForJoinText(page, "退出村子");
        returnTo(villages, page);
        waitUntil("the joined row", () -> joinButton(list, "剪刀村").getVisibility() == View.GONE);

        page.joinView.performClick();
        waitForJoinText(page, "申请加入");
        returnTo(villages, page);
        waitUntil("the row to join again", () -> joinButton(list, "剪刀村").getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownerChangesTheIconFromTheGalleryAndTheBannerFromTheCamera() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Plaza plaza = start("13800000001");
        waitForText(plaza, "我的村子");
        tapRow(villageGroups(plaza), "剪刀村");
        Community page = follow(plaza, Community.class);
        waitUntil("the header", () -> page.titleView.getText().toString().equals("剪刀村"));
        assertEquals(View.GONE, page.joinView.getVisibility());
        assertEquals(View.VISIBLE, page.applyListView.getVisibility());
        assertEquals(View.VISIBLE, page.blacklistView.getVisibility());
        String icon = forum(101).getString("icon"), banner = forum(101).getString("banner");

        page.iconView.performClick();
        page.findViewById(R.id.btn_pic_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        writePicture(pick.intent.getParcelableExtra("output"), 480, 480);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        String shown = shownFile(page.iconView);
        waitUntil("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(icon, forum(101).getString("icon"));
        assertArrayEquals(Files.readAllBytes(new File(shown).toPath()), fetch(forum(101).getString("icon")));

        page.photoWallView.performClick();
        page.findViewById(R.id.btn_pic_from_camera).performClick();
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        writePicture(MediaStoreStandIn.fileOf(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 1600, 1200);
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePicture(crop.getParcelableExtra("output"), 720, 360);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
        shown = shownFile(page.photoWallView);
        waitUntil("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(banner, forum(101).getString("banner"));
        assertArrayEquals(Files.readAllBytes(new File(shown).toPath()), fetch(forum(101).getString("banner")));
    }

    @Test
    public void joinButtonActsByTheViewersLevel() {
        Plaza plaza = start("13900000107");
        Experts all = allExperts(plaza);
        ListView list = (ListView) all.listView.getRefreshableView();
        tapRow(list, "小林烫染课");
        Community expert = follow(all, Community.class);
        waitForJoinText(expert, "拜师");
        assertFalse(expert.iconView.hasOnClickListeners());
        expert.joinView.performClick();
        waitForJoinText(expert, "退出师门");
        returnTo(all, expert);
        waitUntil("the row of the new master", () -> joinButton(list, "小林烫染课").getVisibility() == View.GONE);
        expert.joinView.performClick();
        waitForJoinText(expert, "拜师");
        returnTo(all, expert);
        waitUntil("the row to join again", () -> joinButton(list, "小林烫染课").getVisibility() == View.VISIBLE);

        ExpandableListView villages = villageGroups(plaza);
        tapRow(villages, "卷发村");
        Community reviewed = follow(plaza, Community.class);
        waitForJoinText(reviewed, "申请加入");
        reviewed.joinView.performClick();
        enterCommand("");
        waitForJoinText(reviewed, "审核中");
        reviewed.joinView.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tapRow(villages, "剪刀村");
        Community locked = follow(plaza, Community.class);
        waitForJoinText(locked, "申请加入");
        locked.joinView.performClick();
        enterCommand("芝麻关门");
        waitUntil("the stand-in's message", () -> "口令错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("申请加入", locked.joinView.getText().toString());
    }

    /** The device's image store as far as the camera needs it: it gives a file handed to the camera a content address. */
    public static class MediaStoreStandIn extends ContentProvider {
        private static final List<String> paths = new ArrayList<>();

        static Uri fileOf(Uri content) {
            return Uri.fromFile(new File(paths.get(Integer.parseInt(content.getLastPathSegment()) - 1)));
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            paths.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + paths.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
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

    /** The local file the view is loading: its memory-cache key is the address and "_WIDTHxHEIGHT". */
    static String shownFile(ImageView view) {
        String key = ImageLoader.getInstance().getLoadingUriForView(view);
        assertTrue(key, key.startsWith("file://"));
        return key.substring("file://".length(), key.lastIndexOf('_'));
    }

    static boolean loaded(String url) {
        return ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_"));
    }

    static JSONObject forum(int fid) throws Exception {
        return new JSONObject(new String(fetch(server.baseUrl() + "source/plugin/smx_mobile/mobile.php?module=forumdisplay&fid=" + fid),
                StandardCharsets.UTF_8)).getJSONObject("result").getJSONObject("forum");
    }

    /** Writes the picture the gallery or the camera would write at the address it was given. */
    static void writePicture(Uri output, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
    }
}
