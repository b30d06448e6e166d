/*
 * Process-wide singleton that holds named relative paths, which buildUrl joins onto the base host
 * stored under "bbs". The host comes in through applyBaseConfig. That method also saves the cookie
 * and salt-key prefix names and the whole JSON to Preferences. When "bbs" is unset, buildUrl first
 * reloads that saved JSON, so the host comes back after a process restart.
 */
package com.zalralia.hairfashion.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    private static ServerConfig instance;
    private Map<String, String> config;

    private static Lock lock = new ReentrantLock();

    /**
     * 说明:构造函数.
     */
    private ServerConfig() {
        config = new HashMap<String, String>();
        config.put("user_auth_uri", "plugin.php");
        config.put("invitation_uri", "source/plugin/smx_mobile/mobile.php");
    }//end ServerConfig()

    public static ServerConfig getInstance() {
        // Double-checked: the lock is taken only while instance is null, and the second check
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }//end getInstance()

    public String getBbsHost() {
        return TextUtils.isEmpty(config.get("bbs")) == false ?
                config.get("bbs").substring("http://".length(), config.get("bbs").length() - 1) : "";
    }

    public String buildUrl(String key) {
        String value = config.get(key);
        if (TextUtils.isEmpty(config.get("bbs"))) {
            try {
                // The fallback text is an empty JSON object, which applyBaseConfig ignores, so
                // "bbs" stays unset when nothing has been saved.
                applyBaseConfig(new JSONObject(Preferences.getString("key_base_config", new JSONObject().toString())));
            } catch (JSONException e) {
                CrashHandler.printError(e);
            }
        }
        return config.get("bbs") + value;
    }

    /**
     * 说明:读取并保存服务器基础配置
     *
     * @throws JSONException
     */
    public void applyBaseConfig(JSONObject json) throws JSONException {
        // A null or empty object changes nothing. Otherwise "baseconf.bbs", "cookiepre" and
        // "saltkeypre" are each required, and a missing one throws JSONException. "bbs" is stored
        // first, so it stays set even if a later step throws.
        if (json != null && json.length() > 0) {
            JSONObject baseconf = json.getJSONObject("baseconf");
            config.put("bbs", baseconf.getString("bbs"));
            Preferences.putString("key_cookie_name", json.getString("cookiepre"));
            Preferences.putString("key_saltkey_name", json.getString("saltkeypre"));

            // The full JSON is saved under key_base_config, the key buildUrl reads when it has to
            // restore "bbs".
            Preferences.putString("key_base_config", json.toString());
        }
    }//end applyBaseConfig()

}//end class
