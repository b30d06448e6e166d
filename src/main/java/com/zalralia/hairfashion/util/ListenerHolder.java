/*
 * Holds one listener of the empty Listener marker type; each set replaces the previous listener.
 */
package com.zalralia.hairfashion.util;

/**
 * 监听项持有者
 * 
 */
public class ListenerHolder {

    private static final String TAG = ListenerHolder.class.getSimpleName();

    public interface Listener {
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
