/*
 * Shows the signed-in user's profile, built from a PersonalInfo passed in the starting intent, and
 * routes each row to ModifyProfile with a numeric mode: 1 username, 2 signature, 3 gender, 4
 * region, 5 birthday, 6 job. Edits come back through ProfileModifyReceiver, which uses the same
 * mode numbers to update both the text views and the profile object. The avatar row opens a panel
 * for the gallery or the camera. A camera shot is cropped first, while a gallery pick asks for its
 * crop in the pick intent itself, and both end in uploadAvatar, which scales the image and uploads
 * it through SessionManager. imagePath is the shared state tying these steps together, since every
 * step reads or writes that one file.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.api.LogoutHandler;
import com.zalralia.hairfashion.api.UploadAvatarHandler;
import com.zalralia.hairfashion.po.PersonalInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.widget.AddPhotoPanel;
import com.zalralia.hairfashion.widget.NavigationBar;
import com.zalralia.hairfashion.widget.ToolsBar;

import java.io.File;

/**
 * 个人信息界面
 */
public class MyProfile extends BaseActivity implements View.OnClickListener, AddPhotoPanel.OnPanelItemSelectedListener {
	private static final String LOG_TAG = MyProfile.class.getSimpleName();

	/**
	 * The three request codes route onActivityResult: 0 gallery pick, 1 camera capture, 2 crop.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 0x0;
	
	private static final int REQUEST_CODE_CAPTURE_IMAGE = 0x1;

	private static final int REQUEST_CODE_CROP_IMAGE = 0x2;

	private NavigationBar navigationBar;
	private ImageView portraitView;
	private TextView usernameView, signatureView, genderView, birthdayView, jobView, regionView;
	
	// 提示工具栏
	private ToolsBar toolsBar;
	
	// 图片添加面板
	protected AddPhotoPanel photoPanel;
	
	private ContentResolver contentResolver;
	
	/**
	 * imagePath starts equal to the cache directory and is replaced by a fresh file name each time
	 * the gallery or camera is opened; the crop step and the upload then read that same file.
	 */
	private String cacheDirectory, imagePath;
	
	private PersonalInfo profile;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so edits are applied only while this
	 * screen exists.
	 */
	private ProfileModifyReceiver receiver;
	
	// ///////////////////////////////////////////////////////////////////////////
	// 网络回调
	// ///////////////////////////////////////////////////////////////////////////
	
	private LogoutHandler logoutCallback;
	private UploadAvatarHandler avatarCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		
		// 缓存目录，头像保存地址
		imagePath = cacheDirectory = CommonUtils.getStorageDir(getApplicationContext(), "/ImgTempCache");
		
		contentResolver = getContentResolver();
		
		// 监听个人信息修改
		receiver = new ProfileModifyReceiver();
		// Any broadcast with this action is handled, whatever its sender; the "mode" extra picks
		// which field changes.
		registerReceiver(receiver, new IntentFilter("com.zalralia.hairfashion.action.ACTION_MODIFY_PROFILE"));
		
		// 回调
		initCallbacks();
		
		// 选项
		findViewById(R.id.layout_portrait).setOnClickListener(this);
		findViewById(R.id.layout_username).setOnClickListener(this);
		findViewById(R.id.layout_individuality_signature).setOnClickListener(this);
		findViewById(R.id.layout_gender).setOnClickListener(this);
		findViewById(R.id.layout_region).setOnClickListener(this);
		findViewById(R.id.layout_birthday).setOnClickListener(this);
		findViewById(R.id.layout_job).setOnClickListener(this);
		
		// The exit row logs the user out through SessionManager.
		findViewById(R.id.tv_exit_account).setOnClickListener(this);
		
		// 添加图片面板
		photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		photoPanel.setOnPanelItemSelectedListener(this);
		
		// 视图
		portraitView = (ImageView) findViewById(R.id.iv_portrait);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		genderView = (TextView) findViewById(R.id.tv_gender);
		jobView = (TextView) findViewById(R.id.tv_job);
		regionView = (TextView) findViewById(R.id.tv_region);
		signatureView = (TextView) findViewById(R.id.tv_individuality_signature);
		usernameView = (TextView) findViewById(R.id.tv_username);
		
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle(getString(R.string.personal_info));
		
		// 提示工具栏
		toolsBar = (ToolsBar) findViewById(R.id.tools_bar);
		toolsBar.setOnToolsBarMenuClickListener(this);
		toolsBar.setVisibility(View.GONE);
		
		// The starting intent must carry a PersonalInfo under "personalInfo", since its getters
		// are called right below.
		profile = (PersonalInfo) getIntent().getParcelableExtra("personalInfo");
		
		// Birthday and username are shown as given, while job, region and signature fall back to
		// placeholder text when empty or null.
		birthdayView.setText(profile.getBirthday());
		jobView.setText(TextUtils.isEmpty(profile.getPosition()) ? "未知" : profile.getPosition());
		regionView.setText(TextUtils.isEmpty(profile.getResideProvince()) ? "未知" : profile.getResideProvince());
		signatureView.setText(TextUtils.isEmpty(profile.getSign()) ? "写点什么吧" : profile.getSign());
		usernameView.setText(profile.getUsername());
		
		String gender = "未知";
		// Gender codes: 1 is male, 2 is female, and any other value shows as unknown.
		if (profile.getGender() == 2) {
			gender = "女";
		} else if(profile.getGender() == 1){
			gender = "男";
		}
		genderView.setText(gender);
		
		if (TextUtils.isEmpty(profile.getFace())) {
			int drawableId = R.drawable.ic_unlogin_portrait;
			if (profile.getGender() == 1) {
				drawableId = R.drawable.ic_portrait_male;
			} else if (profile.getGender() == 2) {
				drawableId = R.drawable.ic_portrait_female;
			}
			ImageLoader.getInstance().displayImage(("drawable://" + drawableId), portraitView, ImageUtil.defaultOptions());
		} else {
			ImageLoader.getInstance().displayImage(profile.getFace(), portraitView, ImageUtil.defaultOptions());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera capture goes on to crop, which comes back with code 2; a gallery pick already
		// requested its crop, so it goes straight to upload.
		switch (requestCode) {
		case REQUEST_CODE_CAPTURE_IMAGE:
			startCrop(resultCode, data);
			break;
		
		case REQUEST_CODE_PICK_IMAGE:
			uploadAvatar(resultCode, data);
			break;
			
		case REQUEST_CODE_CROP_IMAGE:
			uploadAvatar(resultCode, data);
			break;

		default:
			break;
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// 事件处理
	// ///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_region:
			intent = new Intent(getApplicationContext(), ModifyProfile.class);
			// Modes 1, 2, 4, 5 and 6 pass the current text as "value", while gender (mode 3)
			// passes its int code under "gender".
			intent.putExtra("mode", 4);
			intent.putExtra("value", profile.getResideProvince());
			startActivity(intent);
			break;
			
		case R.id.layout_gender:
			intent = new Intent(getApplicationContext(), ModifyProfile.class);
			intent.putExtra("mode", 3);
			intent.putExtra("gender", profile.getGender());
			startActivity(intent);
			break;
			
		case R.id.layout_portrait:
			photoPanel.show();
			break;
			
		case R.id.layout_username:
			intent = new Intent(getApplicationContext(), ModifyProfile.class);
			intent.putExtra("mode", 1);
			intent.putExtra("value", profile.getUsername());
			startActivity(intent);
			break;
			
		case R.id.layout_individuality_signature:
			intent = new Intent(getApplicationContext(), ModifyProfile.class);
			intent.putExtra("mode", 2);
			intent.putExtra("value", profile.getSign());
			startActivity(intent);
			break;
			
		case R.id.layout_birthday:
			intent = new Intent(getApplicationContext(), ModifyProfile.class);
			intent.putExtra("mode", 5);
			intent.putExtra("value", profile.getBirthday());
			startActivity(intent);
			break;
			
		case R.id.layout_job:
			intent = new Intent(getApplicationContext(), ModifyProfile.class);
			intent.putExtra("mode", 6);
			intent.putExtra("value", profile.getPosition());
			startActivity(intent);
			break;
			
		case R.id.tv_exit_account:
			// The dialog text is set before the logout call; the result goes to logoutCallback.
			loadingDialog.setMessage("正在退出").show();
			SessionManager.getInstance().logout(logoutCallback);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPanelItemSelected(int position) {
		// Panel position 0 is the gallery and 1 the camera; the keyboard is hidden before the
		// other app opens.
		switch (position) {
		case 0:
			CommonUtils.hideKeyboard(this);
			pickFromGallery();
			break;
			
		case 1:
			CommonUtils.hideKeyboard(this);
			captureFromCamera();
			break;

		default:
			break;
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// 网络事件
	// ///////////////////////////////////////////////////////////////////////////
	
	/**
	 * 初始化回调函数
	 */
	private void initCallbacks() {
		logoutCallback = new MyProfileLogoutCallback(this);
		avatarCallback = new MyProfileAvatarCallback(this);
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// 图片事件
	// ///////////////////////////////////////////////////////////////////////////

	private void startCrop(int resultCode, Intent data) {
		// A cancelled capture, or no image path, ends the flow here with no crop and no upload.
		if (resultCode != RESULT_OK || imagePath == null) {
			return;
		}
		
		// The crop reads and writes the same file, so the 480x480 square result replaces the
		// captured image in place.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra("output", Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	
	@SuppressWarnings("deprecation")
	private void uploadAvatar(int resultCode, Intent data) {
		try {
			if (resultCode != RESULT_OK || imagePath == null) {
				return;
			}

			// The scaled copy is what gets previewed and uploaded; an empty result means nothing
			// is shown and no upload starts.
			final String scaledImageFile = CommonUtils.scaleImageFileToCache(getApplicationContext(), imagePath);
			if (!TextUtils.isEmpty(scaledImageFile)) {
				// The local file is shown at once, before the upload finishes.
				ImageLoader.getInstance().displayImage(("file://" + scaledImageFile), portraitView, ImageUtil.defaultOptions());
				loadingDialog.setMessage("头像修改中").show();
				SessionManager.getInstance().uploadAvatar(scaledImageFile, avatarCallback);
			}
		} catch (Exception e) {
			// Any exception from scaling or starting the upload is printed and shown as a failed
			// upload.
			CrashHandler.printError(e);
			avatarCallback.onError();
		}
	}
	
	// 通过图库浏览图片
	private void pickFromGallery() {
		// Each pick gets a new file name from the current time in milliseconds, so earlier
		// captures are not overwritten.
		imagePath = cacheDirectory + "/capture-" + System.currentTimeMillis() + ".jpg";
		// The pick intent also carries crop extras for a 1:1, 480x480 result written to imagePath,
		// which uploadAvatar later reads.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra("output", Uri.fromFile(new File(imagePath)));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}
	
	// 获取拍照图片
	private void captureFromCamera() {
		// 设定拍照后图片存储目录
		imagePath = cacheDirectory + "/capture-" + System.currentTimeMillis() + ".jpg";
		// The camera writes the full image to imagePath; startCrop then crops that file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("output", Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
	}
	
	// ///////////////////////////////////////////////////////////////////////////////
	// 个人信息修改事件
	// ///////////////////////////////////////////////////////////////////////////////
	
	private class ProfileModifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "mode" reads as 0 and falls to default, so nothing changes.
			switch (intent.getIntExtra("mode", 0)) {
			case 5:
				birthdayView.setText(intent.getStringExtra("value"));
				profile.setBirthday(intent.getStringExtra("value"));
				break;
				
			case 3:
				String gender = "未知";
				// For gender the "value" extra is an int code, 1 or 2, unlike the string value
				// used by the other modes.
				if (intent.getIntExtra("value", 0) == 2) {
					gender = "女";
				} else if(intent.getIntExtra("value", 0) == 1){
					gender = "男";
				}
				genderView.setText(gender);
				profile.setGender(intent.getIntExtra("value", 0));
				break;
				
			case 6:
				jobView.setText(intent.getStringExtra("value"));
				profile.setPosition(intent.getStringExtra("value"));
				break;
				
			case 4:
				regionView.setText(intent.getStringExtra("value"));
				profile.setResideProvince(intent.getStringExtra("value"));
				break;
				
			case 2:
				signatureView.setText(intent.getStringExtra("value"));
				profile.setSign(intent.getStringExtra("value"));
				break;
				
			case 1:
				usernameView.setText(intent.getStringExtra("value"));
				profile.setUsername(intent.getStringExtra("value"));
				break;

			default:
				break;
			}
		}
	}
}
