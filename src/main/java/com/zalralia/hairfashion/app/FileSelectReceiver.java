package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class FileSelectReceiver extends BroadcastReceiver {

    final PublishFragment activity;

    FileSelectReceiver(PublishFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            List<String> files = intent.getStringArrayListExtra("files");
            for (int i = 0; i < files.size(); i++) {
                activity.thumbAdapter.add(activity.thumbAdapter.getCount() - 1, files.get(i));
            }
        }
    }
}
