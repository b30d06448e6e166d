/*
 * Chooses the WeChat scene that a shared web page goes to: a chat session or the timeline.
 */
package com.zalralia.hairfashion.share;

public enum ShareChannel {
    
    WECHAT_SESSION,
    WECHAT_TIMELINE,
    ;

}
