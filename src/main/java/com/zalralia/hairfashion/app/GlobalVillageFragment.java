/*
 * Shows one channel's feed of posts in a pull-to-refresh list. A logged-in user can like, unlike
 * or reply to a post inline, or open its detail or village screen. Requests go through
 * ForumApiClient with small callback objects that reach back into this fragment's package-visible
 * fields: adapter, page, listView, footerView, loadingCover, offlineDialog and context. Each list
 * request advances the page counter as it is sent, and the list callback steps it back on failure.
 * Like and reply actions show the host activity's loading dialog, which the matching callback
 * dismisses.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.HomePageHandler;
import com.zalralia.hairfashion.api.LikeCountHandler;
import com.zalralia.hairfashion.api.CancelLikeHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.ThreadReplyHandler;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.OfflineDialog;
import com.zalralia.hairfashion.widget.StandardConfirmDialog;

import java.util.ArrayList;

/**
 * 首页里面的每一个Fragment代表的只是不同性质的"频道"
 */
public class GlobalVillageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, FooterView.OnFooterViewRefreshListener,
        LoadingCover.OnLoadingCoverRefreshListener, StandardConfirmDialog.OnPositiveButtonClickListener {

    private static final String TAG = GlobalVillageFragment.class.getSimpleName();

    private View rootView;
    /**
     * Application context taken in initViews, used for toasts, system services, intents and the
     * adapter.
     */
    Context context;
    LoadingCover loadingCover;
    PullToRefreshListView listView;
    FooterView footerView;
    AbstractHolderListAdapter adapter;

    private EditText inputBox;
    private Button sendButton;
    private View inputLayout;
    private InputMethodManager inputMethodManager;

    private StandardConfirmDialog loginDialog;
    OfflineDialog offlineDialog;

    /**
     * Holds the next page to request, and each load sends page++, so the value sent is the current
     * one. For example, the first load sends 1 and leaves 2, and the next footer load sends 2 and
     * leaves 3.
     */
    int page = 1;// 第一页为1, 第二页为2, 依次类推 暂时设置为单线程的(累加), 多线程下就需要特别处理了

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        // The view tree is built and the first page requested only once per fragment instance. A
        // later call after onDestroyView returns the cached tree with its list contents intact.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_global_village, container, false);// 此时container只是被用来生成LayoutParams类的, 并且attachToRoot为false
            initViews(inflater);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        // 根视图被缓存复用, 需先从旧的父容器中移除
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onLoadingCoverRefresh() {
        // The channel id comes from the arguments bundle set by the pager adapter. SCROLL results
        // are appended to what the adapter already holds.
        ForumApiClient.getInstance().loadForumDisplay(getArguments().getInt("id"), page++, createRefreshCallback(LoadType.SCROLL));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull refresh restarts at page 1 and uses PULL, so the callback clears the adapter
        // before adding results. Page is left at 2 unless the request fails.
        page = 1;
        ForumApiClient.getInstance().loadForumDisplay(getArguments().getInt("id"), page++, createRefreshCallback(LoadType.PULL));
    }

    @Override
    public void onFooterViewRefresh() {
        onLoadingCoverRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_inputbox:
            // A tap on the input overlay closes it and the keyboard; the typed text stays in the
            // box.
            CommonUtils.hideKeyboard(getActivity());
            inputLayout.setVisibility(View.GONE);
            break;
        case R.id.btn_send:
            // Empty text is ignored and the overlay stays open. Otherwise the target post is read
            // from the send button's tag, which the comment tap set earlier, so a reply always
            // needs a prior tap on a row's comment area.
            if (!TextUtils.isEmpty(inputBox.getText().toString())) {
                CommonUtils.hideKeyboard(getActivity());
                inputLayout.setVisibility(View.GONE);
                ((BaseActivity) getActivity()).loadingDialog.setMessage("回复中...").show();
                SubjectInfo subject = (SubjectInfo) v.getTag();
                ForumApiClient.getInstance().postNew(subject.getSubjectId(), 0, null, inputBox.getText().toString(),
                        createReplyCallback(subject.getSubjectId()));
            }
            break;
        case R.id.btn_enter_village:
            SubjectInfo subjectInfo = (SubjectInfo) v.getTag();
            Intent intent = new Intent(context, Community.class);
            // The village screen is told it was opened from ExpertFragment, and the post's village
            // id is sent as fid.
            intent.putExtra("from", ExpertFragment.class.getSimpleName());
            intent.putExtra("fid", subjectInfo.getVillageid());
            startActivityForResult(intent, 5);
            break;
        case R.id.layout_comment:
            // Comment and like both need a session. Without one, the login dialog offers to open
            // the Login screen through onPositiveButtonClick.
            if (SessionManager.getInstance().isLoggedIn()) {
                // Copies the row's SubjectInfo tag onto the send button so btn_send knows which
                // post the reply belongs to.
                sendButton.setTag(v.getTag());
                inputLayout.setVisibility(View.VISIBLE);
                inputBox.requestFocus();
                inputMethodManager.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED);// 强制显示软键盘
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                loginDialog.show();
            }
            break;
        case R.id.layout_like:
            if (SessionManager.getInstance().isLoggedIn()) {
                SubjectInfo subject = (SubjectInfo) v.getTag();
                // A hasLiked value of 1 means the post is already liked, so the tap sends a
                // cancel; any other value sends a like. Both are keyed by invitation id, which the
                // callbacks use to find the row again.
                if (subject.getHasLiked() == 1) {
                    ((BaseActivity) getActivity()).loadingDialog.setMessage("取消赞操作中...").show();
                    ForumApiClient.getInstance().cancelLike(subject.getSubjectId(), subject.getInvitationId(), createCancelLikeCallback(subject.getInvitationId()));
                } else {
                    ((BaseActivity) getActivity()).loadingDialog.setMessage("赞操作中...").show();
                    ForumApiClient.getInstance().likePost(subject.getSubjectId(), subject.getInvitationId(), createLikeCallback(subject.getInvitationId()));
                }
            } else {
                loginDialog.show();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, InvitationDetail.class);
        intent.putExtra("invitationId", ((SubjectInfo) adapter.getItem((int) id)).getSubjectId());
        startActivity(intent);
    }

    @Override
    public void onPositiveButtonClick() {
        startActivity(new Intent(context, Login.class));
    }

    private void initViews(LayoutInflater inflater) {
        // Order matters here: context must be set before createAdapter uses it, and the footer is
        // added before setAdapter. The first page is requested last, after every view the list
        // callback touches has been found.
        context = getActivity().getApplicationContext();
        adapter = createAdapter();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        inputBox = (EditText) rootView.findViewById(R.id.et_inputbox);
        footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
        footerView.setOnFooterViewRefreshListener(this);
        inputLayout = rootView.findViewById(R.id.layout_inputbox);
        inputLayout.setOnClickListener(this);
        loadingCover = (LoadingCover) rootView.findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        offlineDialog = ((BaseActivity) getActivity()).offlineDialog;
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
        listView.setOnRefreshListener(this);
        // The footer also listens for scrolling. The list callback later sets or clears a scroll
        // listener on the inner ListView, depending on whether more pages remain.
        listView.setOnScrollListener(footerView);
        listView.setOnItemClickListener(this);
        // A ListView that only takes footers before setAdapter wraps the adapter at that point.
        // The false flag makes the footer row unselectable.
        listView.getRefreshableView().addFooterView(footerView, null, false);// 必须保证先添加footer view 然后再给Adapter
        listView.setAdapter(adapter);
        loginDialog = StandardConfirmDialog.build(getActivity());
        loginDialog.setNegativeButton(getString(R.string.look_again), null);
        loginDialog.setPositiveButton(getString(R.string.wanna_login), this);
        loginDialog.setMessage("登陆后才能评论(赞)哦~");
        onLoadingCoverRefresh();
    }

    private AbstractHolderListAdapter createAdapter() {
        return new SubjectListAdapter(this, context, R.layout.homepage_item, new ArrayList<Object>());
    }

    private ThreadReplyHandler createReplyCallback(int threadId) {
        return new ReplyCallback(this, threadId);
    }

    private LikeCountHandler createLikeCallback(int threadId) {
        return new LikeCallback(this, threadId);
    }

    private CancelLikeHandler createCancelLikeCallback(int threadId) {
        return new CancelLikeCallback(this, threadId);
    }

    private HomePageHandler createRefreshCallback(LoadType loadType) {
        return new ListRefreshCallback(this, loadType);
    }
}
