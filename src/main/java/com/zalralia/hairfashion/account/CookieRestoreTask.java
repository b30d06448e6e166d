/*
 * Rebuilds the session's cookie store from the stored auth cookie on a background executor thread.
 */
package com.zalralia.hairfashion.account;

class CookieRestoreTask implements Runnable {
    final SessionManager session;

    CookieRestoreTask(SessionManager session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.cookieStore = session.buildCookieStoreFromAuth();
    }
}
