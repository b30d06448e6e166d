/*
 * Handles the reply listing the villages (experts) a user may choose to join. On ret 0 the array
 * result.mygroup51 is parsed by ChooseVillageInfo.parse and passed to onChooseVillages. ret 10000
 * and above sends msg to onServerMessage; codes 2, 3 and 4 go to onNotLoggedIn, onServerMessage
 * and onForbidden from the parent; anything else calls onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.ChooseVillageInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChooseVillageHandler extends ApiResponseHandler {

    private static final String TAG = ChooseVillageHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "选择村落(专家)数据服务器status = " + ret);
            CrashHandler.logDebug(TAG, "选择村落(专家)数据服务器msg = " + msg);

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        // Both result and mygroup51 must be present. A missing key throws
                        // JSONException, which skips onChooseVillages and ends in onError through
                        // onFailure.
                        onChooseVillages(ChooseVillageInfo.parse(response.getJSONObject("result").getJSONArray("mygroup51")));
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

    /**
     * Shared end point for transport errors and unreadable replies: the throwable is printed, then
     * onError is called, and statusCode and response are not used.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        CrashHandler.printError(e);
        onError();
    }

    /**
     * 选择加入的村落(专家)
     *
     * @param infoList
     */
    public abstract void onChooseVillages(List infoList);
}
