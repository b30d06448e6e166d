package com.zalralia.hairfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.app.Login;
import com.zalralia.hairfashion.app.PersonalFragment;
import com.zalralia.hairfashion.app.Plaza;
import com.zalralia.hairfashion.app.SplashScreen;
import com.zalralia.hairfashion.util.HttpClient;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.Preferences;
import com.zalralia.hairfashion.util.ServerConfig;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Runs each test against the forum stand-in (started once, on 127.0.0.1:80, which stubs/hosts
 * names www.salonforum.example), with the app's singletons made anew for each test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {

    protected static final String MOBILE = "source/plugin/smx_mobile/mobile.php";

    protected static ForumServer server;

    /**
     * AsyncHttpClient 1.4.6 gives all its requests one HttpContext, and the JVM's httpclient 4.5 reads each request's
     * connection back from it: two requests at once may take each other's, already released ("Connection has been
     * shut down"). The tests send the app's requests one at a time, in the order it sends them.
     */
    @Before
    public void startServer() {
        if (server == null) {
            server = ForumServer.start();
            HttpClient.getInstance().setThreadPool(Executors.newSingleThreadExecutor());
        }
    }

    /**
     * The singletons keep the Context of the Application they were made with; the next test makes its own.
     * The HTTP client holds no Context: it stays, as in a process, without the last test's Cookie header.
     */
    @After
    public void resetSingletons() throws Exception {
        Class<?>[] singletons = {ForumApiClient.class, SessionManager.class, Preferences.class,
                ObserverRegistry.class, ServerConfig.class};
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ImageLoader.getInstance().destroy();
        HttpClient.getInstance().removeAllHeaders();
        controllers.clear();
    }

    /** Runs the main looper until the condition holds; replies of the stand-in arrive on it. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The first TextView under root whose text contains the given text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView waitForText(Activity screen, String text) {
        waitUntil("\"" + text + "\" on " + screen, () -> findText(screen.getWindow().getDecorView(), text) != null);
        return findText(screen.getWindow().getDecorView(), text);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Makes the screen anew from the state it saves, as the system does on a configuration change; returns the new one. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T screen) {
        ActivityController<T> controller = (ActivityController<T>) controllers.remove(screen);
        controller.recreate();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Destroys the screen, as the system does once it has closed. */
    protected static void destroy(Activity screen) {
        controllers.remove(screen).pause().stop().destroy();
    }

    private static NetworkInfo network;

    /** Takes the device's network away (false), or gives it back (true). */
    protected static void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** Opens the screen that the given one has just started, with the intent that it built. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from, next != null);
        assertTrue("started " + next.getComponent(), type.getName().equals(next.getComponent().getClassName()));
        return launch(type, next);
    }

    /** Logs in on the Login screen, with the code that the stand-in sent by SMS. */
    protected static Login logIn(String mobile) {
        Login login = launch(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(mobile);
        login.findViewById(R.id.btn_send_verification_code).performClick();
        waitUntil("the code for " + mobile, () -> server.lastCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_input_verification_code)).setText(server.lastCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("log-in of " + mobile, () -> SessionManager.getInstance().isLoggedIn());
        return login;
    }

    /** Opens the app from SplashScreen, which loads the base config and two seconds later starts Plaza. */
    protected static SplashScreen splash() {
        SplashScreen splash = launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        waitUntil("the base config", () -> !ServerConfig.getInstance().getBbsHost().isEmpty());
        idle(2000);
        return splash;
    }

    protected static Plaza startApp() {
        return follow(splash(), Plaza.class);
    }

    /**
     * Starts the app, logs in and returns the Plaza that log-in opens. The logged-out Plaza the splash starts is
     * left unopened: Robolectric would not destroy it when log-in closes it.
     */
    protected static Plaza startApp(String mobile) {
        shadowOf(splash()).getNextStartedActivity();
        return plazaAfterLogIn(mobile);
    }

    protected static Plaza plazaAfterLogIn(String mobile) {
        return follow(loggedIn(mobile), Plaza.class);
    }

    /** Logs in and waits for the Login screen to close; the Plaza it opens is the next screen it started. */
    protected static Login loggedIn(String mobile) {
        Login login = logIn(mobile);
        waitUntil("the log-in screen closing", login::isFinishing);
        return login;
    }

    /** The fragment of Plaza's tab at this index (0 home, 1 experts, 2 publish, 3 villages, 4 personal). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(Plaza plaza, int index) {
        return (T) ((Plaza.PlazaPagerAdapter) ((ViewPager) plaza.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
    }

    protected static <T extends Fragment> T openTab(Plaza plaza, int index) {
        int[] menu = {R.id.btn_homepage, R.id.btn_expert, R.id.btn_publish, R.id.btn_enter_village, R.id.btn_personal};
        plaza.findViewById(menu[index]).performClick();
        return tab(plaza, index);
    }

    protected static PersonalFragment personalTab(Plaza plaza) {
        return openTab(plaza, 4);
    }

    /** Taps the menu item (tools bar or navigation bar) that the screen added for the given id. */
    protected static void menu(Activity screen, int id) {
        screen.getWindow().getDecorView().findViewWithTag(id).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the dialog shown last is showing the given text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the view with this text in the dialog shown last. */
    protected static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        TextView button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", button);
        button.performClick();
    }

    protected static void waitForToast(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out tall, so that every row (or grid cell) has its view. */
    protected static <T extends AbsListView> T laidOut(T list) {
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** The row (or grid cell, or expandable group or child) of the list that shows the given text, once there. */
    protected static View row(AbsListView list, String text) {
        waitUntil("a row with \"" + text + "\"", () -> rowOrNull(laidOut(list), text) != null);
        return rowOrNull(list, text);
    }

    private static View rowOrNull(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the list's item at this index (header views not counted). */
    protected static View row(ListView list, int item) {
        return laidOut(list).getChildAt(item + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    protected static void tapRow(AbsListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    protected static void tapRow(AbsListView list, String text) {
        tapRow(list, row(list, text));
    }

    protected static void tapRow(ListView list, int item) {
        tapRow(list, row(list, item));
    }

    /**
     * Taps the view, which shows in the list once the list has its real size, with a finger: the touch goes to the
     * list, as the screen sends it, and the tap runs.
     */
    protected static void touch(ListView list, View view) {
        idle(100);
        int[] at = new int[2], listAt = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + view.getWidth() / 2f, y = at[1] - listAt[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Scrolls the list to its end and lets go there, as a finger does, so that its footer asks for the next page. */
    protected static void scrollToEnd(ListView list) {
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight());
        }
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
    }

    /** Pulls the view down from its top and lets go, as a finger does, and lets the refresh run. */
    protected static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        idle(1000);
    }

    /** Hands the result that the screen has set to the one that opened it, as the system does when it closes. */
    protected static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** A plain GET of the address, with the cookie unless it is null. */
    protected static byte[] fetch(String url, String cookie) {
        try {
            URLConnection c = new URL(url).openConnection();
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A plain GET of path?query from the stand-in, with the session the app holds: the JSON it answers. */
    protected static String request(String path, String query) {
        String cookie = Preferences.getString("key_cookie_name", "") + "=" + Preferences.getString("key_cookie_value", "")
                + ";" + Preferences.getString("key_saltkey_name", "") + "=" + Preferences.getString("key_saltkey_value", "");
        return new String(fetch(server.baseUrl() + path + "?" + query, cookie), StandardCharsets.UTF_8);
    }

    /** Whether the image loader has fetched the picture of this address for display (its disk cache holds it). */
    protected static boolean loaded(String uri) {
        File file = ImageLoader.getInstance().getDiskCache().get(uri);
        return file != null && file.exists();
    }

    /**
     * The device's image store: it lists the photos in the device's camera folder, and gives a file a content
     * address when the framework asks, as it does when the camera is started with a file as output (target SDK 22).
     */
    public static class DeviceImages extends ContentProvider {
        /** The cursor of the last query. */
        public static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            last = cursor;
            File[] photos = cameraFolder().listFiles();
            Arrays.sort(photos);
            for (File photo : photos) {
                cursor.addRow(new Object[]{photo.getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file").buildUpon()
                    .appendQueryParameter("path", path).build());
            return out;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    protected static File cameraFolder() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        folder.mkdirs();
        return folder;
    }

    /** Puts two photos in the device's camera folder, as its camera would, and lists them in its image store. */
    protected static void takePhotos() {
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        for (int i = 1; i <= 2; i++) {
            writePicture(new File(cameraFolder(), "photo" + i + ".jpg"), 640, 480);
        }
    }

    /** Answers the gallery, camera or crop screen that the screen has started, as it would: the picture goes to "output". */
    protected static Intent answerWithPicture(Activity screen, String action, int width, int height) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getScheme().equals("content") ? output.getQueryParameter("path") : output.getPath()),
                width, height);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent());
        return started;
    }

    private static void writePicture(File file, int width, int height) {
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
