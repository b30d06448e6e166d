/*
 * Handles the login reply. For ret 0 the same result object is parsed twice, once by
 * CookieInfo.parse and once by UserInfo.parse, and both results are passed to onLoginSuccess. ret
 * 10000 and above and ret 3 send msg to onServerMessage, and unknown codes call onError.
 * onForbidden and onNotLoggedIn are overridden empty, so ret 4 and ret 2 produce no callback, and
 * a subclass that needs them must override them again.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.CookieInfo;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆response
 */
public abstract class LoginHandler extends ApiResponseHandler {

    private static final String TAG = LoginHandler.class
            .getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "登陆服务器status = " + ret);
            CrashHandler.logDebug(TAG, "登陆服务器msg = " + msg);

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        // CookieInfo.parse runs first because arguments are evaluated left to
                        // right. If result is missing, the first getJSONObject throws
                        // JSONException before either parse runs, and onFailure then calls
                        // onError.
                        onLoginSuccess(CookieInfo.parse(response.getJSONObject("result")),
                                UserInfo.parse(response.getJSONObject("result")));
                        break;
                    case 2:
                        onNotLoggedIn();
                        break;
                    case 3:
                        onServerMessage(msg);
                        break;
                    case 4:
                        onForbidden();
                        break;
                    default:
                        onError();
                        break;
                }
            }
        } catch (JSONException e) {
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    /**
     * 不做处理
     */
    @Override
    public void onForbidden() {
    }

    /**
     * 不做处理
     */
    @Override
    public void onNotLoggedIn() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        CrashHandler.printError(e);
        onError();
    }

    /**
     * 登陆成功回调
     *
     * @param cookie   cookie信息
     * @param userInfo 用户个人信息
     */
    public abstract void onLoginSuccess(CookieInfo cookie, UserInfo userInfo);
}
