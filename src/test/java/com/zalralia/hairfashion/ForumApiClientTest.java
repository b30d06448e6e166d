/*
 * Drives the API client and session manager against the test server that ForumTestCase starts.
 * Every handler callback adds an entry to one shared list. Each test then waits on the main looper
 * until the expected entry is there, or is last, and checks it.
 */
package com.zalralia.hairfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.api.ApiConfigHandler;
import com.zalralia.hairfashion.api.HomePageHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.LoginHandler;
import com.zalralia.hairfashion.api.PersonalPageHandler;
import com.zalralia.hairfashion.api.SendCodeHandler;
import com.zalralia.hairfashion.po.CommunityExtraInfo;
import com.zalralia.hairfashion.po.CookieInfo;
import com.zalralia.hairfashion.po.PersonalInfo;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.util.Preferences;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ForumApiClientTest extends ForumTestCase {

    /** Every callback a handler receives, by name. */
    private final List<Object> calls = new ArrayList<Object>();

    @Test
    public void loginStoresTheSessionThatTheNextRequestCarries() {
        // Before log-in, fetching user info must reach onNotLoggedIn, which records "not logged
        // in".
        loadBase();
        fetchUserInfo();
        waitUntil("getuserinfo", () -> calls.contains("not logged in"));

        // server.lastCode(mobile) gives the code the server issued for this number. The test reads
        // it only after onCodeSent has added "sent".
        String mobile = "13911000301";
        SessionManager.getInstance().sendCode(mobile, new SendCodeHandler() {
            public void onCodeSent() { calls.add("sent"); }
            public void onError() { }
            public void onServerMessage(String message) { }
            public void onPrepare() { }
        });
        waitUntil("the code", () -> calls.contains("sent"));
        SessionManager.getInstance().login(mobile, server.lastCode(mobile), new LoginHandler() {
            public void onLoginSuccess(CookieInfo cookie, UserInfo user) { calls.add(user); }
            public void onError() { }
            public void onServerMessage(String message) { calls.add(message); }
            public void onPrepare() { }
        });
        // onServerMessage adds the message as a String, so a refused log-in leaves a String last.
        // The wait then fails once its 15-second limit passes.
        waitUntil("log-in", () -> calls.get(calls.size() - 1) instanceof UserInfo);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("lcRv_2132_auth", Preferences.getString("key_cookie_name", null));
        assertTrue(Preferences.getString("key_cookie_value", "").length() > 0);
        // The expected name carries the mobile's last four digits, 0301.
        assertEquals("用户0301", ((UserInfo) calls.get(calls.size() - 1)).getUsername());

        // This second fetch goes out after log-in with the stored session. It must now end in a
        // PersonalInfo whose uid is the logged-in user's.
        fetchUserInfo();
        waitUntil("the user's info", () -> calls.get(calls.size() - 1) instanceof PersonalInfo);
        assertEquals(SessionManager.getInstance().getUserInfo().getUid(), ((PersonalInfo) calls.get(calls.size() - 1)).getUid());
    }

    /**
     * Blocks until onApiLoaded has added "base".
     */
    private void loadBase() {
        ForumApiClient.getInstance().loadBase(new ApiConfigHandler() {
            public void onApiLoaded() { calls.add("base"); }
            public void onNotLoggedIn() { }
            public void onError() { }
            public void onServerMessage(String message) { }
            public void onForbidden() { }
            public void onPrepare() { }
        });
        waitUntil("the base config", () -> calls.contains("base"));
    }

    /**
     * Doesn't wait itself: the caller waits for the info, "not logged in" or "error".
     */
    private void fetchUserInfo() {
        SessionManager.getInstance().fetchUserInfo(new PersonalPageHandler() {
            public void onPersonalInfoLoaded(PersonalInfo info) { calls.add(info); }
            public void onNotLoggedIn() { calls.add("not logged in"); }
            public void onError() { calls.add("error"); }
            public void onServerMessage(String message) { }
            public void onForbidden() { }
            public void onPrepare() { }
        });
    }

    @Test
    public void aBaseReplyWithAMessageAndNoResultReachesTheHandlersMessage() throws Exception {
        // Calls onSuccess directly, with no request: status 200, null headers, and a body with
        // "ret" and "msg" but no result.
        new ApiConfigHandler() {
            public void onApiLoaded() { calls.add("base"); }
            public void onError() { calls.add("error"); }
            public void onServerMessage(String message) { calls.add(message); }
            public void onPrepare() { }
        }.onSuccess(200, null, new JSONObject("{\"ret\":3,\"msg\":\"系统维护中\"}"));
        // List.of compares equal to the ArrayList element by element. The list must hold exactly
        // the message, so neither onApiLoaded nor onError may also have fired.
        assertEquals(List.of("系统维护中"), calls);
    }

    @Test
    public void aListRequestReachesItsHandlerWithTheParsedList() {
        loadBase();
        // The first argument, 2, is the value the first thread's getPlateId must return.
        ForumApiClient.getInstance().loadForumDisplay(2, 1, new HomePageHandler(LoadType.PULL) {
            public void onHomePageLoaded(int page, CommunityExtraInfo forum, List subjects) { calls.add(subjects); }
            public void onNotLoggedIn() { }
            public void onError() { }
            public void onServerMessage(String message) { }
            public void onForbidden() { }
            public void onPrepare() { }
        });
        waitUntil("the forum's threads", () -> calls.get(calls.size() - 1) instanceof List);
        List subjects = (List) calls.get(calls.size() - 1);
        // The server answers this request with ten threads.
        assertEquals(10, subjects.size());
        assertEquals(2, ((SubjectInfo) subjects.get(0)).getPlateId());
    }
}
