/*
 * Holds the fixed bridge script as a javascript: URL, returned unchanged by getInjectScript.
 */
package com.youzan.sdk.web.bridge;

/**
 * 注入页面的JsBridge脚本: window.YouzanJSBridge.call(method, params)经prompt()发给客户端,
 * trigger(event, data)在document上派发事件(event.data为数据)
 */
public final class BridgeScriptProvider {
    private static final String SCRIPT = "javascript:(function(){"
            + "if(window.YouzanJSBridge)return;"
            + "window.YouzanJSBridge={"
            + "call:function(method,params){return prompt(JSON.stringify({method:method,params:params||{}}));},"
            + "trigger:function(name,data){var e=document.createEvent('Events');e.initEvent(name,true,true);e.data=data;document.dispatchEvent(e);}"
            + "};})()";

    public String getInjectScript() {
        return SCRIPT;
    }
}
