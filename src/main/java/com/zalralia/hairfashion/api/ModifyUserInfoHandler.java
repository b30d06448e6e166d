/*
 * Handles the server's JSON reply to a user-info update. ret 0 calls onModifySuccess, other codes
 * go to the shared handlers, and JSON errors end in onError through onFailure. onForbidden is
 * overridden as a no-op, while onNotLoggedIn keeps the base class behaviour.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。这些回调方法都不是必须实现的，
 * 开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由修改用户信息服务发来的响应。
 */
public abstract class ModifyUserInfoHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = ModifyUserInfoHandler.class.getSimpleName();

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // If ret or msg is missing, or ret is not numeric, the exception skips dispatch and
            // leads to onError.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "修改用户信息服务器status = " + status);
            CrashHandler.logDebug(TAG, "修改用户信息服务器msg = " + msg);

            // ret 0 carries no result data. Codes of 10000 and above, like 10001, surface msg
            // through onServerMessage.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功
                        onModifySuccess();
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
            // The exception and an empty JSONObject are handed to onFailure, which logs the error
            // and calls onError.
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
     * 修改用户信息完成，这是此接口最重要的回调方法。
     */
    public abstract void onModifySuccess();

    /**
     * Empty by default, so a ret of 4 causes no reaction unless a subclass overrides this.
     */
    @Override
    public void onForbidden() {
        // Default do nothing
    }
}
