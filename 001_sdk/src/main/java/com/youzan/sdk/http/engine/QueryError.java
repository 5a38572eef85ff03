/*
 * Holds one failure message for the OnQuery and OnRegister callbacks.
 */
package com.youzan.sdk.http.engine;

/**
 * 请求失败信息
 */
public class QueryError {
    private final String msg;

    public QueryError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
