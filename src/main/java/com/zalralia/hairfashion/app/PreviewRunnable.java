package com.zalralia.hairfashion.app;

class PreviewRunnable implements Runnable {

    final HDImagePreview activity;

    PreviewRunnable(HDImagePreview activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.saveImage();
    }
}
