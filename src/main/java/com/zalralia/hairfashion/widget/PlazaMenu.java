/*
 * Bottom menu of five buttons whose clicks all reach onClick. It records the clicked button id in
 * selectedMenuId, swaps icons between default and selected drawables, and reports the id to
 * OnPlazaMenuSelectedListener. changePage maps an index to a button and calls performClick, so
 * code-driven and touch selection take the same path. Homepage counts as selected after inflation.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalralia.hairfashion.R;

/**
 * 首页菜单。
 * 作为首页的控制菜单项。
 */
public class PlazaMenu extends FrameLayout implements View.OnClickListener{
	
	/**
	 * Holds the button id (not the icon id) of the current item; restoreMenu and selectMenu switch
	 * on it.
	 */
	private int selectedMenuId;
	
	private ImageView homepageIcon;
	private ImageView enterVillageIcon;
	private ImageView expertIcon;
	private ImageView personalIcon;
	
	private ImageView publishIcon;
	private OnPlazaMenuSelectedListener selectionListener;

	public PlazaMenu(Context context) {
		super(context);
	}
	
	public PlazaMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PlazaMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Only the id is recorded here and no icon drawable changes, so the layout decides how the
		// homepage icon looks at start.
		selectedMenuId = R.id.btn_homepage;
		
		findViewById(R.id.btn_enter_village).setOnClickListener(this);
		findViewById(R.id.btn_expert).setOnClickListener(this);
		findViewById(R.id.btn_homepage).setOnClickListener(this);
		findViewById(R.id.btn_personal).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		
		enterVillageIcon = (ImageView) findViewById(R.id.iv_enter_village);
		expertIcon = (ImageView) findViewById(R.id.iv_expert);
		homepageIcon = (ImageView) findViewById(R.id.iv_homepage);
		personalIcon = (ImageView) findViewById(R.id.iv_personal);
		publishIcon = (ImageView) findViewById(R.id.iv_publish);
	}

	/**
	 * 当对一个菜单进行点击时，先把上一个被点击并可以选中菜单项恢复原样，
	 * 然后再将此菜单项的状态记录下来，以便下一次切换。
	 */
	@Override
	public void onClick(View v){
		// Clicking the item that is already selected does nothing and calls no listener; for
		// example, changePage(0) right after inflation is ignored because homepage is already
		// selected.
		if (selectedMenuId == v.getId()) {
			return;
		}
		
		// Order matters: restoreMenu must still see the old id to reset its icon, and the new id
		// must be stored before selectMenu reads it.
		restoreMenu();
		selectedMenuId = v.getId();
		selectMenu();
		
		// Every branch reports v.getId(); the switch only limits callbacks to the five known
		// buttons.
		switch (v.getId()) {
		case R.id.btn_enter_village:
            if (selectionListener != null) {
                selectionListener.onPlazaMenuSelected(v.getId());
            }
			break;
		case R.id.btn_expert:
            if (selectionListener != null) {
                selectionListener.onPlazaMenuSelected(v.getId());
            }
			break;
		case R.id.btn_homepage:
            if (selectionListener != null) {
                selectionListener.onPlazaMenuSelected(v.getId());
            }
			break;
		case R.id.btn_personal:
            if (selectionListener != null) {
                selectionListener.onPlazaMenuSelected(v.getId());
            }
			break;
		case R.id.btn_publish:
            if (selectionListener != null) {
                selectionListener.onPlazaMenuSelected(v.getId());
            }
			break;
		}
	}
	
	/**
	 * Indexes 0 to 4 map to homepage, expert, publish, enter village and personal; any other index
	 * does nothing.
	 */
	public void changePage(int index) {
		switch (index) {
		case 0:
			findViewById(R.id.btn_homepage).performClick();
			break;
		case 1:
			findViewById(R.id.btn_expert).performClick();
			break;
		case 2:
			findViewById(R.id.btn_publish).performClick();
			break;
		case 3:
			findViewById(R.id.btn_enter_village).performClick();
			break;
		case 4:
			findViewById(R.id.btn_personal).performClick();
			break;
		}
	}
	
	/**
	 * Only four buttons have icon cases here and in selectMenu. When publish is chosen, the
	 * previous item's icon goes back to default and no icon shows selected; moving away from
	 * publish resets no icon.
	 */
	private void restoreMenu() {
		switch (selectedMenuId) {
		case R.id.btn_enter_village:
			enterVillageIcon.setImageResource(R.drawable.ic_plaza_menu_enter_village_default);
			break;
		case R.id.btn_homepage:
			homepageIcon.setImageResource(R.drawable.ic_plaza_menu_homepage_default);
			break;
		case R.id.btn_expert:
			expertIcon.setImageResource(R.drawable.ic_plaza_menu_expert_default);
			break;
		case R.id.btn_personal:
			personalIcon.setImageResource(R.drawable.ic_plaza_menu_personal_default);
			break;
		}
	}
	
	private void selectMenu() {
		switch (selectedMenuId) {
		case R.id.btn_enter_village:
			enterVillageIcon.setImageResource(R.drawable.ic_plaza_menu_enter_village_selected);
			break;
		case R.id.btn_homepage:
			homepageIcon.setImageResource(R.drawable.ic_plaza_menu_homepage_selected);
			break;
		case R.id.btn_expert:
			expertIcon.setImageResource(R.drawable.ic_plaza_menu_expert_selected);
			break;
		case R.id.btn_personal:
			personalIcon.setImageResource(R.drawable.ic_plaza_menu_personal_selected);
			break;
		}
	}
	
	public void setOnPlazaMenuSelectedListener(OnPlazaMenuSelectedListener listener) {
		this.selectionListener = listener;
	}
	
	public interface OnPlazaMenuSelectedListener {
		void onPlazaMenuSelected(int id);
	}
}
