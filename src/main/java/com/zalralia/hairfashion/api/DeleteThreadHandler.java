/*
 * Maps the reply to deleting a thread onto callbacks. ret and msg are read and logged together
 * with the full reply, and ret 0 calls onDeleted without reading result. ret 10000 and above goes
 * to onServerMessage; codes 2, 3 and 4 go to the parent's not-logged-in, server-message and
 * forbidden callbacks; other codes go to onError. Unlike DeleteMyThreadHandler, ret 4 here reaches
 * the inherited onForbidden.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeleteThreadHandler extends ApiResponseHandler {

    private static final String TAG = DeleteThreadHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "删除帖子服务器status = " + ret);
            CrashHandler.logDebug(TAG, "删除帖子服务器msg = " + msg);
            CrashHandler.logDebug(TAG, response.toString());

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        onDeleted();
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
            // A JSONException from reading ret or msg is passed on with an empty JSONObject, so
            // onFailure prints it and calls onError.
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        CrashHandler.printError(e);
        onError();
    }

    /**
     * 删除成功回调函数
     */
    public abstract void onDeleted();
}
