/*
 * Loads the current user from the database into the session on a background thread.
 */
package com.zalralia.hairfashion.account;

class UserInfoLoader implements Runnable {
    final SessionManager session;

    UserInfoLoader(SessionManager session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.userInfo = session.loadUserFromDb();
    }
}
