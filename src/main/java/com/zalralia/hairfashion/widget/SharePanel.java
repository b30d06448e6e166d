/*
 * Full-size overlay holding a slide-up menu panel. onFinishInflate wires the item clicks to this
 * view and hides it, show() makes it visible and slides the panel up from below, and dismiss()
 * slides the panel down and hides the view when the animation ends. Item clicks go to
 * OnSharePanelMenuClickListener. The admin items get click listeners only from
 * setAdminEnable(true), and the collect, digest and top setters only swap icon and label.
 * isShowing treats VISIBLE as showing, which stays true while the dismiss animation runs.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralia.hairfashion.R;

/**
 * 帖子分享相关功能模块面板。
 * 
 */
public class SharePanel extends FrameLayout implements View.OnClickListener{
	
	private ImageView collectIcon;
	private TextView collectText;
	private ImageView digestIcon;
	private TextView digestText;
	private ImageView topIcon;
	private TextView topText;
	
	private View panelLayout;
	private OnSharePanelMenuClickListener menuClickListener;

	public SharePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SharePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SharePanel(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Giving the panel a listener makes it take taps that fall between items, so they hit the
		// layout_select_menu case instead of reaching the overlay's own listener, which would
		// dismiss.
		findViewById(R.id.layout_select_menu).setOnClickListener(this);

		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.layout_collect).setOnClickListener(this);
		findViewById(R.id.layout_wechat).setOnClickListener(this);
		findViewById(R.id.layout_wechat_timeline).setOnClickListener(this);
		findViewById(R.id.layout_qq).setOnClickListener(this);
		findViewById(R.id.layout_qzone).setOnClickListener(this);
		
		collectIcon = (ImageView) findViewById(R.id.iv_collect);
		collectText = (TextView) findViewById(R.id.tv_collect);
		digestIcon = (ImageView) findViewById(R.id.iv_digest);
		digestText = (TextView) findViewById(R.id.tv_digest);
		topIcon = (ImageView) findViewById(R.id.iv_top);
		topText = (TextView) findViewById(R.id.tv_top);
		
		panelLayout = findViewById(R.id.layout_select_menu);
		
		// Hidden until show(); the overlay's own listener catches taps outside the panel, and
		// these reach onClick's default branch and dismiss.
		setVisibility(GONE);
		setOnClickListener(this);
	}
	
	/**
	 * 已设置回调时：面板中的Item被点击，回调
	 * <code>OnSharePanelMenuClickListener#onSharePanelMenuClick(int)</code> 并dismiss()此面板；
	 * 面板外其余区域被点击，仅dismiss()此面板。
	 */
	@Override
	public void onClick(View v) {
		// With no listener set, every click here is ignored, so close and outside taps only
		// dismiss once a listener exists.
		if (menuClickListener != null) {
			switch (v.getId()) {
			case R.id.layout_select_menu:	//当有在Item之间的点击时停止消费点击事件
				break;
			case R.id.layout_collect:
			case R.id.layout_top:
			case R.id.layout_digest:
			case R.id.layout_delete_invitation:
			case R.id.layout_wechat:
			case R.id.layout_wechat_timeline:
			case R.id.layout_qq:
			case R.id.layout_qzone:
				// The listener gets the item's layout id, for example R.id.layout_qq, before the
				// slide-out starts.
				menuClickListener.onSharePanelMenuClick(v.getId());
				dismiss();
				break;
			// Covers btn_close and taps on the overlay itself outside the panel.
			default:
				dismiss();
				break;
			}
		}
	}
	
	public void show() {
		// Calling show while already visible does nothing, and that includes the time the dismiss
		// animation is running. The translation goes from 1.0 to 0.0 of the panel's own height, so
		// it starts one full height below its place and slides up over 300 ms.
		if (getVisibility() == View.GONE) {
			setVisibility(VISIBLE);
			AnimationSet as = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f);
			ta.setDuration(300);
			as.addAnimation(ta);
			panelLayout.startAnimation(as);
		}
	}
	
	public void dismiss() {
		AnimationSet as = new AnimationSet(true);
		// The reverse of show: the panel moves from 0 to 1.0 of its own height downward over 300
		// ms. The view stays VISIBLE during the slide and becomes GONE only in onAnimationEnd.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f);
		ta.setDuration(300);
		as.addAnimation(ta);
		panelLayout.startAnimation(as);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}
		});
	}

	/**
	 * Disabled admin items become INVISIBLE, keeping their space, and lose their listeners;
	 * enabling makes this view their listener again. They are not wired in onFinishInflate, so
	 * until this is called with true they never reach onClick.
	 */
	public void setAdminEnable(boolean enable) {
		if (enable) {
			findViewById(R.id.layout_top).setVisibility(VISIBLE);
			findViewById(R.id.layout_digest).setVisibility(VISIBLE);
			findViewById(R.id.layout_delete_invitation).setVisibility(VISIBLE);
			
			findViewById(R.id.layout_top).setOnClickListener(this);
			findViewById(R.id.layout_digest).setOnClickListener(this);
			findViewById(R.id.layout_delete_invitation).setOnClickListener(this);
			
		} else {
			findViewById(R.id.layout_top).setVisibility(INVISIBLE);
			findViewById(R.id.layout_top).setOnClickListener(null);
			
			findViewById(R.id.layout_digest).setVisibility(INVISIBLE);
			findViewById(R.id.layout_digest).setOnClickListener(null);
			
			findViewById(R.id.layout_delete_invitation).setVisibility(INVISIBLE);
			findViewById(R.id.layout_delete_invitation).setOnClickListener(null);
		}
	}
	
	/**
	 * true shows the collect icon with the collection label, false the uncollect icon with the
	 * cancel label; only the display changes and no state is kept. setDigestEnable and
	 * setTopEnable below follow the same pattern.
	 */
	public void setCollectEnable(boolean enable){
		if (enable){
			collectIcon.setImageResource(R.drawable.ic_share_invitation_collect);
			collectText.setText(getContext().getString(R.string.collection));
		} else {
			collectIcon.setImageResource(R.drawable.ic_share_invitation_uncollect);
			collectText.setText(getContext().getString(R.string.cancel_collection));
		}
	}
	
	public void setDigestEnable(boolean enable){
		if (enable){
			digestIcon.setImageResource(R.drawable.ic_share_invitation_digest);
			digestText.setText(getContext().getString(R.string.digest));
		} else {
			digestIcon.setImageResource(R.drawable.ic_share_invitation_undigest);
			digestText.setText(getContext().getString(R.string.cancel_digest));
		}
	}
	
	public void setTopEnable(boolean enable){
		if (enable){
			topIcon.setImageResource(R.drawable.ic_share_invitation_top);
			topText.setText(getContext().getString(R.string.top));
		} else {
			topIcon.setImageResource(R.drawable.ic_share_invitation_untop);
			topText.setText(getContext().getString(R.string.cancel_top));
		}
	}
	
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
	
	public void setOnSharePanelMenuClickListener(OnSharePanelMenuClickListener l) {
		this.menuClickListener = l;
	}
	
	public interface OnSharePanelMenuClickListener{
		/**
		 * #SharePanel 中每个 <code>itemView</code> 被点击时回调的方法。
		 * 
		 * @param menuId 被点击 <code>itemView</code> 的ID。
		 */
		void onSharePanelMenuClick(int menuId);
	}

}
