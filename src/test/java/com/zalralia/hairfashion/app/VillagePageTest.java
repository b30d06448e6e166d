/*
 * Exercises the village page, a Community screen. It checks the header against the server's forum
 * record, thread paging and footer states, and joining and quitting with the list screen's rows
 * following. It also covers an owner replacing the icon from the gallery and the banner from the
 * camera, and the join button's labels for different viewers. returnResult hands the page's result
 * back to the list screen so its join buttons update. shownFile and forum let the tests compare
 * what a view shows with what the server stored.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class VillagePageTest extends GroupTestCase {

    @Test
    public void villagePageShowsItsHeaderAndThreadsAndJoinsAndQuitsWithVillagesFollowing() throws Exception {
        Villages villages = allVillages(startApp("13900000106"));
        ListView list = (ListView) villages.listView.getRefreshableView();
        tapRow(list, "剪刀村");
        Community page = follow(villages, Community.class);
        waitUntil("the header", () -> page.titleView.getText().toString().equals("剪刀村"));
        // The header's description, member count and post count must equal the fields of the
        // server's record for village 101.
        JSONObject forum = forum(101);
        assertEquals(forum.getString("description"), page.contentView.getText().toString());
        assertEquals(forum.getString("membernum"), page.memberCountView.getText().toString());
        assertEquals(forum.getString("posts"), page.invitationCountView.getText().toString());
        waitUntil("the icon and the banner", () -> loaded(forum.optString("icon")) && loaded(forum.optString("banner")));
        ListView threads = (ListView) page.listView.getRefreshableView();
        // Touching the header or the footer must start no activity; only a thread row opens the
        // detail.
        touch(threads, page.contentView);
        assertNull(shadowOf(page).getNextStartedActivity());
        touch(threads, row(threads, "剪刀村村规"));
        follow(page, InvitationDetail.class);
        // Older threads are absent from the first page. After scrolling they appear and the footer
        // switches to the all-shown text.
        assertNull(findText(threads, "老帖: 短发的冬天"));
        assertEquals("滑动查看更多", text(page, R.id.bt_load));
        scrollToEnd(threads);
        row(threads, "老帖: 短发的冬天");
        row(threads, "老帖: 第一次自己剪刘海");
        assertEquals("已显示全部内容", text(page, R.id.bt_load));
        idle(100); // the list takes the screen's size again
        scrollToEnd(threads);
        touch(threads, page.footerView);
        assertNull(shadowOf(page).getNextStartedActivity());

        menu(page, R.id.action_post);
        // Before joining, posting only shows a toast.
        assertEquals("您尚未加入, 暂不能发帖", ShadowToast.getTextOfLatestToast());

        page.joinView.performClick();
        enterCommand("芝麻开门");
        waitForJoinText(page, "退出村子");
        // Once the result reaches the villages screen, the row's join button hides. After quitting
        // it shows again.
        returnResult(page, villages);
        waitUntil("the joined row", () -> joinButton(list, "剪刀村").getVisibility() == View.GONE);

        page.joinView.performClick();
        waitForJoinText(page, "申请加入");
        returnResult(page, villages);
        waitUntil("the row to join again", () -> joinButton(list, "剪刀村").getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownerChangesTheIconFromTheGalleryAndTheBannerFromTheCamera() throws Exception {
        // Registering DeviceImages under the media authority gives the gallery pick a provider to
        // answer from.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        Plaza plaza = startApp("13800000001");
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
        // The pick must target external images. The answered picture is 480 by 480.
        Intent pick = answerWithPicture(page, Intent.ACTION_PICK, 480, 480);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        String shown = shownFile(page.iconView);
        waitUntil("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(icon, forum(101).getString("icon"));
        // The server's new icon must be byte for byte the local file the icon view is showing.
        assertArrayEquals(Files.readAllBytes(new File(shown).toPath()), fetch(forum(101).getString("icon"), null));

        page.photoWallView.performClick();
        page.findViewById(R.id.btn_pic_from_camera).performClick();
        answerWithPicture(page, MediaStore.ACTION_IMAGE_CAPTURE, 1600, 1200);
        // The camera's answer is followed by a crop request, so two answers are needed before the
        // banner updates.
        answerWithPicture(page, "com.android.camera.action.CROP", 720, 360);
        shown = shownFile(page.photoWallView);
        waitUntil("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals(banner, forum(101).getString("banner"));
        assertArrayEquals(Files.readAllBytes(new File(shown).toPath()), fetch(forum(101).getString("banner"), null));
    }

    @Test
    public void joinButtonActsByTheViewersLevel() {
        Plaza plaza = startApp("13900000107");
        Experts all = allExperts(plaza);
        ListView list = (ListView) all.listView.getRefreshableView();
        tapRow(list, "小林烫染课");
        Community expert = follow(all, Community.class);
        waitForJoinText(expert, "拜师");
        // On this expert page the icon has no click listener, so a non-owner cannot change it.
        assertFalse(expert.iconView.hasOnClickListeners());
        expert.joinView.performClick();
        waitForJoinText(expert, "退出师门");
        returnResult(expert, all);
        waitUntil("the row of the new master", () -> joinButton(list, "小林烫染课").getVisibility() == View.GONE);
        expert.joinView.performClick();
        waitForJoinText(expert, "拜师");
        returnResult(expert, all);
        waitUntil("the row to join again", () -> joinButton(list, "小林烫染课").getVisibility() == View.VISIBLE);

        ExpandableListView villages = villageGroups(plaza);
        tapRow(villages, "卷发村");
        Community reviewed = follow(plaza, Community.class);
        waitForJoinText(reviewed, "申请加入");
        reviewed.joinView.performClick();
        // An empty command for a village the owner reviews leaves the viewer pending. A second
        // click then opens no dialog.
        enterCommand("");
        waitForJoinText(reviewed, "审核中");
        reviewed.joinView.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tapRow(villages, "剪刀村");
        Community locked = follow(plaza, Community.class);
        waitForJoinText(locked, "申请加入");
        locked.joinView.performClick();
        // A wrong command brings the error toast and leaves the label unchanged.
        enterCommand("芝麻关门");
        waitForToast("口令错误");
        assertEquals("申请加入", locked.joinView.getText().toString());
    }

    /** The local file the view is loading: its memory-cache key is the address and "_WIDTHxHEIGHT". */
    static String shownFile(ImageView view) {
        String key = ImageLoader.getInstance().getLoadingUriForView(view);
        assertTrue(key, key.startsWith("file://"));
        return key.substring("file://".length(), key.lastIndexOf('_'));
    }

    static JSONObject forum(int fid) throws Exception {
        // Sends the forumdisplay form for the village and returns the result's forum object, read
        // again on every call so it shows the current server values.
        return new JSONObject(request(MOBILE, "module=forumdisplay&fid=" + fid)).getJSONObject("result").getJSONObject("forum");
    }
}
