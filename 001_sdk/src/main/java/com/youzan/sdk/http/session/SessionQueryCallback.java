/*
 * Turns an OnQuery result into an OnRegister notification. On success it treats the result as the
 * session cookie string and hands it to the WebSession before calling the wrapped callback. On
 * failure it logs the message and forwards the error.
 */
package com.youzan.sdk.http.session;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.web.WebSession;
import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

/**
 * 认证请求回调代理
 *
 * 同步session cookie
 */

public final class SessionQueryCallback implements OnQuery {
  private WebSession sessionManager;
  private OnRegister callback;

  /**
   * 认证结果回调
   *
   * @param sessionManager 用于同步session的类
   * @param callback       真正的回调
   */
  public SessionQueryCallback(WebSession sessionManager, OnRegister callback) {
    this.sessionManager = sessionManager;
    this.callback = callback;
  }

  @Override
  public final void onSuccess(Object result) {
    // Assumes the query's parser produced a String, as the cookie parser does; any other type
    // throws ClassCastException.
    String tmpCookie = (String) result;
    sessionManager.syncCookie(tmpCookie);
    // The wrapped callback is optional; with null, only the cookie sync happens.
    if (callback != null) {
      callback.onSuccess();
    }
  }

  @Override
  public final void onFailed(QueryError error) {
    YouzanLog.e(error.getMsg());
    if (callback != null) callback.onFailed(error);
  }

  private void saveSession(String tmpCookie) {
    sessionManager.syncCookie(tmpCookie);

    if (callback != null) {
      callback.onSuccess();
    }
  }
}
