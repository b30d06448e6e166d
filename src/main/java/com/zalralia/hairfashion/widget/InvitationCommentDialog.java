/*
 * Menu of comment and report actions for one invitation, shown inside its own Dialog. build
 * inflates the layout, and onFinishInflate then wraps the view in a cancelable Dialog, so show and
 * dismiss work only on an instance made this way. The setters return this for chaining, and a
 * click on either item passes its view id and the stored invitation to the listener before the
 * dialog closes.
 */
package com.zalralia.hairfashion.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.InvitationInfo;

public class InvitationCommentDialog extends FrameLayout implements View.OnClickListener {

    private Context context;
    private Dialog dialog;

    private OnInvitationCommentDialogMenuClickListener menuClickListener;

    private InvitationInfo invitationInfo;

    public InvitationCommentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public InvitationCommentDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InvitationCommentDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);

        // Dialog needs the context given at inflation. Tapping outside or pressing back closes the
        // dialog without calling the listener.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        if (menuClickListener != null) {
            // The listener tells the two items apart by viewId, and invitationInfo is null unless
            // setInvitationInfo ran first.
            menuClickListener.OnInvitationCommentDialogMenuClick(v.getId(), invitationInfo);
        }
        dismiss();
    }

    public static InvitationCommentDialog build(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires the layout's root to be this class; inflating with a null root leaves
        // the view free for the Dialog to host.
        return (InvitationCommentDialog) inflater.inflate(R.layout.invitation_comment_dialog, null);
    }

    public InvitationCommentDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    public InvitationCommentDialog show() {
        dialog.show();
        return this;
    }

    public InvitationCommentDialog setInvitationInfo(InvitationInfo invitationInfo) {
        this.invitationInfo = invitationInfo;
        return this;
    }

    public InvitationCommentDialog setOnInvitationCommentDialogMenuClickListener(OnInvitationCommentDialogMenuClickListener listener) {
        this.menuClickListener = listener;
        return this;
    }

    public interface OnInvitationCommentDialogMenuClickListener {
        public void OnInvitationCommentDialogMenuClick(int viewId, InvitationInfo invitationInfo);
    }
}
