/*
 * Runs off the main thread to scale each chosen image into the cache and collect the scaled paths
 * in the fragment's selectedPaths. It then sends message 0 to the fragment's handler, which
 * uploads the first path.
 */
package com.zalralia.hairfashion.app;

import android.text.TextUtils;

import com.zalralia.hairfashion.util.CommonUtils;

class CollectFilesTask implements Runnable {

    final PublishFragment outerFragment;

    CollectFilesTask(PublishFragment fragment) {
        this.outerFragment = fragment;
    }

    @Override
    public void run() {
        // The adapter's last item is the add-photo placeholder, so only count minus one entries
        // are real paths.
        for (int i = 0; i < outerFragment.thumbAdapter.getCount() - 1; i++) {
            String filePath = (String) outerFragment.thumbAdapter.getItem(i);
            filePath = CommonUtils.scaleImageFileToCache(outerFragment.context, filePath);

            // An image whose scaling returns an empty path is left out of the upload queue.
            if (!TextUtils.isEmpty(filePath)) {
                outerFragment.selectedPaths.add(filePath);
            }
        }

        outerFragment.handler.sendEmptyMessage(0);
    }
}
