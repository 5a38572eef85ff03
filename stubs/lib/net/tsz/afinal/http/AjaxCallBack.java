// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the afinal library is not on the
// registry): the answer of a FinalHttp request, called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
