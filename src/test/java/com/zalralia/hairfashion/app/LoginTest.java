/*
 * Walks through login by SMS code and the actions that demand it. The first test drives the login
 * screen from the phone check through the countdown, a wrong code and the right one. The second
 * taps each guarded action while logged out. The third ends the session on the server, so the next
 * request finds it gone and the app must log out.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ForumTestCase {

    @Test
    public void smsCodeLogsInClosesTheScreensAndThePersonalTabShowsTheName() {
        Plaza plaza = startApp();
        personalTab(plaza).nameView.performClick();
        clickInDialog("我要登录");
        Login login = follow(plaza, Login.class);
        EditText phone = (EditText) login.findViewById(R.id.et_input_phone);
        EditText code = (EditText) login.findViewById(R.id.et_input_verification_code);
        Button send = (Button) login.findViewById(R.id.btn_send_verification_code);

        phone.setText("25707007101");
        send.performClick();
        // The number starts with 2 and the toast is read with no wait, so the rejection happens on
        // the screen itself.
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        String mobile = "15707007101";
        phone.setText(mobile);
        send.performClick();
        waitForToast("验证码已发送至您的手机");
        idle(1000);
        // A second after sending, the button counts down from 59 and stays disabled.
        assertEquals("重新发送(59)", send.getText().toString());
        assertFalse(send.isEnabled());

        // The code picked always differs from the one the server sent: 111111 if that was 000000,
        // else 000000.
        code.setText(server.lastCode(mobile).equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        assertFalse(SessionManager.getInstance().isLoggedIn());

        code.setText(server.lastCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        // A right code closes both the login screen and the plaza, and a new plaza shows the name
        // 用户 followed by the number's last four digits.
        waitUntil("the screens closing", () -> login.isFinishing() && plaza.isFinishing());
        Plaza again = follow(login, Plaza.class);
        assertEquals("用户7101", personalTab(again).nameView.getText().toString());
    }

    @Test
    public void publishingLikingCommentingAndJoiningWhileLoggedOutAskToLogIn() {
        Plaza plaza = startApp();
        plaza.findViewById(R.id.btn_publish).performClick();
        clickInDialog("我要登录");
        follow(plaza, Login.class);
        // The like and comment buttons live in feed rows, so the feed must load before
        // findViewById can reach them.
        waitForText(plaza, "新剪的短发");
        for (int id : new int[]{R.id.layout_like, R.id.layout_comment}) {
            plaza.findViewById(id).performClick();
            clickInDialog("我要登录");
            follow(plaza, Login.class);
        }
        EnterVillageFragment villages = openTab(plaza, 3);
        ListView list = ((PullToRefreshExpandableListView) villages.getView()
                .findViewById(R.id.pull_to_refresh_expandableListView)).getRefreshableView();
        tapRow(list, "染发村");
        Community community = follow(plaza, Community.class);
        community.findViewById(R.id.tv_join).performClick();
        clickInDialog("我要登录");
        follow(community, Login.class);
    }

    @Test
    public void aReplyOfNotLoggedInShowsOfflineDialogWhoseButtonClearsTheSessionAndOpensLogin() throws Exception {
        Plaza plaza = startApp("15707007102");
        PersonalFragment personal = personalTab(plaza);
        waitUntil("the counters", () -> personal.portraitView.getTag() != null);
        // Logging out on the server leaves the app's session in place, so the pull's request meets
        // a not-logged-in reply.
        assertTrue(request("plugin.php", "id=smx_mobilelogin:logout").contains("\"ret\":0"));

        pull(personal.refreshScrollView);
        waitUntil("the offline dialog", () -> dialogShows("登录已失效"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The OK button clears the session at once; the screens close afterwards.
        assertFalse(SessionManager.getInstance().isLoggedIn());
        waitUntil("the session cleared and the screens closed",
                () -> !SessionManager.getInstance().isLoggedIn() && plaza.isFinishing());
        follow(plaza, Login.class);
    }
}
