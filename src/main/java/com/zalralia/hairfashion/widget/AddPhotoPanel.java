/*
 * Slide-up menu offering album, camera and cancel choices for adding a photo. onFinishInflate
 * wires the three buttons and finds the inner menu, so the panel works only when inflated from a
 * layout holding those ids. show slides the menu in from below, and each click reports a fixed
 * index to the listener before dismiss slides the menu out and hides the panel.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.zalralia.hairfashion.R;

public class AddPhotoPanel extends LinearLayout implements View.OnClickListener {

    private View menuLayout;

    private OnPanelItemSelectedListener listener;

    public AddPhotoPanel(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AddPhotoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddPhotoPanel(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.btn_pic_from_album).setOnClickListener(this);
        findViewById(R.id.btn_pic_from_camera).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // show and dismiss animate this inner view rather than the whole panel, and they use it
        // without a null check.
        menuLayout = findViewById(R.id.layout_select_menu);
    }

    @Override
    public void onClick(View v) {
        // The indices passed on are 0 for album, 1 for camera and 2 for cancel, and callers
        // compare against these numbers.
        switch (v.getId()) {
            case R.id.btn_pic_from_camera:
                if (listener != null) {
                    listener.onPanelItemSelected(1);
                }
                break;
            case R.id.btn_pic_from_album:
                if (listener != null) {
                    listener.onPanelItemSelected(0);
                }
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onPanelItemSelected(2);
                }
                break;
        }
        // Runs for every click, whether or not a listener is set, so any choice closes the panel.
        dismiss();
    }

    public void setOnPanelItemSelectedListener(OnPanelItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Only a GONE panel is animated; calling show while the panel is VISIBLE or INVISIBLE does
        // nothing.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);

            AnimationSet as = new AnimationSet(true);
            // Y goes from 1f to 0 of the menu's own height, so the menu starts one full height
            // below its place and rises into position over 300 ms.
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            ta.setDuration(300);
            as.addAnimation(ta);
            menuLayout.startAnimation(as);
        }
    }

    public void dismiss() {
        final AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        ta.setDuration(300);
        as.addAnimation(ta);
        menuLayout.startAnimation(as);
        // The panel becomes GONE only in onAnimationEnd, so it stays visible during the 300 ms
        // slide, and a later show sees GONE again.
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnPanelItemSelectedListener {
        public void onPanelItemSelected(int index);
    }
}
