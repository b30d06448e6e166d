/*
 * Runs the app's main tabbed screen: a ViewPager holds five fragments from a fixed list, and
 * PlazaMenu button ids are mapped to page indices. Choosing the publish tab while logged out opens
 * a confirm dialog. Its "look again" button sends the menu back to page 0, and its login button
 * starts Login and then does the same. The photo panel reports its selections to the
 * PublishFragment instance at index 2 of the adapter, so that index must stay in step with the
 * adapter's constructor order.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ToastUtil;
import com.zalralia.hairfashion.widget.AddPhotoPanel;
import com.zalralia.hairfashion.widget.PlazaMenu;
import com.zalralia.hairfashion.widget.StandardConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class Plaza extends BaseActivity implements PlazaMenu.OnPlazaMenuSelectedListener,
		StandardConfirmDialog.OnNegativeButtonClickListener, StandardConfirmDialog.OnPositiveButtonClickListener {

	private PlazaPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	protected AddPhotoPanel addPhotoPanel;
	protected PlazaMenu plazaMenu;

	private StandardConfirmDialog confirmDialog;

	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored, so the pager always shows the adapter's own instances
		// below, and not restored copies that the photo panel does not report to.
		super.onCreate(null);
		setContentView(R.layout.activity_plaza);
		this.pagerAdapter = new PlazaPagerAdapter(getSupportFragmentManager());
		this.addPhotoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		// The cast depends on the adapter's list order, where index 2 is the PublishFragment;
		// reordering the list would make this a ClassCastException.
		this.addPhotoPanel.setOnPanelItemSelectedListener((PublishFragment)pagerAdapter.getItem(2));
		this.plazaMenu = (PlazaMenu) findViewById(R.id.plaza_menu);
		this.plazaMenu.setOnPlazaMenuSelectedListener(this);
		this.confirmDialog = StandardConfirmDialog.build(this);
		this.confirmDialog.setNegativeButton(getString(R.string.look_again), this);
		this.confirmDialog.setPositiveButton(getString(R.string.wanna_login), this);
		this.confirmDialog.setMessage("登陆后才可以发帖哦~");
		this.viewPager = (ViewPager) findViewById(R.id.viewpager);
		this.viewPager.setAdapter(this.pagerAdapter);
		// With five pages the farthest neighbour is four away, so a limit of 5 keeps every page
		// alive and none is destroyed while switching; this keeps the PublishFragment listener
		// attached.
		this.viewPager.setOffscreenPageLimit(5);
	}

	// 一秒内再次按返回键才退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Worked example: a first press at 5000 ms shows the toast and stores 5000; a press at
			// 5800 ms gives 800, which is not over 1000, so the activity finishes; a press at 6200
			// ms gives 1200, so the toast shows again and 6200 is stored.
			if (System.currentTimeMillis() - this.lastBackPressTime > 1000) {
				ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
				this.lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// The back key is consumed in both branches, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds its five fragments once, in the constructor, and getItem hands out those same
	 * instances instead of creating new ones per call.
	 */
	public static class PlazaPagerAdapter extends FragmentPagerAdapter {
		private static final String TAG = Plaza.class.getSimpleName();
		private List<Fragment> fragments;

		public PlazaPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			this.fragments = new ArrayList();
			this.fragments.add(new HomepageFragment());
			this.fragments.add(new ExpertFragment());
			this.fragments.add(new PublishFragment());
			this.fragments.add(new EnterVillageFragment());
			this.fragments.add(new PersonalFragment());
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass reuses a fragment already in the FragmentManager or calls getItem;
			// the debug log is written on every call either way.
			Object item = super.instantiateItem(container, position);
			CrashHandler.logDebug(TAG, "FragmentAdapter's instantiateItem");
			return item;
		}
	}

	/**
	 * The page indices match the adapter's order (home 0, expert 1, publish 2, village 3, personal
	 * 4); passing false to setCurrentItem switches without a scroll animation.
	 */
	public void onPlazaMenuSelected(int menuId) {
		switch (menuId) {
		case R.id.btn_enter_village:
			this.viewPager.setCurrentItem(3, false);
			break;
		case R.id.btn_homepage:
			this.viewPager.setCurrentItem(0, false);
			break;
		case R.id.btn_expert:
			this.viewPager.setCurrentItem(1, false);
			break;
		case R.id.btn_publish:
			this.viewPager.setCurrentItem(2, false);
			// The pager moves to the publish page before the login check, so the dialog appears
			// over that page, and each of its buttons leads back to page 0.
			if (!SessionManager.getInstance().isLoggedIn()) {
				this.confirmDialog.show();
			}
			break;
		case R.id.btn_personal:
			this.viewPager.setCurrentItem(4, false);
		}
	}

	@Override
	public void onNegativeButtonClick() {
		this.plazaMenu.changePage(0);
	}

	@Override
	public void onPositiveButtonClick() {
		// The menu is also moved back to page 0, so returning from Login lands on the home tab and
		// not on the publish page.
		startActivity(new Intent(getApplicationContext(), Login.class));
		this.plazaMenu.changePage(0);
	}
}
