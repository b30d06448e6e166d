/*
 * Lets a WeChat share report that its thumbnail image could not load.
 */
package com.zalralia.hairfashion.share;

public interface ShareCallback {
    
    public void onFailed();

}
