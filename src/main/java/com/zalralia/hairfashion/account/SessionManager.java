/*
 * Holds the app's login session as a process-wide singleton and sends the account requests. init
 * builds it once, then cookie restore and user loading run on the task executor; getUserInfo also
 * loads the user on demand if that has not finished. Login goes through ForwardingAuthCallback,
 * LoginSaveTask and the looper-bound handler, so onLoginSuccess fires only after the data is
 * stored. Login state is read mostly from Preferences: isLoggedIn needs both a cookie built from
 * the stored name and value and a user found by the stored uid. Every request method reports a
 * missing network through onPrepare and sends nothing.
 */
package com.zalralia.hairfashion.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zalralia.hairfashion.api.ApiResponseHandler;
import com.zalralia.hairfashion.api.LoginHandler;
import com.zalralia.hairfashion.api.ModifyUserInfoHandler;
import com.zalralia.hairfashion.api.PersonalPageHandler;
import com.zalralia.hairfashion.api.SendCodeHandler;
import com.zalralia.hairfashion.api.LogoutHandler;
import com.zalralia.hairfashion.api.UploadAvatarHandler;
import com.zalralia.hairfashion.db.CookieDao;
import com.zalralia.hairfashion.db.UserDao;
import com.zalralia.hairfashion.po.CookieInfo;
import com.zalralia.hairfashion.po.UserInfo;
import com.zalralia.hairfashion.task.TaskExecutor;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.HttpClient;
import com.zalralia.hairfashion.util.Preferences;
import com.zalralia.hairfashion.util.ServerConfig;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 会话管理器
 * <p>
 * Singleton
 */
public class SessionManager {

    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Null until init runs; getInstance returns it as is, so any caller before init gets null.
     */
    private static SessionManager instance;

    /**
     * Guards only the creation step of init; once the instance exists, the outer null check skips
     * locking.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Used for network checks and to open the DAOs; init's doc asks for the application context.
     */
    Context context;

    /**
     * 保存Cookies的容器
     */
    CookieStore cookieStore;

    /**
     * 当前用户信息对象
     */
    UserInfo userInfo;

    /**
     * 异步任务完成后处理结果的handler对象
     */
    Handler handler;

    /**
     * The handler binds to the looper of the thread calling init, which must have one, and login
     * results are delivered on that thread. Both loads are queued on the executor, so the fields
     * may still be null right after construction.
     */
    private SessionManager(Context context) {
        this.context = context;
        this.handler = new LoginResultHandler(Looper.myLooper());
        restoreCookies();
        loadUserInfoAsync();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * 初始化并设置当前管理器单例对象
     *
     * @param context application for Context
     */
    public static void init(Context context) {
        // Double-checked: later calls see a non-null instance and return without locking, and
        // repeated calls keep the first context.
        if (null == instance) {
            lock.lock();
            try {
                if (null == instance) {
                    instance = new SessionManager(context);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 注销
     */
    public void clearSession() {
        userInfo = null;
        // The two values isLoggedIn reads go at once; LogoutTask clears the rest in the background.
        Preferences.putString("key_cookie_value", "");
        Preferences.putInt("key_uid", -1);
        HttpClient.getInstance().removeAllHeaders();
        // The remaining cleanup runs on the executor, so the cookie table and saved users may
        // still exist briefly after this returns.
        TaskExecutor.getInstance().execute(new LogoutTask(this));
    }

    /**
     * 用户是否已经登录
     *
     * @return true / false
     */
    public boolean isLoggedIn() {
        // Example: after clearSession, key_cookie_value is empty, so getCookieStore returns null
        // and the && skips getUserInfo, giving false without a database read.
        return null != getCookieStore() && null != getUserInfo();
    }

    private void restoreCookies() {
        TaskExecutor.getInstance().execute(new CookieRestoreTask(this));
    }

    /**
     * Returns null when there is no cookie row or the auth value is empty. Otherwise it returns
     * one cookie named Set-Cookie that holds the auth value, with version 0 and path /.
     */
    final CookieStore buildCookieStoreFromAuth() {
        CookieInfo cookieInfo = new CookieDao(context).getCookieInfo();
        CookieStore store = null;
        if (null != cookieInfo) {
            String auth = cookieInfo.getAuthCookie();
            if (!TextUtils.isEmpty(auth)) {
                store = new BasicCookieStore();
                BasicClientCookie cookie = new BasicClientCookie("Set-Cookie", auth);
                cookie.setVersion(0);
                cookie.setDomain("");
                cookie.setPath("/");
                store.addCookie(cookie);
            }
        }

        return store;
    }

    /**
     * 获取cookies
     *
     * @return {@link CookieStore}
     */
    public CookieStore getCookieStore() {
        // Builds a new store on every call from Preferences, not from the cookieStore field. It
        // returns null if either the name or the value is empty, for example a name that is set
        // with a value that clearSession has emptied. The cookie's domain is the bbs host from
        // ServerConfig.
        String cookieName = Preferences.getString("key_cookie_name", "");
        String cookieValue = Preferences.getString("key_cookie_value", "");
        CookieStore store = null;
        if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
            store = new BasicCookieStore();
            BasicClientCookie cookie = new BasicClientCookie(cookieName, cookieValue);
            cookie.setVersion(0);
            cookie.setDomain(ServerConfig.getInstance().getBbsHost());
            cookie.setPath("/");
            store.addCookie(cookie);
        }

        return store;
    }

    private void loadUserInfoAsync() {
        TaskExecutor.getInstance().execute(new UserInfoLoader(this));
    }

    final UserInfo loadUserFromDb() {
        // -1 is the no-user marker that clearSession writes. Any other uid is looked up in the
        // user table, which may still give null.
        int uid = Preferences.getInt("key_uid", -1);
        UserInfo userInfo = null;
        if (-1 != uid) {
            userInfo = new UserDao(context).getUserByUid(uid);
        }

        return userInfo;
    }

    /**
     * 获取当前用户信息
     */
    public UserInfo getUserInfo() {
        // Falls back to a synchronous database load on the calling thread when the background load
        // has not finished or found nothing; the result is cached in the field.
        if (null == userInfo) {
            userInfo = loadUserFromDb();
        }

        return userInfo;
    }

    /**
     * 登录
     *
     * @param mobile 手机号
     * @param code   验证码
     */
    public void login(String mobile, String code, LoginHandler callback) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            callback.onPrepare();
            return;
        }
        String url = ServerConfig.getInstance().buildUrl("user_auth_uri");

        RequestParams params = new RequestParams();
        // Login, logout and send-code all post to the same user_auth_uri URL and differ only in
        // this id value.
        params.put("id", "smx_mobilelogin:login");
        params.put("mobile", mobile);
        params.put("code", code);

        // The wrapper holds back onLoginSuccess until LoginSaveTask has stored the cookie and
        // user.
        HttpClient.getInstance().post(url, params, new ForwardingAuthCallback(this, callback));

        CrashHandler.logDebug(TAG, "url = " + url);
    }

    /**
     * 注销
     */
    public void logout(final LogoutHandler logoutHandler) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            logoutHandler.onPrepare();
            return;
        }
        String url = ServerConfig.getInstance().buildUrl("user_auth_uri");

        RequestParams params = new RequestParams();
        params.put("id", "smx_mobilelogin:logout");
        // Only tells the server; the local session is cleared by clearSession, which this method
        // does not call.
        HttpClient.getInstance().post(url, params, logoutHandler);

        CrashHandler.logDebug(TAG, "url = " + url + '?' + params);
    }

    /**
     * Called by ForwardingAuthCallback on success. The work runs on the executor, and the result
     * comes back through handler message 0x1.
     */
    void saveLoginInfo(CookieInfo cookieInfo, UserInfo userInfo, ApiResponseHandler callback) {
        TaskExecutor.getInstance().execute(new LoginSaveTask(this, cookieInfo, userInfo, callback));
    }

    /**
     * 向手机号发送验证码
     *
     * @param mobile mobilephone
     */
    public void sendCode(String mobile, final SendCodeHandler sendCodeHandler) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            sendCodeHandler.onPrepare();
            return;
        }

        String url = ServerConfig.getInstance().buildUrl("user_auth_uri");

        RequestParams params = new RequestParams();
        params.put("id", "smx_mobilelogin:send");
        params.put("mobile", mobile);
        HttpClient.getInstance().post(url, params, sendCodeHandler);
        CrashHandler.logDebug(TAG, "url = " + url + '?' + params);
    }

    /**
     * 获取个人信息
     */
    public void fetchUserInfo(final PersonalPageHandler personalPageHandler) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            personalPageHandler.onPrepare();
            return;
        }
        String url = ServerConfig.getInstance().buildUrl("invitation_uri");

        RequestParams params = new RequestParams();
        params.put("module", "getuserinfo");
        // uid is sent only when a current user is known; otherwise the request carries only the
        // module name.
        if (SessionManager.getInstance().getUserInfo() != null) {
            params.put("uid", SessionManager.getInstance().getUserInfo().getUid());
        }
        HttpClient.getInstance().get(url, params, personalPageHandler);

        CrashHandler.logDebug(TAG, "url = " + url + '?' + params);

    }

    /**
     * 保存 个人信息
     */
    public void saveUserInfo(int sex, String userName, String birthday, String position, String sightml, String residesprovince, final ModifyUserInfoHandler modifyInfoHandler) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            modifyInfoHandler.onPrepare();
            return;
        }
        String url = ServerConfig.getInstance().buildUrl("invitation_uri");

        RequestParams params = new RequestParams();
        params.put("module", "saveuserinfo");
        // A sex of 0 omits gender, and each empty or null string is omitted too. Example: sex 0,
        // userName "a" and every other field empty sends only module and username.
        if(sex != 0) {
            params.put("gender", sex);
        }
        if(!TextUtils.isEmpty(userName)) {
            params.put("username",userName);
        }
        if(!TextUtils.isEmpty(birthday)) {
            params.put("userbirthday",birthday);
        }
        if(!TextUtils.isEmpty(position)) {
            params.put("position",position);
        }
        if(!TextUtils.isEmpty(sightml)) {
            params.put("sightml",sightml);
        }
        if(!TextUtils.isEmpty(residesprovince)) {
            // Sent under the key resideprovince.
            params.put("resideprovince",residesprovince);
        }
        HttpClient.getInstance().post(url, params, modifyInfoHandler);

        CrashHandler.logDebug(TAG, "url = " + url + '?' + params);

    }

    /**
     * 上传头像
     */
    public void uploadAvatar(String filePath, final UploadAvatarHandler uploadAvatarHandler) {
        // The try also covers building the params. loopj's put with a File throws
        // FileNotFoundException for a missing file, which leads to printError and onError with no
        // request sent.
        try {
            if (!CommonUtils.isNetworkAvailable(context)) {
                uploadAvatarHandler.onPrepare();
                return;
            }

            String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            RequestParams params = new RequestParams();
            params.put("module", "uploadavatar");
            params.put("avatar", new File(filePath));
            HttpClient.getInstance().post(url, params, uploadAvatarHandler);

            CrashHandler.logDebug(TAG, "url = " + url + '?' + params);

        } catch (Exception e) {
            CrashHandler.printError(e);
            uploadAvatarHandler.onError();
        }

    }

    /**
     * 异步请求结果处理类
     */
    private static class LoginResultHandler extends Handler {

        /**
         * Runs on the looper passed in, which is the looper of the thread that called init.
         */
        public LoginResultHandler(Looper myLooper) {
            super(myLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0x1 is the only code handled, and LoginSaveTask posts it after storing the
                // login; other codes are ignored. The cast to LoginHandler holds because login
                // only passes LoginHandler callbacks.
                case 0x1:
                    CrashHandler.logDebug(TAG, "缓存账户信息成功");
                    PendingLogin input = (PendingLogin) msg.obj;
                    LoginHandler callback = (LoginHandler) input.callback;
                    callback.onLoginSuccess(input.cookieInfo, input.userInfo);
                    break;
            }
        }
    }

    /**
     * 对异步登录请求调用onLoginSuccess()进行返回的上下文
     */
    static class PendingLogin {
        /**
         * Declared as ApiResponseHandler but read back as LoginHandler in handleMessage.
         */
        ApiResponseHandler callback;
        UserInfo userInfo;
        CookieInfo cookieInfo;
    }
}
