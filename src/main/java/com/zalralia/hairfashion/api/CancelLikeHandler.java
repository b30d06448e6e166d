/*
 * Parses the reply to cancelling a like on a thread. onSuccess logs ret, msg and the whole reply,
 * and on ret 0 reads result.like_nums and passes that count to onLikeCancelled. Codes 2, 3 and 4
 * go to the inherited not-logged-in, server-message and forbidden callbacks, ret 10000 and above
 * goes to onServerMessage, and other codes go to onError. A missing or non-integer key raises
 * JSONException, which is sent through onFailure and so also ends in onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消赞帖子response
 */
public abstract class CancelLikeHandler extends ApiResponseHandler {

    private final static String TAG = CancelLikeHandler.class.getSimpleName();

    /**
     * Thread id given at construction and kept for subclasses; onSuccess itself never reads it.
     */
    protected int threadId;

    public CancelLikeHandler(int threadId) {
        this.threadId = threadId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "取消赞帖子服务器status = " + ret);
            CrashHandler.logDebug(TAG, "取消赞帖子服务器msg = " + msg);
            CrashHandler.logDebug(TAG, response.toString());

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        onLikeCancelled(response.getJSONObject("result").getInt("like_nums"));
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
     * 取消赞成功回调
     *
     * @param likeNum
     */
    public abstract void onLikeCancelled(int likeNum);
}
