package com.zalralia.hairfashion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.app.Login;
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

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the forum stand-in (started once, on 127.0.0.1:80, which stubs/hosts
 * names www.salonforum.example), with the app's singletons made anew for each test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {

    protected static ForumServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = ForumServer.start();
        }
    }

    /** The singletons keep the Context of the Application they were made with; the next test makes its own. */
    @After
    public void resetSingletons() throws Exception {
        Class<?>[] singletons = {ForumApiClient.class, SessionManager.class, Preferences.class,
                ObserverRegistry.class, HttpClient.class, ServerConfig.class};
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ImageLoader.getInstance().destroy();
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

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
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
}
