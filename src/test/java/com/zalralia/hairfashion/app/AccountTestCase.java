package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.Preferences;
import com.zalralia.hairfashion.util.ServerConfig;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Helpers of the log-in, personal-tab and my-lists tests: the app's start, its dialogs and rows. */
abstract class AccountTestCase extends ForumTestCase {

    /** Screens are used by finger here, so windows are in touch mode as a finger puts them. */
    @Before
    public void touchMode() {
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Opens the app from SplashScreen and returns the Plaza it starts. */
    static Plaza startApp() {
        return follow(splash(), Plaza.class);
    }

    private static SplashScreen splash() {
        SplashScreen splash = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        waitUntil("the base config", () -> !ServerConfig.getInstance().getBbsHost().isEmpty());
        idle(2000);
        return splash;
    }

    /**
     * Starts the app, logs in with the SMS code and returns the Plaza that log-in opens. The logged-out
     * Plaza the splash starts is left unopened: Robolectric would not destroy it when log-in closes it.
     */
    static Plaza startLoggedIn(String mobile) {
        splash();
        Login login = logIn(mobile);
        waitUntil("the log-in screen closing", login::isFinishing);
        return follow(login, Plaza.class);
    }

    /** Opens the personal tab (Plaza tab 4) and returns its fragment. */
    static PersonalFragment personalTab(Plaza plaza) {
        plaza.findViewById(R.id.btn_personal).performClick();
        return (PersonalFragment) ((Plaza.PlazaPagerAdapter) ((ViewPager) plaza.findViewById(R.id.viewpager))
                .getAdapter()).getItem(4);
    }

    /** Clicks the button with this text in the dialog shown last. */
    static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        TextView button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", button);
        button.performClick();
    }

    /** The row of the list whose text contains the given text, once loaded (the list is laid out tall, so every row is bound). */
    static View row(ListView list, String text) {
        waitUntil("a row with \"" + text + "\"", () -> {
            list.layout(0, 0, 480, 2000);
            return rowOrNull(list, text) != null;
        });
        return rowOrNull(list, text);
    }

    /** Taps the row that shows the given text. */
    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static View rowOrNull(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Swipes a row to the left, as a finger does, and taps the delete button that slides in. */
    static void swipeAndDelete(View row, int deleteId) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int x = 380; x >= 0; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 0, y, 0));
        assertTrue("the row did not slide", row.getScrollX() > 0);
        View delete = row.findViewById(deleteId);
        assertNotNull(delete);
        delete.performClick();
    }

    /** A plain request to the stand-in with the session the app holds; returns the JSON reply. */
    static String request(String path, String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "?" + query).openConnection();
        c.setRequestProperty("Cookie", Preferences.getString("key_cookie_name", "") + "="
                + Preferences.getString("key_cookie_value", "") + ";" + Preferences.getString("key_saltkey_name", "")
                + "=" + Preferences.getString("key_saltkey_value", ""));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether the image loader has fetched a picture from this address for display (its disk cache holds it). */
    static boolean loaded(String uri) {
        File file = ImageLoader.getInstance().getDiskCache().get(uri);
        return file != null && file.exists();
    }

    /** Pulls the view down and lets go, as a finger does. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        idle(1000);
    }
}
