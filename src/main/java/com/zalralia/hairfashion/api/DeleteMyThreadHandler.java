/*
 * Turns the reply to deleting one of the user's own threads into callbacks. ret 0 calls onDeleted,
 * ret 10000 and above passes msg to onServerMessage, codes 2 and 3 reach onNotLoggedIn and
 * onServerMessage, and other codes reach onError. onForbidden is overridden empty, so ret 4 ends
 * with no callback unless a subclass overrides it again. A JSONException while reading ret or msg
 * is routed through onFailure to onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除我的帖子response
 */
public abstract class DeleteMyThreadHandler extends ApiResponseHandler {

    private static final String TAG = DeleteMyThreadHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器status = " + ret);
            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器msg = " + msg);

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
                    // Lands on the empty onForbidden below, so a forbidden delete produces no
                    // callback.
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
