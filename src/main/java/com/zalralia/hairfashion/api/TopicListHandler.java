/*
 * Processes the server's JSON reply for the user's own posts. ret selects one handler method. Only
 * ret 0 extracts result.mythread_list, parses it with TopicInfo.parseArray and delivers it to
 * onTopicsLoaded. JSON errors at any step are caught and passed to onFailure, which logs them and
 * calls onError, so the topics callback receives only fully parsed lists.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.TopicInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子列表响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。
 * 这些回调方法都不是必须实现的，开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由获取我的帖子列表数据服务发来的响应。
 */
public abstract class TopicListHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = TopicListHandler.class.getSimpleName();

    /**
     * 构造函数。
     *
     * @param loadType 加载类型
     */
    public TopicListHandler(final LoadType loadType) {
        // The load type is only forwarded to the base class constructor.
        super(loadType);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // ret and msg must both be present, because either getter throws when its key is
            // missing.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器status = " + status);
            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器msg = " + msg);

            // For instance, ret 2 calls onNotLoggedIn, ret 9 falls to onError, and ret 10004 shows
            // msg via onServerMessage.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功
                        // The posts are read from result.mythread_list. A missing level throws, so
                        // onError runs instead of delivering an empty list.
                        JSONArray topicList = response.getJSONObject("result")
                                .getJSONArray("mythread_list");

                        onTopicsLoaded(TopicInfo.parseArray(topicList));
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
            // Routes the JSONException through onFailure with an empty JSONObject, which logs it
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
     * 我的帖子列表数据获取完成，这是此接口最重要的回调方法。
     *
     * @param topics 我的帖子信息列表
     */
    public abstract void onTopicsLoaded(List<TopicInfo> topics);
}
