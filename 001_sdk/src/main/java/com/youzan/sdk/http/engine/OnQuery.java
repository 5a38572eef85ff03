/*
 * Each ResponseParser.post delivers one of these on the main thread.
 */
package com.youzan.sdk.http.engine;

/**
 * 请求结果回调（主线程）
 */
public interface OnQuery {
    void onSuccess(Object result);

    void onFailed(QueryError error);
}
