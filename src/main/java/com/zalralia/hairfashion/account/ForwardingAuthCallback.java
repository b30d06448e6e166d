/*
 * Wraps the caller's login callback for the login request. Server messages, errors and onPrepare
 * go straight through to the caller. A successful login is first handed to the session to be
 * stored in the background, and the caller's onLoginSuccess fires only after that.
 */
package com.zalralia.hairfashion.account;

import com.zalralia.hairfashion.api.LoginHandler;
import com.zalralia.hairfashion.po.CookieInfo;
import com.zalralia.hairfashion.po.UserInfo;

class ForwardingAuthCallback extends LoginHandler {
    private final LoginHandler callback;
    final SessionManager session;

    ForwardingAuthCallback(SessionManager session, LoginHandler callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onServerMessage(String message) {
        callback.onServerMessage(message);
    }

    @Override
    public void onError() {
        callback.onError();
    }

    @Override
    public void onPrepare() {
        callback.onPrepare();
    }

    @Override
    public void onLoginSuccess(CookieInfo cookieInfo, UserInfo userInfo) {
        session.saveLoginInfo(cookieInfo, userInfo, callback);
    }
}
