/*
 * A marker interface with no methods, implemented by ImgsActivityRef.
 */
package com.zalralia.hairfashion.app;

public interface ImgsBridge {

}
