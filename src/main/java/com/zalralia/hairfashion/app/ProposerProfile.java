/*
 * Shows a membership applicant's profile and lets the viewer agree, refuse or blacklist them.
 * onCreate builds the two callback objects, wires the three buttons and the navigation bar, and
 * then loads the profile using the "fid" and "uid" extras, each defaulting to 0. A refresh from
 * the loading cover repeats that same load. Each button reads a MemberProfileInfo from nameView's
 * tag and sends one updateMemberLevel request through applyListener, with a different target level
 * per button, after showing a loading message.
 */
package com.zalralia.hairfashion.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.api.MemberProfileHandler;
import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.po.MemberProfileInfo;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

public class ProposerProfile extends BaseActivity implements View.OnClickListener,
		LoadingCover.OnLoadingCoverRefreshListener {

	private static final String TAG = ProposerProfile.class.getSimpleName();

	private MemberProfileHandler profileListener;
	private UpdateMemberPermissionHandler applyListener;

	LoadingCover loadingCover;

	private NavigationBar navigationBar;

	ImageView portraitView;

	TextView nameView;

	TextView genderView;

	TextView regionView;

	TextView signatureView;

	TextView proposerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proposer_profile);
		// Must run before onLoadingCoverRefresh at the end of onCreate, because that call hands
		// profileListener to the client and would otherwise pass null.
		initListeners();
		findViewById(R.id.btn_agree_apply).setOnClickListener(this);
		findViewById(R.id.btn_add_blacklist).setOnClickListener(this);
		findViewById(R.id.btn_refuse_apply).setOnClickListener(this);
		this.loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		this.loadingCover.setOnLoadingCoverRefreshListener(this);
		this.navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		this.navigationBar.setHomeButtonEnabled(true);
		this.navigationBar.setOnMenuItemClickListener(this);
		this.navigationBar.setTitle("申请人信息");
		this.portraitView = (ImageView) findViewById(R.id.iv_portrait);
		this.genderView = (TextView) findViewById(R.id.tv_gender);
		this.nameView = (TextView) findViewById(R.id.tv_name);
		this.regionView = (TextView) findViewById(R.id.tv_region);
		this.signatureView = (TextView) findViewById(R.id.tv_signature);
		this.proposerView = (TextView) findViewById(R.id.tv_proposer);
		// The first load uses the same method as a retry from the loading cover, so both follow
		// one path.
		onLoadingCoverRefresh();
	}

	public void onLoadingCoverRefresh() {
		ForumApiClient.getInstance().loadMemberInfo(
				getIntent().getIntExtra("fid", 0),
				getIntent().getIntExtra("uid", 0), this.profileListener);
	}

	public void onClick(View view) {
		// Precondition: nameView's tag must already hold the loaded MemberProfileInfo; if the tag
		// is still null, the getUid call below throws a NullPointerException.
		MemberProfileInfo data = (MemberProfileInfo) this.nameView.getTag();
		switch (view.getId()) {
		case R.id.btn_add_blacklist:
			this.loadingDialog.setMessage("正在加入黑名单").show();
			// Every action sends the member's current level along with a target level: 6 for
			// blacklist, 4 for agree and 5 for refuse.
			ForumApiClient.getInstance().updateMemberLevel(
					getIntent().getIntExtra("fid", 0), data.getUid(),
					data.getLevel(), 6, this.applyListener);
			break;
		case R.id.btn_agree_apply:
			this.loadingDialog.setMessage("正在通过申请").show();
			ForumApiClient.getInstance().updateMemberLevel(
					getIntent().getIntExtra("fid", 0), data.getUid(),
					data.getLevel(), 4, this.applyListener);
			break;
		case R.id.btn_refuse_apply:
			this.loadingDialog.setMessage("正在拒绝申请").show();
			ForumApiClient.getInstance().updateMemberLevel(
					getIntent().getIntExtra("fid", 0), data.getUid(),
					data.getLevel(), 5, this.applyListener);
		default:
			break;
		}
	}

	/**
	 * Both callbacks receive this activity, and they are created once per onCreate.
	 */
	private void initListeners() {
		this.profileListener = new ProposerProfileCallback(this);
		this.applyListener = new ProposerJoinCallback(this);
	}
}
