/*
 * Takes a bridge call's method name and its JSON params text, for routing.
 */
package com.youzan.sdk.web.bridge;

/**
 * JsBridge调用的分发器
 */
public interface IBridgeDispatcher {
    void dispatch(String method, String params);
}
