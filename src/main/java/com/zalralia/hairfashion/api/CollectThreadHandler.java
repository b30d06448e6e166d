/*
 * Interprets the reply to saving (collecting) a thread. ret 0 calls onCollected without reading
 * result, and ret 10000 and above goes to onServerMessage. Codes 2, 3 and 4 go to the parent's
 * not-logged-in, server-message and forbidden callbacks. Unknown codes and unreadable replies both
 * end in onError, the second by way of onFailure.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏帖子response
 */
public abstract class CollectThreadHandler extends ApiResponseHandler {

    private final static String TAG = CollectThreadHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            // Only ret and msg are read, so a reply with ret 0 but no result still counts as
            // collected. A missing ret or msg throws JSONException and leads to onError.
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "收藏帖子服务器status = " + ret);
            CrashHandler.logDebug(TAG, "收藏帖子服务器msg = " + msg);

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        onCollected();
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

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        CrashHandler.printError(e);
        onError();
    }

    /**
     * 帖子收藏成功回调
     */
    public abstract void onCollected();
}
