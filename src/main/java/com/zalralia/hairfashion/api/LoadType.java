package com.zalralia.hairfashion.api;

/**
 * 加载类型
 * 
 */
public enum LoadType
{
    /**
     * 使用缓存
     */
    CACHE,
    /**
     * 下拉刷新
     */
    PULL,
    /**
     * 滚动加载
     */
    SCROLL;
}
