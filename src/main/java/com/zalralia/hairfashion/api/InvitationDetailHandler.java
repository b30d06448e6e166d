/*
 * Loads a thread's detail page. With ret 0 it parses result.thread into an InvitationExtraInfo and
 * result.postlist into a list of InvitationInfo, and passes both to onInvitationDetailLoaded. The
 * LoadType taken at construction is only forwarded to the parent constructor. ret 10000 and above
 * goes to onServerMessage, and codes 2, 3 and 4 go to the inherited not-logged-in, server-message
 * and forbidden callbacks. Other codes, and any JSONException, end in onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.po.InvitationInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InvitationDetailHandler extends ApiResponseHandler {

    private static final String TAG = InvitationDetailHandler.class.getSimpleName();

    public InvitationDetailHandler(LoadType loadType) {
        super(loadType);
    }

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
                        JSONObject jsonObject = response.getJSONObject("result");
                        // optJSONArray returns null instead of throwing, so a missing postlist, a
                        // postlist that is not an array, or an empty one all go to onForbidden
                        // rather than onError. For example, postlist [] gives onForbidden, while a
                        // non-empty postlist with no thread object throws JSONException and gives
                        // onError.
                        if (jsonObject.optJSONArray("postlist") != null
                                && jsonObject.optJSONArray("postlist").length() > 0) {
                            // 解析可能抛出JSONException异常
                            onInvitationDetailLoaded(InvitationExtraInfo.parse(jsonObject.getJSONObject("thread")),
                                    InvitationInfo.parse(jsonObject.getJSONArray("postlist")));
                        } else {
                            // postlist为空
                            onForbidden();
                        }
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
     * 帖子详情加载完成回调函数
     *
     * @param extraInfo
     * @param threads
     */
    public abstract void onInvitationDetailLoaded(InvitationExtraInfo extraInfo, List threads);
}
