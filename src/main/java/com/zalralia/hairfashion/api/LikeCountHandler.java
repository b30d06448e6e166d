/*
 * Reads the reply to liking a thread. onSuccess logs ret, msg and the full reply, and for ret 0
 * passes the integer result.likenum to onLikeNum as the new total. ret 10000 and above goes to
 * onServerMessage, codes 2, 3 and 4 go to the inherited not-logged-in, server-message and
 * forbidden callbacks, and other codes go to onError. A JSONException from any key read is sent to
 * onFailure, which prints it and calls onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞response
 */
public abstract class LikeCountHandler extends ApiResponseHandler {

    private final static String TAG = LikeCountHandler.class.getSimpleName();

    /**
     * Thread id given to the constructor and kept for subclasses; the reply handling here does not
     * read it.
     */
    protected int threadId;

    public LikeCountHandler(int threadId) {
        this.threadId = threadId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "赞帖子服务器status = " + ret);
            CrashHandler.logDebug(TAG, "赞帖子服务器msg = " + msg);
            CrashHandler.logDebug(TAG, response.toString());

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        // The key here is likenum, while CancelLikeHandler reads like_nums.
                        onLikeNum(response.getJSONObject("result").getInt("likenum"));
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
     * 点赞成功回调函数
     *
     * @param likeNum 总点赞数
     */
    public abstract void onLikeNum(int likeNum);
}
