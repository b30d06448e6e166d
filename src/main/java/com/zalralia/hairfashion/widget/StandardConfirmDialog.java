/*
 * Confirm dialog made by build(), which inflates standard_confirm_dialog; that layout's root must
 * be this class. onFinishInflate then finds the buttons and the message view and wraps this view
 * in a cancelable Dialog. Callers set the message and the buttons' text and listeners, then call
 * show(). Each button runs its listener, if one is set, and then dismisses.
 */
package com.zalralia.hairfashion.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.R;

public class StandardConfirmDialog extends FrameLayout implements View.OnClickListener{

	private Context context;
	private Dialog dialog;
	private Button positiveButton;
	private Button negativeButton;
	private TextView messageView;
	private OnPositiveButtonClickListener positiveButtonListener;
	private OnNegativeButtonClickListener negativeButtonListener;
	
	public StandardConfirmDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public StandardConfirmDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public StandardConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		positiveButton = (Button) findViewById(R.id.btn_confirm);
		positiveButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.btn_cancel);
		negativeButton.setOnClickListener(this);
		messageView = (TextView) findViewById(R.id.tv_hint);
		
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		// Back or a tap outside also closes the dialog; neither runs the negative listener, which
		// only the cancel button calls.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (negativeButtonListener != null) {
				// The listener runs before dismiss is called.
				negativeButtonListener.onNegativeButtonClick();
			}
			dismiss();
			break;
		case R.id.btn_confirm:
			if (positiveButtonListener != null) {
				positiveButtonListener.onPositiveButtonClick();
			}
			dismiss();
			break;
		}
	}

	public static StandardConfirmDialog build(Context context) {
		// The cast throws ClassCastException if the layout's root view is of another class; with a
		// null parent, the root's layout_ attributes are not applied.
		return (StandardConfirmDialog) LayoutInflater.from(context).inflate(R.layout.standard_confirm_dialog, null);
	}

	public void dismiss(){
		dialog.dismiss();
	}
	
	public void show(){
		dialog.show();
	}
	
	/**
	 * Returns this so calls can be chained; the button setters return void, so they end a chain.
	 */
	public StandardConfirmDialog setMessage(String message){
		messageView.setText(message);
		return this;
	}
	
	/**
	 * 设置否定按钮的显示文字为 text，按下它，对应的事件为 negativeButtonListener.onNegativeButtonClick()
	 * @param text 按钮展现的文字
	 * @param negativeButtonListener 按钮被点击时需要做的事情
	 */
	public void setNegativeButton(String text, OnNegativeButtonClickListener negativeButtonListener){
		// A null listener is allowed: the button then just dismisses the dialog.
		negativeButton.setText(text);
		this.negativeButtonListener = negativeButtonListener;
	}
	
	/**
	 * 设置确定按钮的显示文字为 text，按下它，对应的事件为 positiveButtonListener.onPositiveButtonClick()
	 * @param text 按钮展现的文字
	 * @param positiveButtonListener 按钮被点击时需要做的事情
	 */
	public void setPositiveButton(String text, OnPositiveButtonClickListener positiveButtonListener){
		positiveButton.setText(text);
		this.positiveButtonListener = positiveButtonListener;
	}
	
	public interface OnPositiveButtonClickListener{
		/**
		 * 对应于正确按钮被点击时要触发的动作
		 */
		void onPositiveButtonClick();
	}
	
	public interface OnNegativeButtonClickListener{
		/**
		 * 对应于否定按钮被点击时要触发的动作
		 */
		void onNegativeButtonClick();
	}
}
