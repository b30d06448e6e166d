/*
 * Sends the forum's server requests for the app. Each request method first checks the connection
 * through CommonUtils. With no connection it calls the supplied handler's onPrepare and sends
 * nothing. Otherwise it fills a loopj RequestParams with a "module" name and that call's fields,
 * passes URL, parameters and handler to the shared HttpClient, and writes a debug log line. Every
 * call except loadBase goes to the one address ServerConfig builds for "invitation_uri", so the
 * module value alone picks the server action. One instance is made by init, which also initialises
 * SessionManager; results reach callers only through the handlers, since every request method
 * returns void.
 */
package com.zalralia.hairfashion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.api.PostSubjectHandler;
import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.api.RefreshPasswordHandler;
import com.zalralia.hairfashion.api.ReportSubjectHandler;
import com.zalralia.hairfashion.api.HomePageHandler;
import com.zalralia.hairfashion.api.StickTopicHandler;
import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.api.UploadResourceHandler;
import com.zalralia.hairfashion.api.UploadVillageImageHandler;
import com.zalralia.hairfashion.api.CancelFavoriteHandler;
import com.zalralia.hairfashion.api.CancelLikeHandler;
import com.zalralia.hairfashion.api.BlacklistHandler;
import com.zalralia.hairfashion.api.CheckListHandler;
import com.zalralia.hairfashion.api.ChooseVillageHandler;
import com.zalralia.hairfashion.api.CollectThreadHandler;
import com.zalralia.hairfashion.api.ThreadReplyHandler;
import com.zalralia.hairfashion.api.DeleteThreadHandler;
import com.zalralia.hairfashion.api.DeleteMyThreadHandler;
import com.zalralia.hairfashion.api.EssenceThreadHandler;
import com.zalralia.hairfashion.api.ExpertVillageDetailHandler;
import com.zalralia.hairfashion.api.AllExpertVillageHandler;
import com.zalralia.hairfashion.api.ApiConfigHandler;
import com.zalralia.hairfashion.api.InvitationDetailHandler;
import com.zalralia.hairfashion.api.MasterJoinHandler;
import com.zalralia.hairfashion.api.LikeCountHandler;
import com.zalralia.hairfashion.api.MemberListHandler;
import com.zalralia.hairfashion.api.MemberProfileHandler;
import com.zalralia.hairfashion.api.ApplyVillageListHandler;
import com.zalralia.hairfashion.api.MyCollectionHandler;
import com.zalralia.hairfashion.api.ExpertVillageListHandler;
import com.zalralia.hairfashion.api.TopicListHandler;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.HttpClient;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ServerConfig;
import com.zalralia.hairfashion.po.InvitationInfo;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the application context for the connectivity checks. Callers get the object through
 * getInstance after init, and each method takes its own handler type for the reply.
 */
public class ForumApiClient
{
    /**
     * Log tag for each debug line written through CrashHandler.logDebug below.
     */
    private static final String TAG = ForumApiClient.class.getSimpleName();

    /**
     * Set once by init and read by getInstance without taking the lock; it stays null until init
     * has run.
     */
    private static ForumApiClient instance;

    /**
     * Static lock used only around creating instance inside init; no request method ever takes it.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Context given to the first init call; kept as long as the singleton lives and passed to
     * every isNetworkAvailable check.
     */
    private Context context;

    /**
     * Bound to the looper of the thread that made the first init call; see LooperHandler for what
     * it does with messages.
     */
    private LooperHandler handler;

    /**
     * Private, so init is the only way to build one. Looper.myLooper() returns the calling
     * thread's looper, so the thread that calls init decides which looper this handler uses.
     */
    private ForumApiClient(Context context)
    {
        SessionManager.init(context);
        this.context = context;
        handler = new LooperHandler(Looper.myLooper());
    }

    /**
     * Returns null until init has finished once; after that it returns the same object on every
     * call.
     */
    public static ForumApiClient getInstance()
    {
        return instance;
    }

    /**
     * Double-checked creation. The unlocked test skips the lock once instance exists, and the
     * second test under the lock stops two threads that both saw null from building two clients. A
     * context passed to any later call is ignored, so the first caller's context stays in use.
     */
    public static void init(Context context)
    {
        if (instance == null)
        {
            lock.lock();
            try
            {
                if (instance == null)
                {
                    instance = new ForumApiClient(context);
                }
            } finally
            {
                // Unlocking in finally means an exception thrown while constructing the client
                // does not leave the lock held for later init calls.
                lock.unlock();
            }
        }
    }

    /**
     * Unlike every other request here, the address is a fixed literal rather than one built by
     * ServerConfig. It is sent as a GET with no parameters at all.
     */
    public void loadBase(ApiConfigHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            // With no connection the handler is told through onPrepare and the method returns
            // without a request. The same pattern repeats in every request method below.
            handler.onPrepare();
        } else
        {
            String url = "http://www.salonforum.example/base.php";
            HttpClient.getInstance().get(url, handler);
            // Logged after the request is handed to HttpClient, so the line appears even if the
            // request later fails.
            CrashHandler.logDebug(TAG, "url = " + url);
        }
    }

    /**
     * GET request for module forumdisplay. fid and page are sent exactly as given, with no range
     * check on the client side.
     */
    public void loadForumDisplay(final int fid, final int page, final HomePageHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            // Every module call shares this one endpoint. It is resolved through ServerConfig from
            // the "invitation_uri" key on each call rather than cached in a field.
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "forumdisplay");
            params.put("fid", fid);
            params.put("page", page);
            HttpClient.getInstance().get(url, params, handler);
            // Parameters are printed as a query string after the URL. For the POST calls below the
            // same text is logged, though the values travel in the request body.
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Uses the same group_my module as loadMyExperts and loadMyVillages. Here sgid comes from the
     * caller and the request is a GET, while those two POST a fixed sgid.
     */
    public void loadMyGroup(int sgid, ExpertVillageDetailHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "group_my");
            params.put("sgid", sgid);
            HttpClient.getInstance().get(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Reads a page of a thread but is sent as a POST, unlike loadForumDisplay's GET. tid picks the
     * thread and page picks the page.
     */
    public void loadThreadView(int tid, int page, InvitationDetailHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "thread_view");
            params.put("tid", tid);
            params.put("page", page);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * 发表帖子或回复
     *
     * @param tid
     * @param pid
     * @param aid
     * @param message
     * @param handler
     */
    public void postNew(int tid, int pid, String aid, String message, ThreadReplyHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "post_new");
            params.put("tid", tid);
            params.put("message", message);
            // A pid of 0 leaves the field out entirely; any other value, negative ones included,
            // is sent. Example: postNew(12, 0, null, "hi", h) sends only module=post_new, tid=12
            // and message=hi.
            if (pid != 0)
            {
                params.put("pid", pid);
            }
            // aid is sent only when it is non-null and non-empty, because TextUtils.isEmpty treats
            // null and "" alike.
            if (!TextUtils.isEmpty(aid))
            {
                params.put("aid", aid);
            }
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Creates a thread in forum fid through a POST with module thread_new. The optional aid
     * follows the same empty check as in postNew.
     */
    public void newThread(int fid, String aid, String message, int fromid, String fromname, PostSubjectHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "thread_new");
            params.put("fid", fid);
            params.put("message", message);
            if (!TextUtils.isEmpty(aid))
            {
                params.put("aid", aid);
            }
            // fromid and fromname are sent only as a pair: both must be set, fromid non-zero and
            // fromname non-empty. fromid=5 with an empty fromname sends neither.
            if (fromid != 0 && !TextUtils.isEmpty(fromname))
            {
                params.put("fromid", fromid);
                params.put("fromname", fromname);
            }
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * POSTs module like with both pid and tid. cancelLike below sends the same field set under
     * module cancellike, so the two requests differ only in that name.
     */
    public void likePost(final int tid, final int pid, final LikeCountHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "like");
            params.put("pid", pid);
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void cancelLike(final int tid, int pid, CancelLikeHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "cancellike");
            params.put("pid", pid);
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * sticklevel is passed through unchanged. The client sets no allowed range, so any int that
     * reaches here goes to the server.
     */
    public void stickThread(int tid, int sticklevel, StickTopicHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "thread_stick");
            params.put("sticklevel", sticklevel);
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }


    /**
     * Sends the level under the key sticklevel, the same key stickThread uses. Only the module
     * thread_digest tells the two requests apart.
     */
    public void digestThread(int tid, int sticklevel, EssenceThreadHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "thread_digest");
            params.put("sticklevel", sticklevel);
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * 删除帖子或回复
     *
     * @param tid
     * @param handler
     */
    public void removeThread(int tid, DeleteThreadHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            // removeMyThread builds exactly this request, module thread_remove plus tid. The two
            // methods differ only in the handler type that receives the result.
            params.put("module", "thread_remove");
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * One of the few GET calls. Only page is sent, so the client does not scope this list by any
     * forum id.
     */
    public void loadApplyList(int page, ApplyVillageListHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "apply_list");
            params.put("page", page);
            HttpClient.getInstance().get(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void uploadFile(int fid, String path, UploadResourceHandler handler)
    {
        // The whole body sits inside the try, so any exception, including one from the
        // connectivity check, ends in onError instead of reaching the caller.
        try
        {
            if (!CommonUtils.isNetworkAvailable(context))
            {
                handler.onPrepare();
            } else
            {
                final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
                final RequestParams params = new RequestParams();
                params.put("module", "uploadfile");
                params.put("fid", fid);
                // loopj's RequestParams.put with a File throws FileNotFoundException when the file
                // does not exist, and new File(null) throws NullPointerException. Both end in the
                // catch below, and no request is sent.
                params.put("image", new File(path));
                HttpClient.getInstance().post(url, params, handler);
                CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
            }
        } catch (Exception e)
        {
            CrashHandler.printError(e);
            // onError is the failure path here, separate from onPrepare, so a bad file and a
            // missing connection reach the handler through different callbacks.
            handler.onError();
        }
    }

    /**
     * 个人帖子列表
     *
     * @param page
     * @param handler
     */
    public void loadMyThreads(int page, TopicListHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            // Only the module and page are sent; no user id goes into this request.
            params.put("module", "mythread");
            params.put("page", page);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * The result goes to a DeleteMyThreadHandler. The request itself matches removeThread field
     * for field.
     */
    public void removeMyThread(int tid, DeleteMyThreadHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "thread_remove");
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Takes no arguments because sgid is fixed below. It is sent as a POST, unlike loadMyGroup's
     * GET of the same module.
     */
    public void loadMyExperts(ExpertVillageListHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "group_my");
            params.put("sgid", 9);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void loadMyVillages(ExpertVillageListHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "group_my");
            // This is the same request as loadMyExperts apart from the fixed sgid value.
            params.put("sgid", 51);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * 发帖查询版块
     *
     * @param sgid
     * @param page
     * @param handler
     */
    public void searchGroups(int sgid, int page, ChooseVillageHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            // Sends group_select with page and sgid, both unchecked. Results go to a
            // ChooseVillageHandler.
            params.put("module", "group_select");
            params.put("page", page);
            params.put("sgid", sgid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * 收藏帖子
     *
     * @param tid
     * @param handler
     */
    public void favoriteThread(int tid, CollectThreadHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            // Adds a favourite with tid as the only field. unfavoriteThread removes it with the
            // same field under module favthread_remove.
            params.put("module", "favthread");
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * 收藏帖子列表
     *
     * @param page
     * @param handler
     */
    public void loadFavorites(int page, MyCollectionHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "favlist");
            params.put("page", page);
            // type is fixed to the literal "thread"; callers cannot change it through this method.
            params.put("type", "thread");
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * 取消收藏
     *
     * @param tid
     * @param handler
     */
    public void unfavoriteThread(int tid, CancelFavoriteHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "favthread_remove");
            params.put("tid", tid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * member_list for forum fid. searchKey narrows the list only when it is non-empty; a null or
     * empty key sends no searchkey field at all.
     */
    public void loadMembers(int page, int fid, String searchKey, MemberListHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "member_list");
            params.put("fid", fid);
            params.put("page", page);
            if (!TextUtils.isEmpty(searchKey))
            {
                params.put("searchkey", searchKey);
            }
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void loadMemberInfo(int fid, int uid, MemberProfileHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "getmemberinfo");
            params.put("fid", fid);
            // The uid argument is sent under the key muid, the same field name updateMemberLevel
            // uses, not uid.
            params.put("muid", uid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Follows the same optional searchkey rule as loadMembers. No page is sent, so the client does
     * not page this list.
     */
    public void loadGroupList(int sgid, String searchKey, AllExpertVillageHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "group");
            params.put("sgid", sgid);
            if (!TextUtils.isEmpty(searchKey))
            {
                params.put("searchkey", searchKey);
            }
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void joinGroup(int fid, String password, MasterJoinHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "join_group");
            params.put("fid", fid);
            // A null or empty password leaves passwd out, so the same call works both with and
            // without a password.
            if (!TextUtils.isEmpty(password))
            {
                params.put("passwd", password);
            }
            HttpClient.getInstance().post(url, params, handler);
            // Parameters are not logged because they may hold the group password
            CrashHandler.logDebug(TAG, "url = " + url);
        }
    }

    public void quitGroup(int fid, QuitVillageHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "quit_group");
            // Only fid identifies the group to leave; the request carries no user field.
            params.put("fid", fid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Same shape as loadMembers and loadCheckList: fid, page and an optional searchkey. Only the
     * module name black_list differs.
     */
    public void loadBlackList(int fid, int page, String searchKey, BlacklistHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "black_list");
            params.put("fid", fid);
            params.put("page", page);
            if (!TextUtils.isEmpty(searchKey))
            {
                params.put("searchkey", searchKey);
            }
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void loadCheckList(int fid, int page, String searchKey, CheckListHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            // check_list request; fid, page and searchkey follow the same rules as loadBlackList
            // above.
            params.put("module", "check_list");
            params.put("fid", fid);
            params.put("page", page);
            if (!TextUtils.isEmpty(searchKey))
            {
                params.put("searchkey", searchKey);
            }
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    /**
     * Sends both old_level and new_level for member muid in forum fid. The client does not compare
     * them, so equal levels are still sent.
     */
    public void updateMemberLevel(int fid, int muid, int oldLevel, int newLevel, UpdateMemberPermissionHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "updatememberinfo");
            params.put("fid", fid);
            params.put("muid", muid);
            params.put("old_level", oldLevel);
            params.put("new_level", newLevel);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void reportPost(int fid, InvitationInfo info, ReportSubjectHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            // info is read without a null check. When the network is available, a null info throws
            // NullPointerException before any request is built.
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "report");
            params.put("fid", fid);
            params.put("pid", info.getInvitationId());
            params.put("tid", info.getSubjectId());
            // rtype is "thread" only when getFirst() returns exactly 1; any other value gives
            // "post". Example: getFirst()==0 sends rtype=post, with pid from getInvitationId and
            // tid from getSubjectId.
            params.put("rtype", info.getFirst() == 1 ? "thread" : "post");
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void refreshPassword(int fid, RefreshPasswordHandler handler)
    {
        if (!CommonUtils.isNetworkAvailable(context))
        {
            handler.onPrepare();
        } else
        {
            final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
            final RequestParams params = new RequestParams();
            params.put("module", "refreshpasswd");
            // Only fid is sent. The response goes to a RefreshPasswordHandler; nothing is stored
            // in this class.
            params.put("fid", fid);
            HttpClient.getInstance().post(url, params, handler);
            CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
        }
    }

    public void uploadGroupIcon(int fid, String type, String path, UploadVillageImageHandler handler)
    {
        // Same try/catch pattern as uploadFile. A missing file or a null path ends in onError with
        // no request sent.
        try
        {
            if (!CommonUtils.isNetworkAvailable(context))
            {
                handler.onPrepare();
            } else
            {
                final String url = ServerConfig.getInstance().buildUrl("invitation_uri");
                final RequestParams params = new RequestParams();
                params.put("module", "uploadgroupicon");
                params.put("fid", fid);
                // type is passed through as given, with no check; a null or empty value is not
                // filtered out the way aid or searchKey are elsewhere.
                params.put("type", type);
                params.put("image", new File(path));
                HttpClient.getInstance().post(url, params, handler);
                CrashHandler.logDebug(TAG, "url = " + url + "?" + params);
            }
        } catch (Exception e)
        {
            CrashHandler.printError(e);
            handler.onError();
        }
    }

    /**
     * handleMessage is empty, so any message delivered to this handler is discarded. It only ties
     * the client to the looper picked in the constructor.
     */
    private static class LooperHandler extends Handler
    {
        public LooperHandler(Looper looper)
        {
            // Looper.myLooper() is null on a thread without a looper, and Handler dereferences the
            // looper it is given. So init must be called from a thread that has one, such as the
            // main thread.
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
        }
    }
}
