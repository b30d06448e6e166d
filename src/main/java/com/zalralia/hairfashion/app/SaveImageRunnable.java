/*
 * Wraps HDImagePreview.saveImage so the save can be passed wherever a Runnable is expected.
 */
package com.zalralia.hairfashion.app;

class SaveImageRunnable implements Runnable {

    final HDImagePreview activity;

    SaveImageRunnable(HDImagePreview activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.saveImage();
    }
}
