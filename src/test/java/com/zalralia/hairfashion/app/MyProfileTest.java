/*
 * Tests the profile screen that opens from the personal tab's portrait. Each editable text row is
 * tried twice: first emptied, which must be refused with a toast, then given a new value. After
 * each save the profile row must show that value. Gender is picked with a button rather than
 * typed. The edits are then checked on the personal tab and in the server's user info reply.
 * Further tests cover an avatar chosen from the gallery or taken with the camera and then cropped,
 * and logging out and back in.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.po.PersonalInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyProfileTest extends ForumTestCase {

    /**
     * The portrait's tag holds the loaded PersonalInfo (it is cast so further down), so a non-null
     * tag marks the info as arrived before the portrait is tapped.
     */
    private static MyProfile openProfile(Plaza plaza, PersonalFragment tab) {
        waitUntil("the personal info", () -> tab.portraitView.getTag() != null);
        tab.portraitView.performClick();
        return follow(plaza, MyProfile.class);
    }

    /**
     * The click goes to the parent of the view showing the save text, not to the text view itself.
     */
    private static void save(ModifyProfile modify) {
        ((View) findText(modify.getWindow().getDecorView(), "保存").getParent()).performClick();
    }

    @Test
    public void eachRowChangesItsFieldThroughTheStandInAndTheScreensFollow() throws Exception {
        Plaza plaza = startApp("15707007401");
        PersonalFragment tab = personalTab(plaza);
        MyProfile profile = openProfile(plaza, tab);
        assertEquals("用户7401", text(profile, R.id.tv_username));
        assertEquals("写点什么吧", text(profile, R.id.tv_individuality_signature));
        assertEquals("未知", text(profile, R.id.tv_gender));
        assertEquals("未知", text(profile, R.id.tv_job));

        // Rows and values share an index. For i = 0 the test taps layout_username and saves an
        // empty field, expecting the toast "昵称不能为空". It then saves "阿七7401" and expects
        // tv_username to show it.
        int[][] rows = {{R.id.layout_username, R.id.tv_username}, {R.id.layout_individuality_signature,
                R.id.tv_individuality_signature}, {R.id.layout_region, R.id.tv_region},
                {R.id.layout_birthday, R.id.tv_birthday}, {R.id.layout_job, R.id.tv_job}};
        String[][] values = {{"昵称", "阿七7401"}, {"签名", "爱剪短发"}, {"地区", "福建"}, {"生日", "1995-01-02"},
                {"职务", "美发师"}};
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i][0]).performClick();
            ModifyProfile modify = follow(profile, ModifyProfile.class);
            // An empty save must not close the screen, so the same ModifyProfile instance is
            // filled again and saved a second time.
            modify.inputField.setText("");
            save(modify);
            assertEquals(values[i][0] + "不能为空", ShadowToast.getTextOfLatestToast());
            modify.inputField.setText(values[i][1]);
            save(modify);
            // The profile row is read only after the edit screen is finishing, so the saved value
            // has had time to come back.
            waitUntil("the saved field", modify::isFinishing);
            assertEquals(values[i][1], text(profile, rows[i][1]));
        }
        // Gender is chosen with btn_male instead of the input field, and the profile then shows
        // "男".
        profile.findViewById(R.id.layout_gender).performClick();
        ModifyProfile modify = follow(profile, ModifyProfile.class);
        modify.findViewById(R.id.btn_male).performClick();
        save(modify);
        waitUntil("the saved gender", modify::isFinishing);
        assertEquals("男", text(profile, R.id.tv_gender));

        // The new name must also reach the personal tab, and male must be stored in the tab's
        // PersonalInfo as gender 1.
        assertEquals("阿七7401", tab.nameView.getText().toString());
        assertEquals(1, ((PersonalInfo) tab.portraitView.getTag()).getGender());
        // Each field is checked by substring, so the order of keys in the JSON reply does not
        // matter; the whole reply is the failure message.
        String info = request(MOBILE, "module=getuserinfo");
        for (String field : new String[]{"\"username\":\"阿七7401\"", "\"gender\":1", "\"sign\":\"爱剪短发\"",
                "\"resideprovince\":\"福建\"", "\"userbirthday\":\"1995-01-02\"", "\"position\":\"美发师\""}) {
            assertTrue(info, info.contains(field));
        }
    }

    /**
     * Polls, idling 50 ms each round, until the tab's face URL differs from old and loaded(face)
     * holds, then returns that URL. The first call passes "" so that any stored face passes the
     * first condition.
     */
    private static String newAvatar(PersonalFragment tab, String old) {
        waitUntil("a new avatar on the personal tab", () -> {
            idle(50);
            String face = ((PersonalInfo) tab.portraitView.getTag()).getFace();
            return !face.equals(old) && loaded(face);
        });
        return ((PersonalInfo) tab.portraitView.getTag()).getFace();
    }

    @Test
    public void anAvatarFromTheGalleryOrTheCameraIsUploadedAndShownOnThePersonalTab() throws Exception {
        // Registers DeviceImages as the content provider under MediaStore.AUTHORITY, so media
        // queries in this test reach it.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        Plaza plaza = startApp("15707007501");
        PersonalFragment tab = personalTab(plaza);
        MyProfile profile = openProfile(plaza, tab);

        profile.findViewById(R.id.layout_portrait).performClick();
        profile.findViewById(R.id.btn_pic_from_album).performClick();
        // The gallery is answered with a 480x480 picture, and the pick request must target the
        // external images URI.
        Intent gallery = answerWithPicture(profile, Intent.ACTION_PICK, 480, 480);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        String fromGallery = newAvatar(tab, "");

        idle(500); // the photo panel slides away
        profile.findViewById(R.id.layout_portrait).performClick();
        profile.findViewById(R.id.btn_pic_from_camera).performClick();
        // The camera answer is 800x600 and the crop answer is 480x480. The new avatar must differ
        // from the gallery one, which shows that the second upload replaced it.
        answerWithPicture(profile, MediaStore.ACTION_IMAGE_CAPTURE, 800, 600);
        answerWithPicture(profile, "com.android.camera.action.CROP", 480, 480);
        newAvatar(tab, fromGallery);
    }

    @Test
    public void loggingOutClearsTheSessionClosesTheScreensAndLoggingInAgainWorks() throws Exception {
        String mobile = "15707007601";
        Plaza plaza = startApp(mobile);
        MyProfile profile = openProfile(plaza, personalTab(plaza));

        profile.findViewById(R.id.tv_exit_account).performClick();
        // Logging out must end the session and finish both the Plaza and the profile screen before
        // a fresh Plaza is looked for.
        waitUntil("the log-out", () -> !SessionManager.getInstance().isLoggedIn() && plaza.isFinishing()
                && profile.isFinishing());
        Plaza after = follow(profile, Plaza.class);
        assertEquals("请登录", personalTab(after).nameView.getText().toString());

        // Logging in again with the same number must once more set the portrait tag, so the new
        // session loads its own info.
        PersonalFragment tab = personalTab(plazaAfterLogIn(mobile));
        waitUntil("the personal info of the new session", () -> tab.portraitView.getTag() != null);
    }
}
