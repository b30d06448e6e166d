/*
 * Converts the server's JSON reply to a logout request into callbacks. ret 0 triggers onLoggedOut,
 * other codes go to the shared status handlers, and JSON errors go to onFailure and then onError.
 * There is no explicit constructor, so the implicit one calls the base class's no-argument
 * constructor and passes no load type.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销操作响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。这些回调方法都不是必须实现的，开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由注销操作服务发来的响应。
 */
public abstract class LogoutHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = LogoutHandler.class.getSimpleName();

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // A missing or non-numeric ret, or a missing msg, throws here and is handled as a
            // failure.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "注销服务器status = " + status);
            CrashHandler.logDebug(TAG, "注销服务器msg = " + msg);

            // Success carries no payload, so ret 0 only signals onLoggedOut. Codes of 10000 and
            // above, like 10002, go to onServerMessage with msg.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功

                        onLoggedOut();
                        break;
                    case 2: // 未登录
                        onNotLoggedIn();
                        break;
                    case 3: // 服务器消息
                        onServerMessage(msg);
                        break;
                    case 4: // 禁止操作
                        onForbidden();
                        break;
                    default:
                        onError();
                        break;
                }
            } else { // 错误
                onServerMessage(msg);
            }
        } catch (JSONException e) {
            // Logs the JSONException and calls onError through onFailure, using an empty
            // JSONObject as the reply.
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable e,
                          final JSONObject response) {
        CrashHandler.printError(e);

        onError();
    }

    /**
     * 注销完成，这是此接口最重要的回调方法。
     */
    public abstract void onLoggedOut();

    /**
     * Empty by default, so a ret of 2 produces no visible reaction unless a subclass overrides
     * this.
     */
    @Override
    public void onNotLoggedIn() {
        // Default do nothing
    }

    /**
     * Empty by default, so a ret of 4 is silently ignored unless a subclass overrides this.
     */
    @Override
    public void onForbidden() {
        // Default do nothing
    }
}
