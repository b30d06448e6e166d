/*
 * Closes the image folder list activity when any broadcast this receiver is registered for
 * arrives; the intent's contents are not read.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {

    final ImgFileListActivity activity;

    FinishReceiver(ImgFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
