/*
 * Receives a broadcast that lists picked image files and inserts each one into the publish
 * fragment's thumbnail adapter, ahead of the trailing add-photo placeholder.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class FileSelectReceiver extends BroadcastReceiver {

    final PublishFragment fragment;

    FileSelectReceiver(PublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        // Only type 1 carries a file list; broadcasts of any other type are ignored.
        if (type == 1) {
            List<String> files = intent.getStringArrayListExtra("files");
            for (int i = 0; i < files.size(); i++) {
                // Inserting at count minus one each time keeps the order and keeps the placeholder
                // last. For example, [a, null] with files x, y becomes [a, x, y, null].
                fragment.thumbAdapter.add(fragment.thumbAdapter.getCount() - 1, files.get(i));
            }
        }
    }
}
