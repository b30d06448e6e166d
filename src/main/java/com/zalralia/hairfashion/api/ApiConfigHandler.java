/*
 * Handles the reply that carries the app's base configuration. onSuccess reads ret and msg and
 * routes ret 10000 and above to onServerMessage. For lower codes it passes result into the
 * ServerConfig singleton before choosing a callback by code, and only ret 0 reaches onApiLoaded.
 * Because onForbidden and onNotLoggedIn are overridden empty here, codes 4 and 2 end with no
 * callback for the caller. A JSONException and a transport failure both end in onError.
 */
package com.zalralia.hairfashion.api;

import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ServerConfig;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取API服务器response
 */
public abstract class ApiConfigHandler extends ApiResponseHandler {

    private final static String TAG = ApiConfigHandler.class.getSimpleName();

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");

            CrashHandler.logDebug(TAG, "获取API服务器status = " + ret);
            CrashHandler.logDebug(TAG, "获取API服务器msg = " + msg);

            if (ret >= 10000) {
                // 服务器内部错误
                onServerMessage(msg);
            } else {
                // Applied for every code below 10000, not only 0, so codes 2, 3, 4 and unknown
                // ones still update the config first. A reply without a result changes nothing.
                ServerConfig.getInstance().applyBaseConfig(response.optJSONObject("result"));

                switch (ret) {
                    case 0:
                        onApiLoaded();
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
            // The status code of the successful HTTP call is passed on with an empty JSONObject,
            // so onFailure prints the JSONException and then calls onError.
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    /**
     * 不做处理
     */
    @Override
    public void onForbidden() {
    }

    /**
     * 不做处理
     */
    @Override
    public void onNotLoggedIn() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        CrashHandler.printError(e);
        onError();
    }

    /**
     * 应用程序基础配置信息加载回调函数
     */
    public abstract void onApiLoaded();
}
