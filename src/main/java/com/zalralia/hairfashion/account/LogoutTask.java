/*
 * Clears the stored login in the background after clearSession: the cookie table, the in-memory
 * cookie store, preferences and saved users.
 */
package com.zalralia.hairfashion.account;

import com.zalralia.hairfashion.db.CookieDao;
import com.zalralia.hairfashion.db.UserDao;
import com.zalralia.hairfashion.util.Preferences;

class LogoutTask implements Runnable {
    final SessionManager session;

    LogoutTask(SessionManager session) {
        this.session = session;
    }

    @Override
    public void run() {
        CookieDao cookieDao = new CookieDao(session.context);
        cookieDao.clearCookies();

        session.cookieStore = null;

        // Only the cookie and salt-key names survive the wipe, because getCookieStore needs the
        // name and the next login writes only the values.
        String cookieName = Preferences.getString("key_cookie_name", "");
        String saltKeyName = Preferences.getString("key_saltkey_name", "");
        Preferences.clear();
        Preferences.putString("key_cookie_name", cookieName);
        Preferences.putString("key_saltkey_name", saltKeyName);

        UserDao userDao = new UserDao(session.context);
        userDao.clearUsers();
    }
}
