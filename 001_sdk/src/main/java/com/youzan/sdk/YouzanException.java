/*
 * A checked exception that keeps its message in a field and returns it through getMsg.
 */
package com.youzan.sdk;

/**
 * 有赞SDK异常，消息由getMsg()取得
 */
public class YouzanException extends Exception {
    private final String msg;

    public YouzanException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
