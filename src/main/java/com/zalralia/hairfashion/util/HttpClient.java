/*
 * Shared AsyncHttpClient, created lazily under a lock, with URL encoding turned off. Each
 * getInstance call reads the login cookie and salt key pairs from Preferences again. When all four
 * values are set, it puts them in the Cookie header, so a newly saved login takes effect on the
 * next fetch. When any value is missing, the header is left as it was.
 */
package com.zalralia.hairfashion.util;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClient extends AsyncHttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();

    private static volatile HttpClient instance;

    private static Lock lock = new ReentrantLock();

    public static HttpClient getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new HttpClient();
                }
            } finally {
                lock.unlock();
            }
        }
        instance.applyCookies();

        return instance;
    }

    private HttpClient() {
        // The argument sets the HTTP port.
        super(80);
        this.setURLEncodingEnabled(false);
    }

    public void applyCookies() {
        String cookieName = Preferences.getString("key_cookie_name", null);
        String cookieValue = Preferences.getString("key_cookie_value", null);
        String saltKeyName = Preferences.getString("key_saltkey_name", null);
        String saltKeyValue = Preferences.getString("key_saltkey_value", null);

        if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue) && !TextUtils.isEmpty(saltKeyName) && !TextUtils.isEmpty(saltKeyValue))
        {
            // For example, names sid and salt with values a and b give "sid=a;salt=b".
            addHeader("Cookie", cookieName + "=" + cookieValue + ";" + saltKeyName + "=" + saltKeyValue);
            CrashHandler.logDebug(TAG, "cookieName = " + cookieName);
            CrashHandler.logDebug(TAG, "saltName = " + saltKeyName);
        }
    }
}
