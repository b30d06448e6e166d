/*
 * Closes the image grid activity when any broadcast this receiver is registered for arrives,
 * without reading the intent.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImgsFinishReceiver extends BroadcastReceiver {

    final ImgsActivity activity;

    ImgsFinishReceiver(ImgsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
