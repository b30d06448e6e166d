package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** Helpers of the expert, village, advert and search tests. */
abstract class GroupTestCase extends ForumTestCase {

    /** Opens the app from SplashScreen, logs in when a mobile is given, and returns the Plaza shown. */
    static Plaza start(String mobile) {
        SplashScreen splash = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        waitUntil("Plaza after the base config", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Plaza plaza = follow(splash, Plaza.class);
        if (mobile == null) {
            return plaza;
        }
        Login login = logIn(mobile);
        waitUntil("the log-in screen closing", login::isFinishing);
        return follow(login, Plaza.class);
    }

    @SuppressWarnings("unchecked")
    static <T> T tab(Plaza plaza, int index) {
        return (T) ((Plaza.PlazaPagerAdapter) ((ViewPager) plaza.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
    }

    static ExpandableListView villageGroups(Plaza plaza) {
        return (ExpandableListView) ((EnterVillageFragment) tab(plaza, 3)).listView.getRefreshableView();
    }

    /** Opens all experts through 更多 on the experts tab. */
    static Experts allExperts(Plaza plaza) {
        waitForText(plaza, "推荐专家");
        ((ExpertFragment) tab(plaza, 1)).itemContainer.getChildAt(0).findViewById(R.id.tv_more).performClick();
        return follow(plaza, Experts.class);
    }

    /** Opens all villages through 更多 of 推荐村子 on the villages tab. */
    static Villages allVillages(Plaza plaza) {
        findText(row(villageGroups(plaza), "推荐村子"), "更多").performClick();
        return follow(plaza, Villages.class);
    }

    /** The shown row (or grid cell) of the list that holds the given text. */
    static View row(AbsListView list, String text) {
        waitUntil("a row with \"" + text + "\"", () -> {
            list.layout(0, 0, 480, 4000);
            return findText(list, text) != null;
        });
        return list.getChildAt(list.getPositionForView(findText(list, text)) - list.getFirstVisiblePosition());
    }

    /** Taps the list row (or grid cell, or expandable child) that shows the given text. */
    static void tapRow(AbsListView list, String text) {
        int position = list.getPositionForView(row(list, text));
        list.performItemClick(row(list, text), position, list.getAdapter().getItemId(position));
    }

    /** The join button of the row that shows the given text. */
    static View joinButton(AbsListView list, String text) {
        return row(list, text).findViewById(R.id.tv_find_teacher);
    }

    /** Waits for the loaded page's join button to show the text. */
    static void waitForJoinText(Community page, String text) {
        waitUntil("\"" + text + "\" on tv_join", () -> page.joinView.getTag() != null && page.joinView.getText().toString().equals(text));
    }

    /** Pulls the view down and lets go, as a finger does. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    /** Clicks the view with this text in the dialog shown last. */
    static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        TextView button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", button);
        button.performClick();
    }

    /** Types the village's command into the command dialog and confirms it. */
    static void enterCommand(String command) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_inputbox)).setText(command);
        clickInDialog("确定");
    }

    /** Hands the page's result to the list that opened it, as the system does when the page closes. */
    static void returnTo(Activity list, Community page) {
        shadowOf(list).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** A plain GET to the stand-in (or any address): the body it answers. */
    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }
}
