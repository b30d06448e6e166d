/*
 * Custom title bar whose child views are looked up by id once XML inflation finishes, so every
 * setter here needs onFinishInflate to have run first. Clicks on the home button and on menu items
 * added with addNavigationBarTextMenu both go to this view's onClick. They reach a single
 * OnMenuItemClickListener as an int id. The inflater taken in each constructor is used only to
 * build those menu items.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.R;

/**
 * 导航条。
 * 导航条包括标题和副标题、返回键、功能菜单三个组成部分，以及可自定义的点击事件回调接口。
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener{
	
	private LayoutInflater inflater;
	
	private LinearLayout menuContainer;
	private TextView titleView, subTitleView;
	private ImageView homeIcon;
	private TextView homeTextView;
	private OnMenuItemClickListener menuItemClickListener;
	private View homeButton;
	
	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NavigationBar(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Each lookup returns null if the layout has no view with that id, and the setters below
		// would then throw when they use the field.
		homeButton = findViewById(R.id.home);
		homeIcon = (ImageView) findViewById(R.id.iv_home);
		homeTextView = (TextView) findViewById(R.id.tv_home);
		menuContainer = (LinearLayout) findViewById(R.id.layout_menu);
		titleView = (TextView) findViewById(R.id.tv_title);
		subTitleView = (TextView) findViewById(R.id.tv_sub_title);
	}
	
	/**
	 * 若有标为 @id/home 的 <code>View</code> 作为左边返回键，则将之和此NavigationBar的 <code>onClick</code>
	 * 相关联。 
	 * <br>
	 * 当有被点击的 <code>View</code> 为 @id/navigation_bar_menu 时，将这个 <code>View</code> 的 <code>tag</code>
	 * 调用 {@link OnMenuItemClickListener#onMenuItemClick(int)} 作为参数传入。
	 */
	@Override
	public void onClick(View v) {
		// Home reports its own view id (R.id.home), while menu items report the menuId stored in
		// their tag, so a caller's menu ids should differ from R.id.home to be told apart.
		switch (v.getId()) {
		case R.id.home:
			if (menuItemClickListener != null) {
				menuItemClickListener.onMenuItemClick(v.getId());
			}
			break;
		// Matches only menu views whose root id is navigation_bar_menu; the Integer cast relies on
		// the tag set by addNavigationBarTextMenu.
		case R.id.navigation_bar_menu:
			if (menuItemClickListener != null) {
				menuItemClickListener.onMenuItemClick((Integer) v.getTag());
			}
		default:
			break;
		}
	}
	
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 添加仅包含文字的功能菜单项。
	 * 
	 * @param menuId 菜单项的ID。主要在响应OnClickListener时使用。
	 * @param menuName 显示的菜单项名字。
	 */
	public void addNavigationBarTextMenu(int menuId, String menuName) {
		// Inflating against menuContainer with attachToRoot false gives the item LinearLayout
		// params without adding it yet; it is added at the end, after its tag and listener are
		// set. Each call appends a new item, so two calls with the same id give two items.
		View menuView = (View) inflater.inflate(R.layout.navigationbar_text_menu, menuContainer, false);
		menuView.setTag(menuId);
		menuView.setOnClickListener(this);
		
		TextView menuTextView = (TextView) menuView.findViewById(R.id.tv_menu);
		menuTextView.setText(menuName);
		
		menuContainer.addView(menuView);
	}
	
	/**
	 * 首页按钮是否有效
	 * @param enable
	 */
	public void setHomeButtonEnabled(boolean enable){
		// Disabling uses INVISIBLE rather than GONE, so the button keeps its space in the layout;
		// the listener is removed too, so the hidden view does not fire clicks.
		if(enable){
			homeButton.setOnClickListener(this);
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setOnClickListener(null);
			homeButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setHomeButtonIcon(int iconId){
		homeIcon.setImageResource(iconId);
	}
	
	/**
	 * Switches the home button to text mode: the icon becomes GONE, the text takes its place, and
	 * the button is made visible and clickable as setHomeButtonEnabled(true) does. Nothing here
	 * shows the icon again.
	 */
	public void setTextHomeButtonEnabled(String homeText){
		homeButton.setOnClickListener(this);
		homeButton.setVisibility(View.VISIBLE);
		homeIcon.setVisibility(View.GONE);
		homeTextView.setText(homeText);
	}
	
	/**
	 * 功能菜单被点击的回调接口。
	 * 
	 * @param menuListener 功能菜单被点击的回调接口。
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener menuListener) {
		this.menuItemClickListener = menuListener;
	}
	
	/**
	 * 设置导航条的标题。
	 * 
	 * @param title 要显示的标题。
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}
	
	/**
	 * 设置导航条的副标题。
	 * 
	 * @param title 要显示的标题。
	 */
	public void setSubTitle(String title) {
		subTitleView.setText(title);
	}
	
	public interface OnMenuItemClickListener {
		/**
		 * 功能菜单被点击时的回调方法。
		 * 
		 * @param menuId 被点击的功能菜单的ID。
		 */
		void onMenuItemClick(int menuId);
	}
}
