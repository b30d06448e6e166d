/*
 * Processes the reply to commenting on a thread. On ret 0 it reads the integers pid and replies
 * from result and passes them to onReplies as the new comment's pid and the total reply count. ret
 * 10000 and above goes to onServerMessage, codes 2, 3 and 4 go to the inherited not-logged-in,
 * server-message and forbidden callbacks, and other codes go to onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子评论response
 */
public abstract class ThreadReplyHandler extends ApiResponseHandler {

    private static final String TAG = ThreadReplyHandler.class
            .getSimpleName();

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it at 0, and
     * onSuccess does not read it.
     */
    protected int threadId;

    public ThreadReplyHandler() {
    }

    public ThreadReplyHandler(int threadId) {
        this.threadId = threadId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "帖子评论服务器status = " + ret);
            CrashHandler.logDebug(TAG, "帖子评论服务器msg = " + msg);

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        // pid is read before replies. If either is missing, a JSONException skips
                        // onReplies and onFailure calls onError.
                        JSONObject jsonObject = response.getJSONObject("result");
                        onReplies(jsonObject.getInt("pid"),
                                jsonObject.getInt("replies"));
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
     * 帖子评论成功回调
     *
     * @param replied 评论的pid
     * @param replies 总回复数
     */
    public abstract void onReplies(int replied, int replies);
}
