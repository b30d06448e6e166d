/*
 * Dispatches the server's JSON reply for one member's profile. ret chooses the handler method. On
 * ret 0, four values are pulled from result and delivered together to onProfileLoaded: the
 * ismanage integer, the passwd string, the parsed memberinfo object and the parsed perms list.
 * JSON errors go through onFailure to onError. There is no explicit constructor, so no load type
 * reaches the base class.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.MemberProfileInfo;
import com.zalralia.hairfashion.po.MemberProfilePermissionInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员资料响应结果的处理接口，为一些特定结果的抽象回调方法分发回调。这些回调方法都不是必须实现的，开发者只需要重写其中的核心业务方法即可。
 * 此接口处理由获取成员资料数据服务发来的响应。
 */
public abstract class MemberProfileHandler extends ApiResponseHandler {

    /** 日志记录 */
    private static final String TAG = MemberProfileHandler.class.getSimpleName();

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        try {
            // Both header fields are read up front, so a reply without ret or msg is treated as a
            // failure.
            final int status = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "成员资料数据服务器status = " + status);
            CrashHandler.logDebug(TAG, "成员资料数据服务器msg = " + msg);

            // For example, ret 0 loads the profile, ret 3 passes msg to onServerMessage, and ret 6
            // calls onError.
            if (status < 10000) { // 无错误
                switch (status) {
                    case 0: // 操作成功
                        JSONObject result = response.getJSONObject("result");

                        // Java evaluates the arguments left to right: ismanage, passwd,
                        // memberinfo, then perms. If any of them is missing or has the wrong type,
                        // a JSONException is thrown before onProfileLoaded runs. The callback
                        // therefore never receives a partial profile, and isManage arrives as the
                        // raw integer.
                        onProfileLoaded(result.getInt("ismanage"), result.getString("passwd"),
                                MemberProfileInfo.parse(result.getJSONObject("memberinfo")),
                                MemberProfilePermissionInfo.parse(result.getJSONArray("perms")));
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
                // Any code of 10000 or more, e.g. 10010, is reported only through msg.
                onServerMessage(msg);
            }
        } catch (JSONException e) {
            // Turns a parse error into the failure path with an empty reply. That path logs the
            // exception and then calls onError.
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
     * 成员资料数据获取完成，这是此接口最重要的回调方法。
     *
     * @param isManage 是否为管理员
     * @param passwd 密码
     * @param memberInfo 成员资料信息
     * @param perms 用户权限
     */
    public abstract void onProfileLoaded(int isManage, String passwd, MemberProfileInfo memberInfo,
                                         List<MemberProfilePermissionInfo> perms);
}
