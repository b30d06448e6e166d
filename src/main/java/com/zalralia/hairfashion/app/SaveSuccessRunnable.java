/*
 * Runs after an HD preview image has been saved. It dismisses the activity's loading dialog and
 * shows a long toast naming the saved file path.
 */
package com.zalralia.hairfashion.app;

import android.widget.Toast;

import com.zalralia.hairfashion.util.ToastUtil;

class SaveSuccessRunnable implements Runnable {

    final HDImagePreview activity;

    private final String savedFilePath;

    SaveSuccessRunnable(HDImagePreview activity, String savedFilePath) {
        this.activity = activity;
        this.savedFilePath = savedFilePath;
    }

    @Override
    public void run() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "图片已保存到" + savedFilePath, Toast.LENGTH_LONG);
    }
}
