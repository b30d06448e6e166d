/*
 * Interprets the reply to joining a master (joining a village). ret 0 calls onMasterJoined without
 * reading any result data, and ret 10000 and above sends msg to onServerMessage. Codes 2, 3 and 4
 * go to the parent's not-logged-in, server-message and forbidden callbacks. Any other code ends in
 * onError, as does a JSONException while reading ret or msg, by way of onFailure with an empty
 * JSONObject.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MasterJoinHandler extends ApiResponseHandler {

    private static final String TAG = MasterJoinHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "拜师(加入村落)数据服务器status = " + ret);
            CrashHandler.logDebug(TAG, "拜师(加入村落)数据服务器msg = " + msg);

            // The 10000 bound is tested before the switch, so codes from 10000 up never reach the
            // default branch.
            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        onMasterJoined();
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
     * 拜师(加入村落)完成的回调
     */
    public abstract void onMasterJoined();
}
