/*
 * Reports a failed image save on HDImagePreview: the loading dialog is dismissed first, then a
 * toast tells the user.
 */
package com.zalralia.hairfashion.app;

import com.zalralia.hairfashion.util.ToastUtil;

class SaveFailedRunnable implements Runnable {

    final HDImagePreview activity;

    SaveFailedRunnable(HDImagePreview activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity.getApplicationContext(), "图片保存失败");
    }
}
