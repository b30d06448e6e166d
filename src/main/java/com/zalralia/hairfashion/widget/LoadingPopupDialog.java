/*
 * Modal loading popup: once inflated, the view wraps itself in a Dialog that neither back nor an
 * outside tap can close, so only dismiss() removes it.
 */
package com.zalralia.hairfashion.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.R;

public class LoadingPopupDialog extends FrameLayout {

    private Context context;
    private Dialog dialog;

    private TextView messageText;

    public LoadingPopupDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingPopupDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LoadingPopupDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageText = (TextView) findViewById(R.id.tv_message);

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    /**
     * messageText is found in onFinishInflate, so this works only on an inflated instance; it
     * returns this so a message can be set and shown in one chain.
     */
    public LoadingPopupDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }
}
