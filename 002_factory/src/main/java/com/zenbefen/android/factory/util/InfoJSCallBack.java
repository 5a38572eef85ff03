/*
 * Lists the native actions a page's script can ask for, from navigation, calls and mail to media
 * pickers, sharing, location, app install and launch, maps and payment. Only getAppState returns a
 * value; every other method acts by side effect.
 */
package com.zenbefen.android.factory.util;

/**
 * 提供给网页调用的本地接口
 */
public interface InfoJSCallBack {

	void callSystemInfo();
	void callUserInfo();
	void goOutlink(String outlink);
	void makeTelephone(String tel);
	void makeMail(String email);
	void makeMsm(String tel);
	void goUcenter();
	void goLogin();
	void goHome();
	void goBack();
	void onRefresh();
	void hideTopView();
	void showPhotoActionSheet();
	void showVideoActionSheet();
	void sharePlatsAction(String title, String content_url, String pic);
	void checkLoginAction();
	void callLocation();
	void installApp(String url);
	void openApp(String packageName, String mainActivity);
	boolean getAppState(String packageName);
	void makeTel(String tel);
	void goToMap(String address, String lat, String lng, String name);
	void hgPay(String param, String type);
	void appALiPay(String order_id);
	void appWXPay(String param);
}
