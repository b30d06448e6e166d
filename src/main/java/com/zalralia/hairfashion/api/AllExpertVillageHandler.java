/*
 * Turns the JSON reply listing all expert villages into callbacks. onSuccess reads the integer ret
 * and the string msg and sends ret 10000 and above to onServerMessage. Lower codes pick one
 * inherited callback each, and only ret 0 parses result.grouplist into ExpertVillageInfo objects
 * for onAllExpertVillages. A JSONException raised while reading keys is rerouted to onFailure with
 * an empty JSONObject, so a malformed reply ends in onError just as a transport failure does.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AllExpertVillageHandler extends ApiResponseHandler {

    private static final String TAG = AllExpertVillageHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "全部专家(村落)页数据服务器status = " + ret);
            CrashHandler.logDebug(TAG, "全部专家(村落)页数据服务器msg = " + msg);

            // Example: ret 10003 goes straight to onServerMessage with its msg, while ret 1 or a
            // negative ret passes through the switch to the default branch and calls onError.
            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        onAllExpertVillages(ExpertVillageInfo.parse(response.getJSONObject("result").getJSONArray("grouplist")));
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
     * 全部专家(村落)加载完成回调函数
     *
     * @param infoList
     */
    public abstract void onAllExpertVillages(List infoList);
}
