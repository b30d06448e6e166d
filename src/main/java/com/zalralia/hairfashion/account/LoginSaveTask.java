/*
 * Stores a successful login off the main thread and then reports it back. It writes the auth
 * cookie, salt key and uid to preferences, sets the session's current user and replaces the stored
 * users with this one. It then posts message 0x1, carrying the callback and login data, to the
 * session's handler, which calls onLoginSuccess on its looper thread.
 */
package com.zalralia.hairfashion.account;

import android.os.Message;

import com.zalralia.hairfashion.api.ApiResponseHandler;
import com.zalralia.hairfashion.db.UserDao;
import com.zalralia.hairfashion.po.CookieInfo;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.util.Preferences;

class LoginSaveTask implements Runnable {
    private final CookieInfo cookieInfo;

    private final UserInfo userInfo;

    private final ApiResponseHandler callback;

    final SessionManager session;

    LoginSaveTask(SessionManager session, CookieInfo cookieInfo, UserInfo userInfo, ApiResponseHandler callback) {
        this.session = session;
        this.cookieInfo = cookieInfo;
        this.userInfo = userInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        Preferences.putString("key_cookie_value", cookieInfo.getAuthCookie());
        Preferences.putString("key_saltkey_value", cookieInfo.getSaltKey());

        session.userInfo = userInfo;
        Preferences.putInt("key_uid", userInfo.getUid());

        UserDao userDao = new UserDao(session.context);

        userDao.clearUsers();
        userDao.saveUser(userInfo);

        // Packs everything the handler needs to call the original callback with both login
        // objects; the handler casts callback back to LoginHandler.
        SessionManager.PendingLogin result = new SessionManager.PendingLogin();
        result.callback = callback;
        result.userInfo = userInfo;
        result.cookieInfo = cookieInfo;
        Message msg = Message.obtain(session.handler, 0x1, result);
        session.handler.sendMessage(msg);
    }
}
