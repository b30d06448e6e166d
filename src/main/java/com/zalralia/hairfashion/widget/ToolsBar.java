/*
 * A RelativeLayout toolbar whose layout supplies a home view and a LinearLayout of menu items.
 * Image menu items are inflated into that LinearLayout at runtime, each tagged with a
 * caller-chosen integer. Clicks on the home view or any added item go through onClick to one
 * registered listener, which gets R.id.home or the item's tag. The same tag lets
 * setToolsBarImageMenuCM find an item and show or hide its badge text. onFinishInflate must run
 * before items are added, since it looks up the menu container.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.CommonUtils;

public class ToolsBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Set in onFinishInflate and null until then, so adding menus or badges before inflation
	 * finishes cannot work.
	 */
	private LinearLayout menuLayout;

	private OnToolsBarMenuClickListener menuClickListener;
	private LayoutInflater inflater;

	public ToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToolsBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ToolsBar(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.home).setOnClickListener(this);
		menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
	}

	/**
	 * View点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			if (menuClickListener != null) {
				// The home view has no tag, so its own view id, R.id.home, is what the listener
				// receives.
				menuClickListener.onToolsBarMenuClick(view.getId());
			}
			break;

		// Added menu items carry their whichMenu value as an Integer tag set in
		// addToolsBarImageMenu, and that value, not the view id, is passed on.
		case R.id.tools_bar_menu:
			if (menuClickListener != null) {
				menuClickListener.onToolsBarMenuClick(((Integer) view.getTag())
						.intValue());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 构造函数初始化
	 * @param context Context
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * ToolsBar增加菜单项
	 * 
	 * @param whichMenu 菜单项的标识
	 * @param resId 图片ID
	 */
	public void addToolsBarImageMenu(int whichMenu, int resId) {
		// Inflated with attachToRoot false so the container's layout params apply, then added
		// explicitly after it is tagged and wired.
		View toolsbar_menu = inflater.inflate(
				R.layout.toolsbar_icon_menu, menuLayout, false);
		toolsbar_menu.setTag(whichMenu);
		toolsbar_menu.setOnClickListener(this);
		toolsbar_menu.findViewById(R.id.btn_tools_bar_menu)
				.setBackgroundResource(resId);
		menuLayout.addView(toolsbar_menu);
	}

	/**
	 * ToolsBar设置显示菜单项的CM
	 * 
	 * @param visible 角标是否显示
	 * @param whichMenu 哪一项菜单
	 * @param CM 菜单项上显示的数字
	 */
	public void setToolsBarImageMenuCM(boolean visible, int whichMenu, String CM) {
		TextView cmText = null;
		int width = 0;
		// There is no break, so if several items share a tag, the last one's badge is used; every
		// child must carry an Integer tag for the cast below.
		for (int i = 0; i < menuLayout.getChildCount(); i++) {
			View child = menuLayout.getChildAt(i);
			if (((Integer) child.getTag()).intValue() == whichMenu) {
				cmText = (TextView) child.findViewById(R.id.tv_tools_bar_cm);
			}
		}
		if (visible) {
			cmText.setText(CM);
			// The badge is square and sized by text length: "7" gives 15dp, "42" gives 20dp and
			// "123" gives 25dp, each converted to pixels.
			if (CM.length() < 2) {
				width = CommonUtils.dipToPx(getContext(), 15.0F);
			} else if (CM.length() < 3) {
				width = CommonUtils.dipToPx(getContext(), 20.0F);
			} else if (CM.length() < 4) {
				width = CommonUtils.dipToPx(getContext(), 25.0F);
			}
			cmText.getLayoutParams().width = width;
			cmText.getLayoutParams().height = width;
			cmText.setVisibility(View.VISIBLE);
		} else {
			cmText.setVisibility(View.GONE);
		}
	}

	/**
	 * 接口用于监听菜单项被点击的事件
	 */
	public interface OnToolsBarMenuClickListener {
		public void onToolsBarMenuClick(int whichMenu);
	}

	public void setOnToolsBarMenuClickListener(
			OnToolsBarMenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}
}
