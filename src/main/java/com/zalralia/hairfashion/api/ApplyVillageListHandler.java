/*
 * Turns the server's JSON reply for the list of village join applications into callbacks.
 * onSuccess reads the integer ret and the string msg and logs both. It then calls one handler
 * method chosen by ret, and hands the parsed list to onApplyVillagesLoaded only when ret is 0. Any
 * JSONException raised while reading the reply goes through onFailure, which logs it and ends in
 * onError. A malformed reply therefore never reaches the list callback.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.ApplyVillageInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入村庄列表响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。这些回调方法都不是必须实现的，
 * 开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由获取申请加入村庄列表数据服务发来的响应。
 */
public abstract class ApplyVillageListHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = ApplyVillageListHandler.class.getSimpleName();

    /**
     * 构造函数。
     *
     * @param loadType 加载类型
     */
    public ApplyVillageListHandler(final LoadType loadType) {
        // The load type is only handed to the base class; nothing in this class reads it.
        super(loadType);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // getInt and getString throw JSONException when ret or msg is absent, or when ret is
            // not numeric, so such replies jump to the catch block before any callback runs.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器status = " + status);
            CrashHandler.logDebug(TAG, "获取帖子详情页数据服务器msg = " + msg);

            // Codes below 10000 are split by the switch: ret 0 loads the list, while ret 1 or 5
            // falls to default and calls onError. Codes of 10000 and above, such as 10003, only
            // pass msg on.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功
                        // The list must sit at result.list. A missing result object or list array
                        // throws here and ends in onError rather than yielding an empty list.
                        JSONArray villageList = response.getJSONObject("result")
                                .getJSONArray("list");

                        onApplyVillagesLoaded(ApplyVillageInfo.parseArray(villageList));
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
            // The failure path receives an empty JSONObject and the JSONException, so a parse
            // error is handled the same way as any other failure.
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
     * 申请加入村庄列表数据获取完成，这是此接口最重要的回调方法。
     *
     * @param villages 村庄信息列表
     */
    public abstract void onApplyVillagesLoaded(List<ApplyVillageInfo> villages);
}
