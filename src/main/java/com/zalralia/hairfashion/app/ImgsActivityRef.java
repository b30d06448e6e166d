/*
 * Wraps a reference to the image grid activity behind the ImgsBridge interface; it adds no
 * behaviour of its own.
 */
package com.zalralia.hairfashion.app;

class ImgsActivityRef implements ImgsBridge {

    final ImgsActivity activity;

    ImgsActivityRef(ImgsActivity activity) {
        this.activity = activity;
    }
}
