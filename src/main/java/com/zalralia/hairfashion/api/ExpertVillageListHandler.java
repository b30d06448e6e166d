/*
 * Routes the server's JSON reply for the villages an expert belongs to into callbacks. ret picks a
 * single handler method. Only ret 0 parses result.mygrouplist and delivers it to
 * onExpertVillagesLoaded. Reading or parsing errors are caught and sent through onFailure, which
 * logs the exception and calls onError. Subclasses must supply the list callback and inherit the
 * other outcomes from the base class.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人所在村庄列表响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。
 * 这些回调方法都不是必须实现的，开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由获取达人所在村庄列表数据服务发来的响应。
 */
public abstract class ExpertVillageListHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = ExpertVillageListHandler.class.getSimpleName();

    /**
     * 构造函数。
     *
     * @param loadType 加载类型
     */
    public ExpertVillageListHandler(final LoadType loadType) {
        // The load type goes straight to the base class constructor and is not used here.
        super(loadType);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // Both fields are read before any branching, so a reply lacking ret or msg never
            // reaches the status switch.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器status = " + status);
            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器msg = " + msg);

            // For example, ret 4 calls onForbidden, ret 7 hits default and calls onError, and ret
            // 20001 shows msg through onServerMessage.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功
                        JSONObject result = response.getJSONObject("result");
                        // The array key is mygrouplist inside result. If either level is missing,
                        // a JSONException skips the callback entirely.
                        JSONArray myGroupList = result.getJSONArray("mygrouplist");

                        // Parsing runs inside the try block, so the callback runs only after
                        // ExpertVillageInfo.parse has returned.
                        onExpertVillagesLoaded(ExpertVillageInfo.parse(myGroupList));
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
            // Parse errors are turned into a failure with an empty JSONObject as the reply body.
            // That path logs the exception and calls onError.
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
     * 达人所在村庄列表数据获取完成，这是此接口最重要的回调方法。
     *
     * @param villages 达人所在村庄必要信息集合
     */
    public abstract void onExpertVillagesLoaded(List<ExpertVillageInfo> villages);
}
