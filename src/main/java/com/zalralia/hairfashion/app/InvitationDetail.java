/*
 * Shows one forum thread as a pull-to-refresh list of posts and sends the user's actions on it to
 * the forum API. Loading goes through ForumApiClient.loadThreadView with the shared page counter
 * and a DetailLoadCallback. Pulling down restarts at page 1, while the loading cover and the
 * footer fetch the next page. Thread-level data (village, subject, collect/pin/digest flags, share
 * fields) is read back from the tag of villageText. Actions that need an account check
 * SessionManager and otherwise open a confirm dialog whose positive button opens Login. Network
 * actions show loadingDialog and pass the client a handler object built from this activity.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.api.CancelFavoriteHandler;
import com.zalralia.hairfashion.api.CollectThreadHandler;
import com.zalralia.hairfashion.api.DeleteThreadHandler;
import com.zalralia.hairfashion.api.EssenceThreadHandler;
import com.zalralia.hairfashion.api.InvitationDetailHandler;
import com.zalralia.hairfashion.api.LikeCountHandler;
import com.zalralia.hairfashion.api.CancelLikeHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.ReportSubjectHandler;
import com.zalralia.hairfashion.api.StickTopicHandler;
import com.zalralia.hairfashion.po.InvitationExtraInfo;
import com.zalralia.hairfashion.po.InvitationInfo;
import com.zalralia.hairfashion.po.PictureInfo;
import com.zalralia.hairfashion.share.ShareCallback;
import com.zalralia.hairfashion.share.ShareChannel;
import com.zalralia.hairfashion.share.ShareContent;
import com.zalralia.hairfashion.share.ShareHelper;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.InvitationCommentDialog;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.SharePanel;
import com.zalralia.hairfashion.widget.StandardConfirmDialog;
import com.zalralia.hairfashion.widget.ToolsBar;

public class InvitationDetail extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, InvitationAdapter.OnActionListener, ShareCallback, FooterView.OnFooterViewRefreshListener, InvitationCommentDialog.OnInvitationCommentDialogMenuClickListener, LoadingCover.OnLoadingCoverRefreshListener, SharePanel.OnSharePanelMenuClickListener,
		StandardConfirmDialog.OnPositiveButtonClickListener {

	/**
	 * Next page to request. Each load passes the current value and then increments it, so after
	 * the first load from onCreate it holds 2.
	 */
	int page = 1;

	InvitationAdapter adapter;
	ToolsBar toolsBar;
	SharePanel sharePanel;
	PullToRefreshListView listView;
	LoadingCover loadingCover;
	FooterView footerView;
	/**
	 * Its tag carries the thread's InvitationExtraInfo, which the handlers cast back; a null tag
	 * means there is no thread data to act on.
	 */
	TextView villageText;

	/**
	 * Read from the launching intent's "invitationId" extra; it is 0 when the extra is absent.
	 */
	private int invitationId;
	private StandardConfirmDialog confirmDialog;
	private ShareHelper shareHelper;
	private InvitationCommentDialog commentDialog;

	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invitation_detail);

		inflater = getLayoutInflater();

		adapter = new InvitationAdapter(getApplicationContext());
		adapter.setOnActionListener(this);

		invitationId = getIntent().getIntExtra("invitationId", 0);

		shareHelper = new ShareHelper(getApplicationContext());

		commentDialog = InvitationCommentDialog.build(this);
		commentDialog.setOnInvitationCommentDialogMenuClickListener(this);

		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

		// The footer and header are inflated against the inner ListView so their layout params
		// resolve, but they are not attached here; both are added below as non-selectable rows.
		footerView = (FooterView) inflater.inflate(R.layout.footer_view, listView.getRefreshableView(), false);
		footerView.setOnFooterViewRefreshListener(this);

		View listHeader = inflater.inflate(R.layout.invitation_header, listView.getRefreshableView(), false);
		villageText = (TextView) listHeader.findViewById(R.id.tv_village);

		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(footerView);
		listView.getRefreshableView().addFooterView(footerView, null, false);
		listView.getRefreshableView().addHeaderView(listHeader, null, false);
		// Header and footer are added before setAdapter, the order ListView requires for header
		// and footer views on older platform versions.
		listView.setAdapter(adapter);

		sharePanel = (SharePanel) findViewById(R.id.share_panel);
		sharePanel.setOnSharePanelMenuClickListener(this);

		// One confirm dialog serves every login prompt. Callers only change the message, and its
		// positive button goes to onPositiveButtonClick, which opens Login.
		confirmDialog = StandardConfirmDialog.build(this);
		confirmDialog.setNegativeButton(getString(R.string.look_again), null);
		confirmDialog.setPositiveButton(getString(R.string.wanna_login), this);

		toolsBar = (ToolsBar) findViewById(R.id.tools_bar);
		toolsBar.setOnToolsBarMenuClickListener(this);
		toolsBar.addToolsBarImageMenu(R.id.action_comment, R.drawable.ic_floating_comment_selector);
		toolsBar.addToolsBarImageMenu(R.id.action_more, R.drawable.ic_floating_more_selector);

		// Starts the first load, page 1, through the same path the loading cover's retry uses.
		onLoadingCoverRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switches on the result code, not the request code, so any child activity that returns
		// result code 3 triggers a pull-style reload from page 1.
		switch (resultCode) {
		case 3:
			listView.setRefreshing();
			onRefresh(listView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Sends the current page, then advances it; for example, page 2 is requested and the
		// counter becomes 3. This path is tagged LoadType.SCROLL, and onRefresh uses PULL.
		ForumApiClient.getInstance().loadThreadView(invitationId, page++, createRefreshCallback(LoadType.SCROLL));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting before the call makes a pull request page 1 and leave the counter at 2, so the
		// next footer load continues with page 2.
		page = 1;

		ForumApiClient.getInstance().loadThreadView(invitationId, page++, createRefreshCallback(LoadType.PULL));
	}

	@Override
	public void onFooterViewRefresh() {
		// The footer retry reuses the cover's path, so it requests whatever page the counter
		// holds.
		onLoadingCoverRefresh();
	}

	@Override
	public void onToolsBarMenuClick(int menuId) {
		// While the tag is null, a logged-in comment tap and the more button do nothing.
		InvitationExtraInfo extraInfo = (InvitationExtraInfo) villageText.getTag();

		switch (menuId) {
		case R.id.action_comment:
			if (SessionManager.getInstance().isLoggedIn()) {
				if (extraInfo != null) {
					Intent intent = new Intent(getApplicationContext(), Comment.class);
					// The author of adapter item 0 becomes the Comment title; request code 3 is
					// passed, but the reload depends only on the result code that comes back.
					intent.putExtra("title", ((InvitationInfo) adapter.getItem(0)).getAuthor());
					intent.putExtra("villageId", extraInfo.getVillageId());
					intent.putExtra("subjectId", extraInfo.getSubjectId());
					startActivityForResult(intent, 3);
				}
			} else {
				confirmDialog.setMessage("登陆后才能评论哦~").show();
			}
			break;
		case R.id.action_more:
			if (extraInfo != null) {
				// The share panel is the only entry to collect, pin, digest, delete and share.
				// Gating it on extraInfo is what lets onSharePanelMenuClick use the tag without a
				// null check.
				sharePanel.show();
			}
			break;
		default:
			super.onToolsBarMenuClick(menuId);
			break;
		}
	}

	@Override
	public void onAction(int viewId, InvitationInfo data) {
		switch (viewId) {
		case R.id.layout_like:

			if (SessionManager.getInstance().isLoggedIn()) {
				// A hasLiked value of 1 sends an unlike and any other value sends a like. Both
				// callbacks are built with the post's invitation id.
				if (data.getHasLiked() == 1) {
					loadingDialog.setMessage("取消赞操作中...").show();

					ForumApiClient.getInstance().cancelLike(data.getSubjectId(), data.getInvitationId(), createUnlikeCallback(data.getInvitationId()));
				} else {
					loadingDialog.setMessage("赞操作中...").show();

					ForumApiClient.getInstance().likePost(data.getSubjectId(), data.getInvitationId(), createLikeCallback(data.getInvitationId()));
				}
			} else {
				confirmDialog.setMessage("登陆后才能赞哦~").show();
			}
			break;
		// Picture views 1 to 9 map to zero-based indexes 0 to 8 of the post's picture list; for
		// example, iv_picture_3 opens the viewer at index 2.
		case R.id.iv_picture_1:
			showPictureViewer(0, data);
			break;
		case R.id.iv_picture_2:
			showPictureViewer(1, data);
			break;
		case R.id.iv_picture_3:
			showPictureViewer(2, data);
			break;
		case R.id.iv_picture_4:
			showPictureViewer(3, data);
			break;
		case R.id.iv_picture_5:
			showPictureViewer(4, data);
			break;
		case R.id.iv_picture_6:
			showPictureViewer(5, data);
			break;
		case R.id.iv_picture_7:
			showPictureViewer(6, data);
			break;
		case R.id.iv_picture_8:
			showPictureViewer(7, data);
			break;
		case R.id.iv_picture_9:
			showPictureViewer(8, data);
			break;
		case R.id.iv_portrait:
			if (SessionManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent(getApplicationContext(), MemberProfile.class);
				// Reads the village id from the header tag without a null check. Request code 7 is
				// passed, but onActivityResult reacts only to result code 3.
				intent.putExtra("fid", ((InvitationExtraInfo) villageText.getTag()).getVillageId());
				intent.putExtra("uid", data.getAuthorId());
				startActivityForResult(intent, 7);
			} else {
				confirmDialog.setMessage("登陆后才能查看哦~").show();
			}
		default:
			break;
		}
	}

	private void showPictureViewer(int visiblePicturePosition, InvitationInfo data) {
		// Copies every picture URL in list order, so the viewer gets all of them and starts at the
		// tapped index.
		String[] images = new String[data.getPictureInfos().size()];
		for (int index = 0; index < data.getPictureInfos().size(); index++) {
			images[index] = ((PictureInfo) data.getPictureInfos().get(index)).getUrl();
		}

		Intent intent = new Intent(getApplicationContext(), HDImagePreview.class);
		intent.putExtra("images", images);
		intent.putExtra("position", visiblePicturePosition);
		startActivity(intent);
	}

	@Override
	public void onPositiveButtonClick() {
		startActivity(new Intent(getApplicationContext(), Login.class));
	}

	@Override
	public void onSharePanelMenuClick(int id) {
		InvitationExtraInfo extraInfo = (InvitationExtraInfo) villageText.getTag();
		ShareContent shareContent;

		switch (id) {
		case R.id.layout_collect:
			if (SessionManager.getInstance().isLoggedIn()) {
				// Collect, pin and digest each flip the current flag: a value of 1 sends the undo
				// request, and anything else sends the set request.
				if (extraInfo.getHasCollected() == 1) {
					loadingDialog.setMessage("取消收藏中").show();

					ForumApiClient.getInstance().unfavoriteThread(extraInfo.getSubjectId(), createUncollectCallback());
				} else {
					loadingDialog.setMessage("收藏中").show();

					ForumApiClient.getInstance().favoriteThread(extraInfo.getSubjectId(), createCollectCallback());
				}
			} else {
				confirmDialog.setMessage("登陆后才能收藏哦~").show();
			}
			break;
		case R.id.layout_top:
			// Pinning is skipped with no message when the launching intent's "level" extra is 2; a
			// missing extra defaults to 4 and allows it.
			if (getIntent().getIntExtra("level", 4) != 2) {
				if (SessionManager.getInstance().isLoggedIn()) {
					if (extraInfo.getDisplayOrder() == 1) {
						loadingDialog.setMessage("取消置顶中").show();

						// stickThread takes 0 to unpin and 1 to pin; digestThread below uses the
						// same 0/1 convention.
						ForumApiClient.getInstance().stickThread(extraInfo.getSubjectId(), 0, createUnpinCallback());
					} else {
						loadingDialog.setMessage("置顶中").show();

						ForumApiClient.getInstance().stickThread(extraInfo.getSubjectId(), 1, createPinCallback());
					}
				} else {
					confirmDialog.setMessage("登陆后才能置顶哦~").show();
				}
			}
			break;
		case R.id.layout_digest:
			if (SessionManager.getInstance().isLoggedIn()) {
				if (extraInfo.getDigest() == 1) {
					loadingDialog.setMessage("取消加精中").show();

					ForumApiClient.getInstance().digestThread(extraInfo.getSubjectId(), 0, createUndigestCallback());
				} else {
					loadingDialog.setMessage("加精中").show();

					ForumApiClient.getInstance().digestThread(extraInfo.getSubjectId(), 1, createDigestCallback());
				}
			} else {
				confirmDialog.setMessage("登陆后才能加精哦~").show();
			}
			break;
		case R.id.layout_delete_invitation:
			if (SessionManager.getInstance().isLoggedIn()) {
				loadingDialog.setMessage("删帖中").show();

				// Deletion is sent at once, with no confirmation step.
				ForumApiClient.getInstance().removeThread(extraInfo.getSubjectId(), createDeleteCallback());
			} else {
				confirmDialog.setMessage("登陆后才能删帖哦~").show();
			}
			break;
		case R.id.layout_qq:
			// Every share channel requires gviewPermission equal to 1; otherwise a toast is shown
			// and nothing is sent.
			if (extraInfo.getGviewPermission() == 1) {
				// QQ and Qzone report back through a new QqShareListener, while the WeChat cases
				// pass this activity as the ShareCallback.
				shareHelper.shareToQq(extraInfo.getShareTitle(), extraInfo.getShareContent(), extraInfo.getShareUrl(), extraInfo.getSharePicture(), new QqShareListener(), this);
			} else {
				ToastUtil.showToast(getApplicationContext(), "当前内容不支持分享");
			}
			break;
		case R.id.layout_qzone:
			if (extraInfo.getGviewPermission() == 1) {
				shareHelper.shareToQzone(extraInfo.getShareTitle(), extraInfo.getShareContent(), extraInfo.getShareUrl(), extraInfo.getSharePicture(), new QqShareListener(), this);
			} else {
				ToastUtil.showToast(getApplicationContext(), "当前内容不支持分享");
			}
			break;
		case R.id.layout_wechat:
			if (extraInfo.getGviewPermission() == 1) {
				// WeChat shares are packed into a ShareContent; the session and timeline cases
				// differ only in the ShareChannel.
				shareContent = new ShareContent();
				shareContent.setDescription(extraInfo.getShareContent());
				shareContent.setImageUrl(extraInfo.getSharePicture());
				shareContent.setTitle(extraInfo.getShareTitle());
				shareContent.setUrl(extraInfo.getShareUrl());
				shareHelper.shareToWeChat(ShareChannel.WECHAT_SESSION, shareContent, this);
			} else {
				ToastUtil.showToast(getApplicationContext(), "当前内容不支持分享");
			}
			break;
		case R.id.layout_wechat_timeline:
			if (extraInfo.getGviewPermission() == 1) {
				shareContent = new ShareContent();
				shareContent.setDescription(extraInfo.getShareContent());
				shareContent.setImageUrl(extraInfo.getSharePicture());
				shareContent.setTitle(extraInfo.getShareTitle());
				shareContent.setUrl(extraInfo.getShareUrl());
				shareHelper.shareToWeChat(ShareChannel.WECHAT_TIMELINE, shareContent, this);
			} else {
				ToastUtil.showToast(getApplicationContext(), "当前内容不支持分享");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailed() {
		// Failure hook of ShareCallback, reached from the WeChat shares.
		ToastUtil.showToast(getApplicationContext(), "分享失败");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open share panel before leaving the screen
			if (sharePanel.isShowing()) {
				sharePanel.dismiss();

				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Receives QQ and Qzone share results: errors and cancels show a toast, and success shows
	 * nothing.
	 */
	private class QqShareListener implements IUiListener {

		@Override
		public void onError(UiError error) {
			ToastUtil.showToast(getApplicationContext(), "分享失败, 请重新分享");
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(getApplicationContext(), "分享已取消");
		}

		@Override
		public void onComplete(Object response) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (SessionManager.getInstance().isLoggedIn()) {
			// Casts the row id to an int and uses it as the adapter index; signed-out users get
			// neither the dialog nor a login prompt.
			commentDialog.setInvitationInfo((InvitationInfo) adapter.getItem((int) id)).show();
		}
	}

	@Override
	public void OnInvitationCommentDialogMenuClick(int id, InvitationInfo topicInfo) {
		switch (id) {
		case R.id.tv_report:
			loadingDialog.setMessage("正在举报" + topicInfo.getUsername() + "用户").show();

			// Reports the tapped post under the village id taken from the header tag.
			ForumApiClient.getInstance().reportPost(((InvitationExtraInfo) villageText.getTag()).getVillageId(), topicInfo, createReportCallback());
			break;
		case R.id.tv_comment:
			InvitationExtraInfo extraInfo = (InvitationExtraInfo) villageText.getTag();
			Intent intent = new Intent(getApplicationContext(), Comment.class);
			intent.putExtra("title", topicInfo.getAuthor());
			intent.putExtra("villageId", extraInfo.getVillageId());
			intent.putExtra("subjectId", topicInfo.getSubjectId());
			// invitationId is added only when getFirst is not 1, so for the first post Comment
			// receives only the village and subject ids.
			if (topicInfo.getFirst() != 1) {
				intent.putExtra("invitationId", topicInfo.getInvitationId());
			}
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * Each factory wraps this activity in a new handler object; the like and unlike ones also keep
	 * the post id.
	 */
	private InvitationDetailHandler createRefreshCallback(LoadType loadType) {
		return new DetailLoadCallback(this, loadType);
	}

	private LikeCountHandler createLikeCallback(int invitationId) {
		return new InvitationLikeCallback(this, invitationId);
	}

	private CancelLikeHandler createUnlikeCallback(int invitationId) {
		return new UnlikeCallback(this, invitationId);
	}

	private CollectThreadHandler createCollectCallback() {
		return new CollectCallback(this);
	}

	private CancelFavoriteHandler createUncollectCallback() {
		return new CancelCollectCallback(this);
	}

	private ReportSubjectHandler createReportCallback() {
		return new ReportCallback(this);
	}

	private StickTopicHandler createPinCallback() {
		return new TopCallback(this);
	}

	private StickTopicHandler createUnpinCallback() {
		return new CancelTopCallback(this);
	}

	private EssenceThreadHandler createDigestCallback() {
		return new DigestCallback(this);
	}

	private EssenceThreadHandler createUndigestCallback() {
		return new CancelDigestCallback(this);
	}

	private DeleteThreadHandler createDeleteCallback() {
		return new DeletePostCallback(this);
	}

}
