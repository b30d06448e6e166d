/*
 * Tests the personal tab of Plaza in each state it can be in. When logged in, it shows a name, a
 * portrait chosen by gender and five counters. Those counters change after server-side actions are
 * pulled in, and again on observer notifications. The tests also cover updates that arrive before
 * the info does, and info that arrives after the screen was recreated. When logged out, every row
 * asks the user to log in.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.HttpClient;
import com.zalralia.hairfashion.util.ObserverRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PersonalTabTest extends ForumTestCase {

    @Test
    public void loggedInItShowsNameAvatarAndCountersWhichPullAndListChangesUpdate() throws Exception {
        Plaza plaza = startApp("15707007301");
        PersonalFragment tab = personalTab(plaza);
        waitUntil("the counters", () -> tab.portraitView.getTag() != null);
        assertEquals("用户7301", tab.nameView.getText().toString());
        // The order of these counters matters: the keys loop further down pairs them by index.
        TextView[] counters = {tab.invitationView, tab.expertView, tab.villageView, tab.collectionView, tab.applyView};
        for (TextView counter : counters) {
            // Each counter's text is a four-character label followed by the count, for example
            // "我的发帖 (0)", so substring(4) leaves " (0)".
            assertEquals(" (0)", counter.getText().toString().substring(4));
        }
        waitUntil("the portrait of no gender", () -> loaded("drawable://" + R.drawable.ic_unlogin_portrait));

        // A new thread, gender 2, a favourite of that thread and three group joins are made
        // directly on the server. After a pull, each counter reads 1 and the female portrait is
        // loaded.
        int tid = new JSONObject(request(MOBILE, "module=thread_new&fid=56&message=hi7301"))
                .getJSONObject("result").getInt("tid");
        for (String query : new String[]{"module=saveuserinfo&gender=2", "module=favthread&tid=" + tid,
                "module=join_group&fid=201", "module=join_group&fid=103", "module=join_group&fid=102"}) {
            request(MOBILE, query);
        }
        pull(tab.refreshScrollView);
        // The apply counter is the one waited on; the other counters are then asserted without
        // waiting.
        waitUntil("the new counters", () -> tab.applyView.getText().toString().equals("我的申请 (1)"));
        assertEquals("我的发帖 (1)", tab.invitationView.getText().toString());
        assertEquals("我的专家 (1)", tab.expertView.getText().toString());
        assertEquals("我的村落 (1)", tab.villageView.getText().toString());
        assertEquals("我的收藏 (1)", tab.collectionView.getText().toString());
        waitUntil("a woman's portrait", () -> loaded("drawable://" + R.drawable.ic_portrait_female));

        // Key 1 raises the collection count from 1 to 2 at once, with no wait in between.
        ObserverRegistry.getInstance().notifyObservers(1);
        assertEquals("我的收藏 (2)", tab.collectionView.getText().toString());
        // Key i is paired with counters[i]. Keys 4, 5, 6 and 7 take the invitation, expert,
        // village and apply counts from 1 to 0. Key 2 takes the collection count from 2 to 1, so
        // only index 3 reads " (1)".
        int[] keys = {4, 5, 6, 2, 7};
        for (int i = 0; i < keys.length; i++) {
            ObserverRegistry.getInstance().notifyObservers(keys[i]);
            assertEquals(" (" + (i == 3 ? 1 : 0) + ")", counters[i].getText().toString().substring(4));
        }
    }

    @Test
    public void changesBeforeTheInfoHasArrivedShowWhatTheyCanAndThePullBringsTheRest() {
        shadowOf(splash()).getNextStartedActivity();
        Login login = loggedIn("15707007302");
        // The network is off while the Plaza opens, so the first info request ends in the
        // no-network toast and the tab has no info yet.
        network(false);
        PersonalFragment tab = personalTab(follow(login, Plaza.class));
        waitForToast("无法检测到可用网络");
        network(true);

        // The collection notification and the name broadcast with mode 1 both arrive before any
        // info. The name shows at once, but after the pull the collection count comes only from
        // the server, which gives 0.
        ObserverRegistry.getInstance().notifyObservers(1);
        tab.getActivity().sendBroadcast(new Intent("com.zalralia.hairfashion.action.ACTION_MODIFY_PROFILE")
                .putExtra("mode", 1).putExtra("value", "阿七7302"));
        idle(100);
        assertEquals("阿七7302", tab.nameView.getText().toString());
        pull(tab.refreshScrollView);
        waitUntil("the info", () -> tab.portraitView.getTag() != null);
        assertEquals("我的收藏 (0)", tab.collectionView.getText().toString());
    }

    @Test
    public void theInfoArrivingAfterTheScreenIsMadeAnewLeavesTheOldTabAndFillsTheNew() {
        shadowOf(splash()).getNextStartedActivity();
        Login login = loggedIn("15707007303");
        // A task holding the HTTP pool for up to 5 s stays blocked while the Plaza is recreated,
        // and is released only afterwards. The info reply therefore arrives after the recreation
        // and must fill the new tab.
        CountDownLatch held = new CountDownLatch(1);
        HttpClient.getInstance().getThreadPool().submit(() -> held.await(5, TimeUnit.SECONDS));
        Plaza plaza = recreate(follow(login, Plaza.class));
        held.countDown();
        PersonalFragment tab = personalTab(plaza);
        waitUntil("the info", () -> tab.portraitView.getTag() != null);
        assertEquals("用户7303", tab.nameView.getText().toString());
    }

    @Test
    public void loggedOutItAsksToLogInOnEveryRow() {
        Plaza plaza = startApp();
        PersonalFragment tab = personalTab(plaza);
        assertEquals("请登录", tab.nameView.getText().toString());
        int[] rows = {R.id.iv_portrait, R.id.tv_name, R.id.layout_my_invitation, R.id.layout_my_expert,
                R.id.layout_my_village, R.id.layout_my_collection, R.id.layout_my_apply, R.id.layout_version};
        for (int id : rows) {
            // Resetting the dialogs before each tap makes the checks see only the dialog that this
            // row opened.
            ShadowDialog.reset();
            tab.getView().findViewById(id).performClick();
            assertTrue(dialogShows("尚未登陆"));
            assertTrue(dialogShows("我要登录"));
        }
        // Choosing the login button in the dialog must open Login from the Plaza.
        clickInDialog("我要登录");
        follow(plaza, Login.class);
    }
}
