/*
 * Adds newly picked photo paths from a broadcast to the Comment screen's photo adapter when the
 * intent's type extra is 2; any other type is ignored.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class CommentPhotoReceiver extends BroadcastReceiver {

    final Comment owner;

    CommentPhotoReceiver(Comment owner) {
        this.owner = owner;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case 2: {
                List<String> files = intent.getStringArrayListExtra("files");

                for (int i = 0; i < files.size(); ++i) {
                    // Inserting at count minus one keeps the last item at the end, e.g. one item
                    // plus files a, b gives a, b, then that item.
                    owner.photoAdapter.add(owner.photoAdapter.getCount() - 1, files.get(i));
                }
                break;
            }
        }
    }
}
