/*
 * Handles the reply to marking a thread as essence. ret 0 calls onEssenceAdded with no payload,
 * and ret 10000 and above sends msg to onServerMessage. Codes 2, 3 and 4 go to the parent's
 * not-logged-in, server-message and forbidden callbacks, and other codes call onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加精帖子response
 */
public abstract class EssenceThreadHandler extends ApiResponseHandler {

    private final static String TAG = EssenceThreadHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "加精帖子服务器status = " + ret);
            CrashHandler.logDebug(TAG, "加精帖子服务器msg = " + msg);
            // The whole reply is logged only after ret and msg have been read, so a reply without
            // those keys is never logged here.
            CrashHandler.logDebug(TAG, response.toString());

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        onEssenceAdded();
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
     * A transport failure and a JSONException raised in onSuccess both land here: the error is
     * printed and onError runs.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        CrashHandler.printError(e);
        onError();
    }

    /**
     * 加精成功回调
     */
    public abstract void onEssenceAdded();
}
