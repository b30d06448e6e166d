/*
 * Reads the reply listing members waiting to be checked. After ret and msg are read and logged,
 * ret 0 parses result.members with MemberInfo.parse and hands the list to onMembers. ret 10000 and
 * above goes to onServerMessage, and codes 2, 3 and 4 map to the inherited not-logged-in,
 * server-message and forbidden callbacks. Every other code ends in onError, and so does any
 * JSONException while reading the reply, by way of onFailure with an empty JSONObject.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.MemberInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the members waiting to be checked; the LoadType is only handed to the superclass.
 */
public abstract class CheckListHandler extends ApiResponseHandler {

    private static final String TAG = CheckListHandler.class.getSimpleName();

    public CheckListHandler(LoadType loadType) {
        super(loadType);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "黑名单数据服务器status = " + ret);
            CrashHandler.logDebug(TAG, "黑名单数据服务器msg = " + msg);

            // Example: ret 10001 sends msg to onServerMessage without entering the switch, while
            // ret 5 goes through the switch to onError.
            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        onMembers(MemberInfo.parse(response.getJSONObject("result").getJSONArray("members")));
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
     * 待审核成员加载成功回调函数
     *
     * @param infoList
     */
    public abstract void onMembers(List infoList);
}
