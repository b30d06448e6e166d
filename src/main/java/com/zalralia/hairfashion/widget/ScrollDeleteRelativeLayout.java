/*
 * RelativeLayout that offers each ACTION_DOWN to a downListener before normal dispatch. If the
 * listener returns true, the press is consumed and children never receive it; every other action
 * goes through normal dispatch.
 */
package com.zalralia.hairfashion.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 按下时可交由侦听器先行处理触摸事件的RelativeLayout
 */
public class ScrollDeleteRelativeLayout extends RelativeLayout {
	
	/**
	 * 按下时调用此侦听器的回调
	 */
	private downListener listener;
	
	public interface downListener{
		public boolean onDown(MotionEvent ev,ScrollDeleteRelativeLayout layout);
	}
	
	/**
	 * 设置按下时调用的此ScrollDeleteRelativeLayout的侦听器
	 * 
	 * @param listener 侦听器实例
	 */
	public void setDownListener(downListener listener) {
		this.listener = listener;
	}

	@SuppressLint("NewApi")
	public ScrollDeleteRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollDeleteRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDeleteRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * 侦听onDown touch事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 如果onDown返回true，则说明分发时，此事件已完结
			if(listener != null && listener.onDown(ev,ScrollDeleteRelativeLayout.this))
				return true;
		// Reached by fall-through when there is no listener or it returns false, so the down event
		// is then dispatched normally.
		default:
			return super.dispatchTouchEvent(ev);
		}
	}

}
