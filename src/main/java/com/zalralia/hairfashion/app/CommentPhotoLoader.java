/*
 * Runnable that scales each chosen comment photo to a cached copy, collects the non-empty
 * resulting paths in owner.picturePaths and then sends message 0 to owner.handler.
 */
package com.zalralia.hairfashion.app;

import android.text.TextUtils;

import com.zalralia.hairfashion.util.CommonUtils;

class CommentPhotoLoader implements Runnable {

    final Comment owner;


    CommentPhotoLoader(Comment owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        // Stopping at count minus one skips the adapter's last item, the slot CommentPhotoReceiver
        // keeps at the end.
        for (int i = 0; i < owner.photoAdapter.getCount() - 1; ++i) {
            String picturePath = (String) owner.photoAdapter.getItem(i);

            String thumb = CommonUtils.scaleImageFileToCache(owner.getApplicationContext(), picturePath);
            if (!TextUtils.isEmpty(thumb)) {
                owner.picturePaths.add(thumb);
            }
        }

        owner.handler.sendEmptyMessage(0);
    }
}
