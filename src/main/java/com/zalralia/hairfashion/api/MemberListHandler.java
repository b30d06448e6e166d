/*
 * Maps the server's JSON reply for a member list onto callbacks. ret selects one handler. On ret
 * 0, the members array inside result is parsed with MemberInfo.parse and passed to
 * onMembersLoaded. Missing or malformed JSON is caught and routed through onFailure, which logs it
 * and calls onError, so the list callback sees only parsed data.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.MemberInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员列表响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。这些回调方法都不是必须实现的，开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由获取成员列表数据服务发来的响应。
 */
public abstract class MemberListHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = MemberListHandler.class.getSimpleName();

    /**
     * 构造函数。
     *
     * @param loadType 加载类型
     */
    public MemberListHandler(final LoadType loadType) {
        // The load type is forwarded to the base class and not read here.
        super(loadType);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // ret and msg are required fields, and their absence throws before any dispatch.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "成员列数据服务器status = " + status);
            CrashHandler.logDebug(TAG, "成员列数据服务器msg = " + msg);

            // Only 0, 2, 3 and 4 have their own branches below 10000; a code such as 1 or 9999
            // ends in onError. Codes of 10000 and above go to onServerMessage.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功
                        JSONObject result = response.getJSONObject("result");

                        // The array must be result.members. A missing key throws, so
                        // onMembersLoaded is skipped and onError runs instead.
                        onMembersLoaded(MemberInfo.parse(result.getJSONArray("members")));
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
            // The empty JSONObject means onFailure gets no reply body. It logs the exception and
            // signals onError.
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
     * 成员列表数据获取完成，这是此接口最重要的回调方法。
     *
     * @param members 成员信息列表
     */
    public abstract void onMembersLoaded(List<MemberInfo> members);
}
