/*
 * A FrameLayout input dialog that is meant to be created through build, which inflates its layout.
 * When inflation finishes, onFinishInflate looks up the buttons, text box and hint, then wraps
 * this view in a Dialog that can be cancelled with back or an outside touch. Callers then set
 * button labels and listeners and call show. Confirm passes the trimmed input to the positive
 * listener and cancel calls the negative one, and both then dismiss and clear the text box.
 */
package com.zalralia.hairfashion.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.R;

/**
 * <输入对话框>
 */
public class VillageCommandInputDialog extends FrameLayout implements View.OnClickListener {

	private Button confirmButton, cancelButton;
	private EditText inputBox;
	private Context context;
	private Dialog dialog;

	private TextView hintView;

	public VillageCommandInputDialog(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public VillageCommandInputDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public VillageCommandInputDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		inputBox = (EditText) findViewById(R.id.et_inputbox);
		hintView = (TextView) findViewById(R.id.tv_hint);
		// The Dialog is created here, so show and dismiss only work on an instance whose layout
		// has finished inflating.
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		// Cancelling with back or an outside touch closes the Dialog directly, which skips both
		// listeners and the text reset in dismiss.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm:
			if (positiveButtonClickListener != null) {
				// The input is trimmed, so "  abc " arrives as "abc", and an empty box sends an
				// empty string.
				positiveButtonClickListener.onPositiveButtonClick(inputBox.getText().toString().trim());
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			if (negativeButtonClickListener != null) {
				negativeButtonClickListener.onNegativeButtonClick();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * <构造 Dialog>
	 */
	public static VillageCommandInputDialog build(Context context) {
		// Passing no parent leaves the view unattached so the Dialog can take it as its content;
		// the cast requires the layout's root element to be this class.
		return (VillageCommandInputDialog) LayoutInflater.from(context).inflate(R.layout.village_command_input_dialog, null);
	}

	/**
	 * 隐藏对话框
	 */
	public void dismiss() {
		dialog.dismiss();
		// Clearing the box after hiding lets the next show start empty.
		inputBox.setText("");
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * <setNegativeButton>
	 */
	public void setNegativeButton(String text, OnNegativeButtonClickListener onclick) {
		cancelButton.setText(text);
		negativeButtonClickListener = onclick;
	}

	/**
	 * <setPositiveButton>
	 */
	public void setPositiveButton(String text, OnPositiveButtonClickListener onclick) {
		confirmButton.setText(text);
		positiveButtonClickListener = onclick;
	}

	/**
	 * <取消按钮点击接口>
	 */
	public interface OnNegativeButtonClickListener {
		public void onNegativeButtonClick();
	}

	/**
	 * <确定按钮点击接口>
	 */
	public interface OnPositiveButtonClickListener {
		public void onPositiveButtonClick(String command);
	}

	/**
	 * Both stay null until set; a null listener is skipped, but the dialog still dismisses.
	 */
	private OnNegativeButtonClickListener negativeButtonClickListener;
	private OnPositiveButtonClickListener positiveButtonClickListener;
}
