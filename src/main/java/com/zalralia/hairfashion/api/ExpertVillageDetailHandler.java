/*
 * Builds the data for the expert / enter-village page from one reply. On ret 0 the result object
 * supplies the user info, the adverts in pics, two village lists from mygrouplist and
 * re_grouplist, and the integer members, all handed to onExpertPageLoaded in a single call. Other
 * codes follow the same routing as the other handlers here. ret 10000 and above goes to
 * onServerMessage, codes 2, 3 and 4 go to the inherited not-logged-in, server-message and
 * forbidden callbacks, and the rest go to onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.po.AdvertInfo;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExpertVillageDetailHandler extends ApiResponseHandler {

    private static final String TAG = ExpertVillageDetailHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "获取专家、进村页数据服务器status = " + ret);
            CrashHandler.logDebug(TAG, "获取专家、进村页数据服务器msg = " + msg);
            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                switch (ret) {
                    case 0:
                        // All five values are read before onExpertPageLoaded runs, because Java
                        // evaluates the arguments first. One missing key, for example members,
                        // throws JSONException, so the callback is skipped and onError follows
                        // through onFailure. The page never receives partial data.
                        JSONObject jsonObject = response.getJSONObject("result");
                        onExpertPageLoaded(UserInfo.parse(jsonObject.getJSONObject("userinfo")),
                                AdvertInfo.parseArray(jsonObject.getJSONArray("pics")),
                                ExpertVillageInfo.parse(jsonObject.getJSONArray("mygrouplist")),
                                ExpertVillageInfo.parse(jsonObject.getJSONArray("re_grouplist")),
                                jsonObject.getInt("members"));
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
     * 专家、进村页数据加载回调函数
     *
     * @param userInfo      个人信息
     * @param adverts       广告信息
     * @param myVillages    我的村落
     * @param reVillages    re_grouplist中的村落
     * @param masterCount   members数
     */
    public abstract void onExpertPageLoaded(UserInfo userInfo, List adverts, List myVillages, List reVillages,
                                            int masterCount);
}
