package com.zenbefen.android.factory.util;

/**
 * 提供给网页调用的本地接口
 */
public interface InfoJSCallBack {

	public void callSystemInfo();

	public void callUserInfo();

	public void goOutlink(String outlink);

	public void makeTelephone(String tel);

	public void makeMail(String email);

	public void makeMsm(String tel);

	public void goUcenter();

	public void goLogin();

	public void goHome();

	public void goBack();

	public void onRefresh();

	public void hideTopView();

	public void showPhotoActionSheet();

	public void showVideoActionSheet();

	public void sharePlatsAction(String title, String content_url, String pic);

	public void checkLoginAction();

	public void callLocation();

	public void installApp(String url);

	public void openApp(String packageName, String mainActivity);

	public boolean getAppState(String packageName);

	public void makeTel(String tel);

	public void goToMap(String address, String lat, String lng, String name);

	public void hgPay(String param, String type);

	public void appALiPay(String order_id);

	public void appWXPay(String param);

}
