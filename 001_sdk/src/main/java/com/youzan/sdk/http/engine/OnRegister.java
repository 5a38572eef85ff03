/*
 * Registration outcome: onSuccess carries nothing, and onFailed carries the QueryError.
 */
package com.youzan.sdk.http.engine;

/**
 * 绑定会员结果回调（主线程）
 */
public interface OnRegister {
    void onSuccess();

    void onFailed(QueryError error);
}
