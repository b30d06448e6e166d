/*
 * Translates the server's JSON reply for the user's saved items into callbacks. ret picks the
 * handler. On ret 0, the result field is read directly as an array, parsed by
 * MyCollectionInfo.parse and passed to onCollectionsLoaded. Any JSONException while reading falls
 * through to onFailure, which logs it and calls onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.MyCollectionInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。
 * 这些回调方法都不是必须实现的，开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由获取我的收藏数据服务发来的响应。
 */
public abstract class MyCollectionHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = MyCollectionHandler.class.getSimpleName();

    /**
     * 构造函数。
     *
     * @param loadType 加载类型
     */
    public MyCollectionHandler(final LoadType loadType) {
        // The load type is passed up to the base class only.
        super(loadType);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // A reply without ret or msg throws here, and dispatch never happens.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器status = " + status);
            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器msg = " + msg);

            // Below 10000 only 0, 2, 3 and 4 are mapped, so for example ret 8 reaches onError.
            // From 10000 up, msg goes to onServerMessage.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功
                        // Unlike the other list replies, result itself must be the array. If
                        // result is an object or is absent, a JSONException is thrown and the
                        // callback is skipped.
                        JSONArray result = response.getJSONArray("result");
                        onCollectionsLoaded(MyCollectionInfo.parse(result));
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
            // Reuses the failure path with an empty reply body, which logs the exception and then
            // calls onError.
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
     * 我的收藏数据获取完成，这是此接口最重要的回调方法。
     *
     * @param collections 我的收藏必要信息集合
     */
    public abstract void onCollectionsLoaded(List<MyCollectionInfo> collections);
}
