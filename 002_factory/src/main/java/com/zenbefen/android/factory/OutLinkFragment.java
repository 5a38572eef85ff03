/*
 * Hosts one WebView page inside the app, either a module's outside link or a configured "about us"
 * text, and bridges its JavaScript to native login, location, phone, pay, share, app-install and
 * file-upload features. getContentView inflates and injects the views and wraps the WebView in a
 * YouzanBridge; onStart then calls loadData after 500 ms until a page is shown, and loadData ends
 * in showData, which loads currentUrl. Every finished page sends its HTML to HtmlHandler.show,
 * whose script rewires forms with file inputs: picking a file runs chooseFile, then
 * onActivityResult stores the path in fileMap and draws a preview. Submitting runs uploadFormFile,
 * getFormValue, getSerializValue and finally uploadFormData, which posts the fields and files.
 * mUrl, currentUrl, dataIsInView, currentClickTag, currentClickImg and fileMap are shared between
 * these steps.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.unionpay.UnionpayUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HandlerWebAppUtil;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.youzan.AppPayEvent;
import com.zenbefen.android.factory.util.youzan.ShareEvent;
import com.zenbefen.android.factory.util.youzan.UserEvent;
import com.zenbefen.android.factory.utils.WXPayUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MyWebView;
import com.zenbefen.android.factory.views.WebScrollerView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Can be built with a URL, or with no arguments and the URL read from the "outLink" argument; the
 * ModuleBackEvent methods right2Left and left2Right do nothing here.
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams", "NewApi", "HandlerLeak" })
public class OutLinkFragment extends BaseSimpleFragment implements ModuleBackEvent {

	// Filled by Injection.init from dataView by field name, so it is null until getContentView has
	// run that step.
	@InjectByName
	private MyWebView web_view;
	// The inflated outlink_webview layout; it holds every @InjectByName view and goes in at child
	// index 0 of the main layout.
	private View dataView;
	// Set true when a page finishes or the configured-URL response is handled, and set false again
	// in onPageStarted; onStart only schedules loadData while it is false.
	private boolean dataIsInView = false;
	// Root URL of the module: from the constructor, else the "outLink" argument, else the "url"
	// field of the webview_url API response. Back handling reloads it, and isOwnPage compares
	// hosts against it.
	private String mUrl;

	@InjectByName
	private ProgressBar progress;

	@InjectByName
	private LinearLayout request_layout;

	// Edge strips over the page: a fling on the left strip runs the fragment's goBack, and a fling
	// on the right strip calls rightClick on the activity.
	@InjectByName
	private View webview_gesture_left;
	@InjectByName
	private View webview_gesture_right;

	// Same object as actionBar, kept so hideTopView can hide the title bar.
	private View header;
	
	private WebScrollerView swipe_container;
	
	// Created on the main thread with the fragment, so the JavaScript interface methods, which
	// WebView calls off the main thread, post through it before touching views. Message 1 reloads
	// htmlString with currentUrl as the base URL.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				web_view.loadDataWithBaseURL(currentUrl, htmlString,
						"text/html", "UTF-8", "");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 反馈表单数据保存
	 */
	private String htmlString;
	// Kept as a field so the finally block in onActivityResult can close it; it is only queried
	// for non-file URIs below KitKat.
	private Cursor cursor;
	// Target of the form upload, set by getFormValue and read by uploadFormData.
	private String actionUrl;

	
	// Form field name to local file path; onActivityResult fills it under currentClickTag, and
	// uploadFormData sends each entry as a file part.
	private Map<String, String> fileMap = new HashMap<String, String>();

	// Name of the file input last clicked, set by chooseFile; it is the key used in fileMap.
	private String currentClickTag;

	// Class and id suffix of that input's preview box, such as "0_img" for the first file input.
	private String currentClickImg;

	// True while the CLEAR_VIEW button is on the action bar, so updateImageState adds it only once
	// per stretch of back history.
	private boolean btnChanged = false;

	// URL of the page now showing; onPageStarted updates it, showData reloads it and popMenu
	// shares it.
	private String currentUrl;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView cannot be used after destroy, and any delayed runnables still pending still
		// point at it.
		web_view.destroy();
		LogUtil.log("web module destory");
	}

	// Request code for OutLinkMenuActivity; when it returns, the page is reloaded through
	// showData.
	public final static int CHANGESIZE_RESULTCODE = 2; 
	// Request code for the attachment picker opened by chooseFile.
	private static final int FILECHOOSER_RESULTCODE = 1;

	// Id of the left-side cancel view that updateImageState adds; onMenuClick gets it as a menu
	// id.
	private static final int CLEAR_VIEW = 11;
	
	// When set, onActivityResult passes it the picked Uri (or null when cancelled) and then clears
	// it.
	private ValueCallback<Uri> mUploadMessage;
	// From API 19 on, picked content URIs are turned into paths by ImagePathUtil and not by a
	// MediaStore query.
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	private UnionpayUtil unionpayUtil;
	private YouzanBridge bridge;
	// Turns true once any started URL contains "_outlink=true" and is never set back to false.
	// From then on, each page start shows the loading layout and HtmlHandler hides page blocks.
	private boolean isMeituanUrl;
	
	// Used when the framework recreates the fragment; mUrl then comes from the "outLink" argument
	// in getContentView.
	public OutLinkFragment() {
	}

	// currentUrl starts equal to mUrl, so the first showData loads this URL.
	public OutLinkFragment(String mUrl) {
		this.mUrl = mUrl;
		currentUrl = this.mUrl;
	}
	
	// Logs an analytics event named by sign when sign is set, and gets the UnionpayUtil that the
	// union-pay calls and the results of unknown request codes rely on.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(sign)) {
			UmengUtil.onEvent(mContext, sign);
		}
		unionpayUtil = UnionpayUtil.getInstance(mContext);
	}

	// Order matters here: Injection.init must run before any use of web_view, progress or the
	// gesture views, and setListener must run after it.
	@Override
	protected View getContentView(LayoutInflater inflater) {
		// 初始化主页面view
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
				R.layout.main_layout, null);
		// 设置主页面背景颜色，默认为白色
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		// 初始化页面基础模块
		initBaseViews(mContentView);
		// Lets hideTopView hide the bar built by initBaseViews.
		header = actionBar;
		// 初始化布局文件
		dataView = inflater.inflate(R.layout.outlink_webview, null);
		// Only when no URL came through the constructor; getArguments() must then hold "outLink".
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = getArguments().getString("outLink");
			currentUrl = mUrl;
		}
		// 初始化注解工具
		Injection.init(this, dataView);
		
		// Keeps the default user agent and appends the app's own token, separated by one space.
		String userAgent = web_view.getSettings().getUserAgentString();
		web_view.getSettings().setUserAgentString(userAgent+" "+ Util.getUserAgent());
		
		// The bridge installs GeoClient and OnWebViewClient on the WebView; ShareEvent, UserEvent
		// and AppPayEvent handle the SDK's page events for this module sign.
		bridge = YouzanBridge.build(mActivity, web_view)
                .setChromeClient(new GeoClient())
                .setWebClient(new OnWebViewClient())
                .create();
		
		bridge.add(new ShareEvent(true))
              .add(new UserEvent(sign))
              .add(new AppPayEvent(sign));
		
		// 设置进度条颜色为主题色
		ClipDrawable d = new ClipDrawable(new ColorDrawable(
				ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
						"colorScheme/main", "#ffffff")), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		// A horizontal ClipDrawable anchored left shows only the filled share of the theme colour
		// as the progress level rises.
		progress.setProgressDrawable(d);

		// Index 0 puts the web content under the base views added earlier, such as the loading and
		// failure layouts.
		mContentView.addView(dataView, 0);
		// Puts the loading animation into request_layout, which onPageStarted shows and
		// onPageFinished hides.
		ConfigureUtils.getLoadingGifView(mContext, request_layout);
		// Also runs after injection, because it attaches listeners to injected views.
		setListener();

		return mContentView;
	}

	/**
	 * 初始化页面title部分
	 */
	@Override
	protected void initActionBar() {
		// In a WebActivity the bar gets a back icon, menu 0 (share), theme colours and status-bar
		// tint. Elsewhere the base bar is kept, menu 1 is swapped for menu 0, and any page title
		// already loaded is shown.
		if (getActivity() instanceof WebActivity) {
			actionBar.setActionView(R.drawable.nav_back_selector);
			actionBar.addMenu(0, R.drawable.outlink_menu_selector);
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
			// 设置页面title的背景颜色，默认为白色
			actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(
					ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
			actionBar.setTitleColor(ConfigureUtils.getMultiColor(
					ConfigureUtils.template_map, "moduleNavTitleColor",
					"#ffffff"));
			
			// Tint set-up is only done here for the WebActivity case; the other case relies on the
			// base initActionBar.
			tintManager = Util.initBarForLollipop(getActivity(), 0, statusBar, sign);
			Util.enabledSystemBarTintManager(tintManager, mActivity, statusBar, true);
		} else {
			super.initActionBar();
			actionBar.removeMenu(1);
			actionBar.addMenu(0, R.drawable.outlink_menu_selector);
		}

		if (!TextUtils.isEmpty(web_view.getTitle())) {
			setHeaderText(web_view.getTitle());
		}
	}

	// -2 is the back button, 0 the share menu and CLEAR_VIEW the cancel view. Each back path first
	// leaves a WebActivity; otherwise a tabbed-home module outside "more" goes back to mUrl and
	// any other case is handled by the base class.
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:// 返回按钮
			
			// Steps back through web history before any module-level back handling.
			if (web_view.canGoBack()) {
				 web_view.goBack();
			} else {

				if (getActivity() instanceof WebActivity) {
					goBack();
					break;
				} 
				// 判断主页导航类型样式
				if (ConfigureUtils.getMainUI() == MainUI.tabbed
						&& !ConfigureUtils.isMoreModule(sign)) {
					// A tab module cannot be closed, so it reloads its root page; 1000 ms later
					// the back list is cleared and the buttons refreshed, which gives the reload
					// time to start first.
					web_view.loadUrl(mUrl);
					// 将历史记录清除
					web_view.postDelayed(new Runnable() {
						@Override
						public void run() {
							web_view.clearHistory();
							updateButton();
						}
					}, 1000);
				} else {
					super.onMenuClick(-2, v);
				}
			}

			break;

		// Share asks the page, through popMenu, to call sharePlatsAction with its title and URL.
		case 0:// 导航右侧按钮 	
			popMenu();
			break;
		// Same as back once web history is empty, but it skips the history step, so it always
		// returns to the module root or leaves.
		case CLEAR_VIEW: {// 历史清除按钮
			if (getActivity() instanceof WebActivity)  {
				goBack();
				break;
			} 
			// 判断主页导航类型样式
			if (ConfigureUtils.getMainUI() == MainUI.tabbed
					&& !ConfigureUtils.isMoreModule(sign)) {
				web_view.loadUrl(mUrl);
				web_view.postDelayed(new Runnable() { // 将历史清除
					@Override
					public void run() {
						web_view.clearHistory();
						updateButton();
					}
				}, 1000);
			} else {
				super.onMenuClick(-2, v);
			}
		}
			break;
		// Other menu ids close a WebActivity; in other hosts they go to the base class.
		default:
			if (getActivity() instanceof WebActivity) {
				goBack();
				break;
			} 
			super.onMenuClick(mid, v);
			break;
		}
	}

	// Returns the text for key; if that text is a JSON object, it recurses into that object with
	// the same key. For {"a":{"a":"x"}} and key "a" it returns "x". Text starting with '[' is
	// returned as it is, and a JSONException is printed and leaves the last text found.
	public String RecursionJson(JSONObject jsonObject, String key) {

		String string = JsonUtil.parseJsonBykey(jsonObject, key);
		try {
			if (!TextUtils.isEmpty(string) && string.startsWith("{")) {
				string = RecursionJson(jsonObject.getJSONObject(key), key);
			} else if (!TextUtils.isEmpty(string) && string.startsWith("[")) {
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				for (int i = 0, length = jsonArray.length(); i < length; i++) {

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	// The 500 ms delay defers the first load until the view is in place; a page already shown is
	// not reloaded, and the action-bar buttons are refreshed on every start.
	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 500);
		}
		updateButton();
	}

	// Keeps the WebView's own pause state in step with the fragment.
	@Override
	public void onResume() {
		super.onResume();
		web_view.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		web_view.onPause();
	}

	/**
	 * 用于获取表单信息
	 * 
	 */
	private void getFormValue(String url) {
		// An empty link is logged and nothing is submitted.
		if (TextUtils.isEmpty(url)) {
			Util.log("web", "反馈表单链接为空！");
			return;
		}
		actionUrl = (url.startsWith("http://") || url.startsWith("https://")) ? url
				: ("http://" + url);
		// Uses the page's jQuery to serialize the first form and returns the string to
		// MyJavaScript.getSerializValue, which goes on to uploadFormData.
		String js = "javascript:(function(){window.android.getSerializValue($('form').serialize())})()";
		web_view.loadUrl(js);
	}

	/**
	 * 提交表单
	 * 
	 */
	private void uploadFormData(String params) {

		// Form fields travel in the query string and files in the body: with params "a=1&b=2", the
		// post goes to actionUrl + "?a=1&b=2".
		String url = actionUrl + "?" + params;

		AjaxParams prams = new AjaxParams();
		// If any stored file cannot be opened, a toast is shown and nothing is posted; the
		// progress dialog is only created after every file is found.
		Set<String> keys = fileMap.keySet();
		for (String s : keys) {
			try {
				prams.put(s, new File(fileMap.get(s)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showToast("附件读取失败", 0);
				return;
			}
		}
		final ProgressDialog mDialog = MMProgress.showProgressDlg(mContext,
				null, "正在提交数据，请稍候...", true, false, null);

		FinalHttp fh = new FinalHttp();
		fh.post(url, prams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				// The response is treated as script: script tags are removed and the rest runs in
				// the page.
				if (Util.isValidData(mContext, t)) {
					t = t.replace("<script>", "").replace("</script>", "");

					web_view.loadUrl("javascript:(function(){" + t + "})()");

					// A response mentioning "feedback_id" means the feedback was saved, so the
					// current page is reloaded.
					if (t.contains("feedback_id")) {
						showData();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}

				// Without a connection a fixed message is shown; otherwise the server message is
				// shown when there is one.
				if (!Util.isConnected()) {
					showToast(getString(R.string.no_connection), 0);
				} else if (!TextUtils.isEmpty(strMsg)) {
					showToast(strMsg, 0);
				} 
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadData() {
		// Shows the loading layout before either branch starts its request.
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);

		// 判断是否为关于我们
		if (module_data != null
				&& ConfigureUtils.isAboutUs(ConfigureUtils.getMultiValue(module_data,
						"attrs/module_type", ""))) {
			// "About us" modules load HTML text, not a URL: the reply has &lt; and &gt; decoded,
			// backslashes removed and a style block put in front, then it is loaded with no base
			// URL.
			mUrl = ConfigureUtils.getAboutUsUrl();
			mDataRequestUtil.request(mUrl, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String t) {
					try {
						t = "<style>*{background: none;} body, body.small{margin:0;padding-top:0; padding-left:10px; padding-right:10px; font-size:16px; line-height:1.5;word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}</style>"
							+ t.replace("&lt;", "<").replace("&gt;", ">").replace("\\", "");
						web_view.loadDataWithBaseURL(null, t, "text/html",
								"utf-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With the text shown, the page counts as loaded, so onStart will not request
					// it again.
					dataIsInView = true;
					if (TextUtils.isEmpty(mUrl)) {
						mRequestLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.VISIBLE);
					} else {
						mRequestLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.GONE);
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					// The activity may have closed while the request ran; the views are then left
					// alone.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// Registers HtmlHandler as window.handler and MyJavaScript as window.android; the page
			// scripts built in this class call both names.
			web_view.addJavascriptInterface(new HtmlHandler(), "handler");
			web_view.getSettings().setUseWideViewPort(true);
			web_view.getSettings().setJavaScriptEnabled(true);
			web_view.getSettings().setLoadWithOverviewMode(true);
			web_view.getSettings().setBuiltInZoomControls(false);
			web_view.getSettings().setDomStorageEnabled(true);
	
			web_view.addJavascriptInterface(new MyJavaScript(), "android");
			web_view.setDownloadListener(new MyDownLoadListener());
			
			web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			web_view.getSettings().setDatabaseEnabled(true);
			// Geolocation data is kept in the app-private "database" directory.
			String dir = mContext.getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			web_view.getSettings().setGeolocationDatabasePath(dir);
			web_view.getSettings().setGeolocationEnabled(true);
			web_view.getSettings().setDomStorageEnabled(true);
	
			// No link is known, so the module's webview_url API is asked, with "&m_id=" appended
			// to the configured URL.
			if (TextUtils.isEmpty(mUrl)) {
				String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
						"webview/webview_url") + "&m_id=";
				mDataRequestUtil.request(url,
						new DataRequestUtil.SuccessResponseListener() {
	
							@Override
							public void successResponse(String t) {
	
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
	
								try {
									JSONObject object = new JSONObject(t);
									// The "url" field becomes both the root and the current URL
									// before showData loads it; an empty field leads to the
									// failure layout below.
									currentUrl = mUrl = JsonUtil.parseJsonBykey(object, "url");
									showData();
									
								} catch (JSONException e) {
									e.printStackTrace();
								} 
								dataIsInView = true;
								if (TextUtils.isEmpty(mUrl)) {
									mRequestLayout.setVisibility(View.GONE);
									mLoadingFailureLayout.setVisibility(View.VISIBLE);
								} else {
									mRequestLayout.setVisibility(View.GONE);
									mLoadingFailureLayout.setVisibility(View.GONE);
								}
								
							}
						}, new DataRequestUtil.ErrorResponseListener() {
	
							@Override
							public void errorResponse(String error) {
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
								mRequestLayout.setVisibility(View.GONE);
								mLoadingFailureLayout.setVisibility(View.VISIBLE);
							}
						});
			} else {
				// A link is already known, so the loading layouts are hidden and the page is
				// loaded at once.
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				showData();
			}
		}
	}
	
	/**
	 * 根据当前webview是否能够继续返回 判断左上角按钮的显示状态
	 */
	private void updateImageState() {
		
		// A new 45 dp ImageView is built on every call but only added when the state changes: it
		// is added on the first call that finds back history and removed whenever there is none.
		ImageView v = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.toDip(45), LinearLayout.LayoutParams.MATCH_PARENT);

		v.setLayoutParams(params);
		v.setImageResource(R.drawable.web_cancle_selector);

		if (!btnChanged && web_view.canGoBack()) {
			btnChanged = true;
			actionBar.addLeftView(CLEAR_VIEW,v);
		} else if (!web_view.canGoBack()) {
			btnChanged = false;
			actionBar.removeLeftView(CLEAR_VIEW);
		}
	}

	/**
	 * 右上角分享按钮点击事件
	 */
	private void popMenu() {
		// Goes through the page's window.android object, so the share menu opens through
		// sharePlatsAction with the quoted title, currentUrl and an empty picture.
		String title = web_view.getTitle();
		web_view.loadUrl("javascript:window.android.sharePlatsAction(" + JSONObject.quote(title)
				+ ",'" + currentUrl + "','')");
	}

	/**
	 * 设置左右滑动事件
	 */
	private void setListener() {
		// Each strip returns true from onTouch, so it keeps every touch it gets and only flings do
		// anything.
		@SuppressWarnings("deprecation")
		GestureDetector mygesture = new GestureDetector(mContext,
				new GestureDetector.OnGestureListener() {

					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						goBack();
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});
		// A fling on the left strip runs the fragment's own goBack, not the one in the script
		// interface.
		webview_gesture_left.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mygesture.onTouchEvent(event);
				return true;
			}
		});
		// The hosting activity must implement HomeEvent, or the cast in onFling throws.
		webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector rightGesture = new GestureDetector(mContext,
						new GestureDetector.OnGestureListener() {

							public boolean onSingleTapUp(MotionEvent e) {
								return false;
							}

							@Override
							public void onShowPress(MotionEvent e) {
							}

							@Override
							public boolean onScroll(MotionEvent e1,
									MotionEvent e2, float distanceX,
									float distanceY) {
								return false;
							}

							@Override
							public void onLongPress(MotionEvent e) {
							}

							@Override
							public boolean onFling(MotionEvent e1,
									MotionEvent e2, float velocityX,
									float velocityY) {
								((HomeEvent) getActivity()).rightClick();
								return false;
							}

							@Override
							public boolean onDown(MotionEvent e) {
								return false;
							}
						});
			public boolean onTouch(View v, MotionEvent event) {
				rightGesture.onTouchEvent(event);
				return true;
			}
		});
		// Tapping the failure layout runs the whole load again.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadData();
			}
		});

		// Replaces the client that the bridge installed with a new OnWebViewClient instance.
		web_view.setWebViewClient(new OnWebViewClient());
	}

	// FILECHOOSER_RESULTCODE stores and previews the picked file, CHANGESIZE_RESULTCODE reloads
	// the page, and every other code is handed to the union-pay result handler.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			
			ContentResolver cr = mContext.getContentResolver();
			// A cancelled picker has no data, so fileMap is left as it was.
			if (data != null && data.getData() != null) {
				try {

					Uri uri = data.getData();

					String[] filePath = { MediaStore.Images.Media.DATA };
					String fileUrl = null;

					if (data.getData() != null
							&& data.getData().toString()
									.startsWith("file:///")) {
						fileUrl = data.getData().toString().split("///")[1];
						fileMap.put(currentClickTag, fileUrl);
					} else if (mIsKitKat) {
						fileUrl = ImagePathUtil.getPath(mContext, uri);
						fileMap.put(currentClickTag, fileUrl);
					} else {
						// Below KitKat the path is read from the MediaStore DATA column of the
						// first row.
						cursor = cr.query(uri, filePath, null, null, null);
						cursor.moveToFirst();
						fileUrl = cursor.getString(cursor
								.getColumnIndex(filePath[0]));
						fileMap.put(currentClickTag, fileUrl);
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// Images give a scaled bitmap; when that fails the file is treated as a video
					// and its full-screen thumbnail is used.
					Bitmap bitmap = HandlerImage.getSmallBitmap(fileUrl);
					if (bitmap == null) {
						bitmap = ThumbnailUtils.createVideoThumbnail(
								fileUrl, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
					}

					// The preview is sent as a PNG data URI, so the page never reads the file
					// itself.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					String base = Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);

					// Sets the preview image and shows it both in the top page, by class, and in
					// every iframe, by the id and "box_" id made by HtmlHandler's script.
					String js = "javascript:(function(){  var img_name = '"
							+ currentClickImg
							+ "'; $('.'+img_name).find('img').attr('src', 'data:image/png;base64,"
							+ base
							+ "'); $('.'+img_name).show();"
							+ "var wid = document.getElementsByTagName('iframe');if(wid.length){for(k=0 ; k<wid.length ; k++){wid[k].contentWindow.document.getElementById(img_name).src='data:image/png;base64,"
							+ base
							+ "';wid[k].contentWindow.document.getElementById('box_' + img_name).style.display='block';}}"
							+ "})()";

					web_view.loadUrl(js);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Any failure above is printed and ignored, but the cursor is still closed.
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// The rest only runs for a pending WebView file callback; data is checked for null
			// before getData is called.
			if (null == mUploadMessage)
				return;
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null
					: data.getData();
			if (result != null) {
				mUploadMessage.onReceiveValue(result);
			} else {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = null;

		} else if (requestCode == CHANGESIZE_RESULTCODE) {
			// The share menu may change text size, so the page is loaded again.
			showData();
		}else{
			// Payment result codes end up here.
			handlerPayInvoke(data);
		}
	}

	private class OnWebViewClient extends YouzanWebClient {

		/**
		 * Returning true keeps the load from going ahead in the WebView; false lets the WebView
		 * load the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// These pay URLs are left to the YouzanWebClient.
			if (url.startsWith("weixin://wap/pay?")) {
				// 处理特殊的url跳转
				return super.shouldOverrideUrlLoading(view, url);
			}

			// 电话处理
			if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
				// A tel: link asks for confirmation and then opens the dialer with the number,
				// without calling it; true is returned so the WebView never loads it.
				final String tel = url.replace("tel:", "");
				MMAlert.showAlert(mContext, null, "确认拨打" + tel + "?", "拨打电话",
						null, null, new MMAlert.OnDialogClick() {
							@Override
							public void onOkListener(String content) {
								Intent phoneIntent = new Intent(
										Intent.ACTION_DIAL,
										Uri.parse(url));
								startActivity(phoneIntent);
							}

							@Override
							public void onClickPreListener(EditText et) {
							}

							@Override
							public void onCancelListener(EditText et) {
							}
						}, true);
			} else {
				// The hit test tells taps on links apart from other navigations.
				WebView.HitTestResult hit = web_view.getHitTestResult();
				if (null != hit) {
					int hitType = hit.getType();
					if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
						// A tapped link carrying "_ddtarget=push" opens through app navigation;
						// other tapped links load in this view.
						if (url.contains("_ddtarget=push")) {
							Go2Util.goTo(mContext, null, url, null, null);
						}else {							
							view.loadUrl(url);
						}
						return true;
					} else if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
						return false;
					}
				}
				// Other hit types go to the YouzanWebClient.
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Tracks the page now loading so share and reload use it, and marks the page as not
			// shown.
			currentUrl = url;
			dataIsInView = false;
			// Once a started URL has this marker, the flag stays set for every later page.
			if (url.contains("_outlink=true")) {
				isMeituanUrl = true;
			}
			if (isMeituanUrl) {
				request_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dataIsInView = true;
			LogUtil.log("url:%0", url);
			// Sends the whole page HTML to HtmlHandler.show, which injects the form scripts and
			// picks the layer type.
			view.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
			// After 400 ms the page title and buttons are refreshed, since the title may not be
			// ready yet.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					String title = web_view.getTitle();
					if (!TextUtils.isEmpty(title)) {
						setHeaderText(title);
					}
					updateButton();

				}
			}, 400);
			
			// The loading layout is hidden 100 ms after the page finishes.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Util.setVisibility(request_layout, View.GONE);
				}
			}, 100);
			if (swipe_container != null) {
				swipe_container.stopRefresh();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			updateButton();
		}
	}

	// Reloads currentUrl after 100 ms and does nothing when it is empty. The Handler binds to the
	// calling thread's looper, so it must be called from a looper thread such as the main thread.
	private void showData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (!TextUtils.isEmpty(currentUrl)) {
					web_view.loadUrl(currentUrl);
				}
			}
		}, 100);
	}

	// Posted to the main handler, so it can be called from any thread.
	public void setHeaderText(final String txt) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				actionBar.setTitle(txt);
				actionBar.update();
			}
		});
		
	}

	/**
	 * 更新当前按钮
	 */
	public void updateButton() {
		// Pages opened in a WebActivity, and modules with no root URL, always show the share menu.
		// Elsewhere, back history brings the back icon, and without it the bar is rebuilt by
		// initActionBar.
		updateImageState();
		if (getActivity() instanceof WebActivity
				|| TextUtils.isEmpty(mUrl)) {
			actionBar.removeMenu(1);
			actionBar.addMenu(0, R.drawable.outlink_menu_selector);
		} else {
			if (web_view.canGoBack()) {
				actionBar.setActionView(R.drawable.nav_back_selector);
				actionBar.removeMenu(1);
				actionBar.addMenu(0, R.drawable.outlink_menu_selector);
			} else {
				actionBar.removeActionView();
				actionBar.removeMenu(0);
				initActionBar();
			}
		}

	}

	/**
	 * 当前页面是否与模块网址同一主机
	 */
	private boolean isOwnPage() {
		return module_data != null && TextUtils.equals(
				Uri.parse(currentUrl).getHost(), Uri.parse(mUrl).getHost());
	}

	/**
	 * 提供给网页调用的本地接口
	 */
	public class MyJavaScript implements InfoJSCallBack {
		/**
		 * Exposed to pages as window.android. Methods that touch views or start activities post to
		 * the main handler first; getAppState returns a value at once.
		 */
		boolean isInstalled = false;
		
		/**
		 * Hides the preview box named by currentClickImg, in the top page and in every iframe.
		 */
		@JavascriptInterface
		public void deleteImg() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String del = "javascript:(function(){"
							+ "$('." + currentClickImg + "').hide();"
						+ "var wid = document.getElementsByTagName('iframe');var img_name = '" + currentClickImg + "';if(wid.length){for(k=0 ; k<wid.length ; k++){wid[k].contentWindow.document.getElementById('box_' + img_name).style.display='none';}}"
							+ "})()";
					web_view.loadUrl(del);
				}
			});
		}

		/**
		 * Gets the form string from getFormValue's script and posts it through uploadFormData on
		 * the main thread.
		 */
		@JavascriptInterface
		public void getSerializValue(final String value) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					uploadFormData(value);
				}
			});
		}

		/**
		 * Records which input and preview box the next picker result is for, then offers a choice:
		 * item 0 picks an image and item 1 a video, both with FILECHOOSER_RESULTCODE.
		 */
		@JavascriptInterface
		public void chooseFile(final String tagName, final String key) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					currentClickTag = tagName;
					currentClickImg = key;
					MMAlert.showAlert(mContext, "选择附件", mContext
							.getResources().getStringArray(R.array.select_file_item),
							null, new MMAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									
									switch (whichButton) {
									case 0:
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityForResult(intent,
												FILECHOOSER_RESULTCODE);
										break;
									case 1:
										Intent intent2 = new Intent();
										intent2.setAction(Intent.ACTION_GET_CONTENT);
										intent2.setType("video/*");
										intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityForResult(intent2,
												FILECHOOSER_RESULTCODE);
										break;

									default:
										break;
									}
								}
							});
				}
			});
		}

		/**
		 * Called by the rewired submit buttons with the form's action URL.
		 */
		@JavascriptInterface
		public void uploadFormFile(final String actionUrl) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getFormValue(actionUrl);
				}
			});
		}

		/**
		 * Asks for a location first; on success the device info includes Variable.LAT and LNG, and
		 * on failure the failure-text variant is used. Either way it goes to the page's
		 * getSystemInfo.
		 */
		@Override
		@JavascriptInterface
		public void callSystemInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					LocationUtil.getLocation(BaseApplication.getInstance(),
							new CurrentLocationListener() {

								@Override
								public void onReceiveLocationSuccess() {

									try {
										String info = "{\"deviceInfo\":"
												+ Util.getDeviceInfo(mContext,
														Variable.LAT,
														Variable.LNG) + "}";
										web_view.loadUrl("javascript:getSystemInfo("
												+ info + ")");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onReceiveLocationFail() {

									String info = "{\"deviceInfo\":"
											+ Util.getDeviceInfo(mContext,
													"get location failure")
											+ "}";
									web_view.loadUrl("javascript:getSystemInfo("
											+ info + ")");
								}
							});

				}
			});
		}

		@Override
		@JavascriptInterface
		public void callUserInfo() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// With no login token, or on a page from another host, getUserInfo is called
					// with no arguments.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || !isOwnPage()) {
						web_view.loadUrl("javascript:getUserInfo()");
					} else {
						Map<String, String> map = new HashMap<String, String>();
						map.put("username", Variable.SETTING_USER_NAME);
						map.put("picurl", Variable.SETTING_USER_AVATAR);
						map.put("userid", Variable.SETTING_USER_ID);
						map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
						map.put("telephone", Variable.SETTING_USER_MOBILE);
						// For example, an English app name "app" and user id "42" give "app42".
						map.put("m2ouid", Variable.APP_NAME_EN + Variable.SETTING_USER_ID);

						String userinfo = "{\"userInfo\":"
								+ BaseJsonUtil.map2json(map) + "}";
						web_view.loadUrl("javascript:getUserInfo(" + userinfo
								+ ")");
					}
				}
			});

		}

		/**
		 * Runs through the context's own activity, so mContext must be an Activity.
		 */
		@Override
		@JavascriptInterface
		public void goOutlink(final String outlink) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Go2Util.goTo(mContext, null, outlink, null, null);
				}
			});
		}

		/**
		 * Uses ACTION_CALL, which places the call once "拨打" is tapped, and not the dialer used for
		 * tel: links.
		 */
		@Override
		@JavascriptInterface
		public void makeTelephone(final String tel) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					CustomDialog dialog = new CustomDialog(mContext);
					dialog.show("拨打电话", tel, new String[] { "拨打", "取消" },
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent dialIntent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:" + tel));
									startActivity(dialIntent);
								}
							}, null);
				}
			});
		}

		/**
		 * Called straight on the bridge thread, without the main handler.
		 */
		@Override
		@JavascriptInterface
		public void makeMail(String email) {
			Util.sendEmail(mContext, email, null, null);
		}

		@Override
		@JavascriptInterface
		public void makeMsm(String tel) {
			Util.sendMsg(mContext, tel, null);
		}

		/**
		 * When logged out, a login callback is stored before the login screen opens. After login
		 * it reloads this page and clears itself; on back it closes the login screen. When logged
		 * in, it opens the user centre, with "sign" as the name when sign is empty.
		 */
		@Override
		@JavascriptInterface
		public void goUcenter() {

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context c) {
								((Activity) c).overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}

							@Override
							public void loginGoBack(Context c) {
								((BaseActivity) c).goBack();
								ILoginCallBack.clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util
								.isEmpty(sign) ? "sign" : sign);
					} else {
						Go2Util.goUserCenterActivity(mContext,
								Util.isEmpty(sign) ? "sign" : sign);
					}
				}
			});
		}

		/**
		 * Same login flow as goUcenter, but it does nothing when a token is already set.
		 */
		@Override
		@JavascriptInterface
		public void goLogin() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context c) {
								((Activity) c).overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}

							@Override
							public void loginGoBack(Context c) {
								((BaseActivity) c).goBack();
								ILoginCallBack.clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util
								.isEmpty(sign) ? "sign" : sign);
					}
				}
			});
		}

		/**
		 * A host that is not a HomeEvent makes the cast throw, and the exception is printed.
		 */
		@Override
		@JavascriptInterface
		public void goHome() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						((HomeEvent) getActivity()).toHome();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		/**
		 * Steps back in web history; with none left it closes only a WebActivity and otherwise
		 * does nothing.
		 */
		@Override
		@JavascriptInterface
		public void goBack() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (web_view.canGoBack()) {
						web_view.goBack();
					} else if(getActivity() instanceof WebActivity){
						OutLinkFragment.this.goBack();
					}
				}
			});

		}

		/**
		 * Reloads the current page through showData; login callbacks also use it.
		 */
		@Override
		@JavascriptInterface
		public void onRefresh() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showData();
				}
			});

		}

		/**
		 * Only hides the bar; nothing in this class shows it again.
		 */
		@Override
		@JavascriptInterface
		public void hideTopView() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (header != null && header.getVisibility() == View.VISIBLE) {
						header.setVisibility(View.GONE);
					}
				}
			});
		}

		/**
		 * Started with startActivity, so no result comes back to onActivityResult.
		 */
		@Override
		@JavascriptInterface
		public void showPhotoActionSheet() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void showVideoActionSheet() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("video/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			});
		}

		/**
		 * Needs a title and URL; the title also fills the content extra, and the result code makes
		 * the page reload when the menu closes.
		 */
		@Override
		@JavascriptInterface
		public void sharePlatsAction(final String title, final String content_url,
				final String pic) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (Util.isEmpty(title) || Util.isEmpty(content_url)) {
						return;
					}
					Intent intent = new Intent(getActivity(),
							OutLinkMenuActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("content", title);
					intent.putExtra("pic_url", pic);
					intent.putExtra("content_url", content_url);
					startActivityForResult(intent, CHANGESIZE_RESULTCODE);
				}
			});
		}

		/**
		 * The same login flow as goLogin.
		 */
		@Override
		@JavascriptInterface
		public void checkLoginAction() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
							@Override
							public void loginCallBack(Context c) {
								((Activity) c).overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_out_right);
								onRefresh();
								clearLoginCallBack();
							}

							@Override
							public void loginGoBack(Context c) {
								((BaseActivity) c).goBack();
								ILoginCallBack.clearLoginCallBack();
							}
						};
						Go2Util.goLoginActivity(mContext, Util
								.isEmpty(sign) ? "sign" : sign);
					}
				}
			});
		}

		/**
		 * On failure both coordinates are sent as empty strings, so the page's getLocation is
		 * always called.
		 */
		@Override
		@JavascriptInterface
		public void callLocation() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					LocationUtil.getLocation(BaseApplication.getInstance(),
							new CurrentLocationListener() {

								@Override
								public void onReceiveLocationSuccess() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("latitude", Variable.LAT);// 纬度
									map.put("longitude", Variable.LNG);// 经度
									web_view.loadUrl("javascript:getLocation("
											+ BaseJsonUtil.map2json(map) + ")");
								}

								@Override
								public void onReceiveLocationFail() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("latitude", "");// 纬度
									map.put("longitude", "");// 经度
									web_view.loadUrl("javascript:getLocation("
											+ BaseJsonUtil.map2json(map) + ")");
								}
							});

				}
			});
		}

		/**
		 * Installs only when an apk name can be read from the URL and the current page shares the
		 * module's host.
		 */
		@Override
		@JavascriptInterface
		public void installApp(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String packageName = HandlerWebAppUtil.getApkName(url);
					if (TextUtils.isEmpty(packageName) || !isOwnPage()) {
						showToast("安装失败", 100);
					} else {
						HandlerWebAppUtil.downloadAndInstall(mContext, url,
								StorageUtils.getPath(mContext));
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public void openApp(final String packageName, final String mainActivity) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(packageName)) {
						showToast("打开失败", 100);
					} else {
						HandlerWebAppUtil.openApp(mContext, packageName,
								mainActivity);
					}
				}
			});
		}

		/**
		 * The result is worked out on the calling thread, and an empty package name already gives
		 * false; the posted runnable only adds the toast.
		 */
		@Override
		@JavascriptInterface
		public boolean getAppState(final String packageName) {
			isInstalled = !TextUtils.isEmpty(packageName)
					&& HandlerWebAppUtil.getAppState(packageName, mContext);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(packageName)) {
						showToast("获取状态失败", 0);
						isInstalled = false;
					}
				}
			});
			return isInstalled;
		}

		/**
		 * Shows a one-item list, and calls only when the chosen index is inside the list.
		 */
		@Override
		@JavascriptInterface
		public void makeTel(final String tel) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					final String[] tels = { tel };
					MMAlert.showAlert(mContext, "选择电话", tels, null,
							new MMAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									if (whichButton < tels.length) {
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:"
														+ tels[whichButton]));
										startActivity(intent);
									}
								}
							});
				}
			});
		}

		/**
		 * Opens the module's "DiscountDetailMap" screen with the name, address and coordinates as
		 * strings.
		 */
		@Override
		@JavascriptInterface
		public void goToMap(final String address, final String lat,
				final String lng, final String name) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("address", address);
					bundle.putString("lat", lat);
					bundle.putString("lng", lng);
					Go2Util.goTo(mContext, Go2Util.join(sign,
							"DiscountDetailMap", null), "", "", bundle);
				}
			});
		}

		/**
		 * Only type "weixin" is handled, with the type added to the parameters: param "a=1"
		 * becomes "a=1&type=weixin".
		 */
		@Override
		@JavascriptInterface
		public void hgPay(final String param, final String type) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.equals("weixin", type)) {
						WXPayUtil wxHandler = new WXPayUtil(mContext);
						wxHandler.goWXPay(param+"&type="+type);
					}
				}
			});
		}

		/**
		 * Runs aliPayInvoke on the main thread with the page's order id.
		 */
		@Override
		@JavascriptInterface
		public void appALiPay(final String order_id) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					aliPayInvoke(order_id);
				}
			});
		}

		/**
		 * Sends the page parameters to WXPayUtil unchanged.
		 */
		@Override
		@JavascriptInterface
		public void appWXPay(final String param) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					WXPayUtil wxHandler = new WXPayUtil(mContext);
					wxHandler.goWXPay(param);
				}
			});
		}

		@JavascriptInterface
		public void appUnionPay(final String param) {
			handler.post(new Runnable() {// 切换到主线程中执行
				@Override
				public void run() {
					unionPayInvoke(param);
				}
			});
		}

	}


	// Fetches the order through the alipay helper; success, failure and cancel each open the URL
	// stored under "successUrl", "errorUrl" or "cancelUrl".
	private void aliPayInvoke(String order_id) {
		AliPayUtil.getInstance(getActivity()).getAlipayOrderFromNet(order_id, sign, mDataRequestUtil, new AliPayUtil.AlipayCallBack() {
			@Override
			public void paySuccessListener() {
				String url = mSharedPreferenceService.get("successUrl", "");
				goPayCallBack(url);

			}

			@Override
			public void payFailListener() {
				String url = mSharedPreferenceService.get("errorUrl", "");
				goPayCallBack(url);
			}

			@Override
			public void payCancleListener() {
				String url = mSharedPreferenceService.get("cancelUrl", "");
				goPayCallBack(url);
			}
		});
	}
	
	// Requires the UnionpayUtil from onCreate; its result comes back through handlerPayInvoke.
	private void unionPayInvoke(String param){
		unionpayUtil.goUnionpay(param);
	}
	
	// Gets the results of every request code that onActivityResult does not match.
	private void handlerPayInvoke(Intent data){
		unionpayUtil.handleUnionpayBack(data, null);
	}
	

	// Opens the URL in a new OutLink module screen; an empty stored URL opens nothing.
	private void goPayCallBack(String url){
		if (!Util.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Go2Util.goTo(mContext, Go2Util.join(
					sign, "OutLink", null), null, null, bundle);
		}
	}

	// Chrome client that asks the user about location, shows page alerts as dialogs and drives the
	// progress bar.
	private class GeoClient extends YouzanChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Passes the user's choice without keeping it (retain false), so the site asks
					// again next time.
					callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
				}
			};
			new AlertDialog.Builder(getActivity()).setMessage(origin + " 请求获取您的位置")
					.setPositiveButton("允许", answer).setNegativeButton("拒绝", answer).show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		// 处理javascript中的alert
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true stops the WebView's own alert; the dialog cannot be cancelled, so
			// confirm always runs and the page's script goes on.
			super.onJsAlert(view, url, message, result);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle("提示：").setMessage(message)
					.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;

		}

		/**
		 * The bar is shown on every change and hidden at 100.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			progress.setProgress(newProgress);
			progress.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
			}
		}
	}

	// Swipe callbacks from ModuleBackEvent have no effect in this fragment.
	@Override
	public void right2Left() {
	}

	@Override
	public void left2Right() {

	}

	// Exposed as window.handler. onPageFinished calls show with the page HTML, and the work is
	// posted to the main thread.
	class HtmlHandler {
		@SuppressLint("NewApi")
		@JavascriptInterface
		public void show(String data) {
			handler.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					
					try {
						// Pages after an "_outlink=true" URL have their header, footer, pop-ups
						// and several named blocks hidden, and the title changed.
						if (isMeituanUrl){
							String js1 = "javascript:(function(){ "+
									    "var header = document.getElementsByTagName('header')[0];"+
										"var footer = document.getElementsByTagName('footer')[0];" +
										"header.style.display = 'none';" +
										"footer.style.display = 'none';" +
										"var title = document.getElementsByTagName('title')[0];" +
										"if(title){title.innerHTML='电影票'}" +
										"var pop = document.getElementById('pop');" +
										"if(pop){pop.style.display = 'none';}" +
										"var agreement = document.getElementsByClassName('agreement')[0];" +
										"if(agreement){agreement.style.display = 'none';}" +
										"var campaign = document.getElementsByClassName('campaign-tip')[0];" +
										"if(campaign){campaign.style.display = 'none';}" +
										"var deal = document.getElementById('deal-feedback');" +
										"if(deal){deal.style.display = 'none';}" +
										"var recommand = document.getElementById('recommand');" +
										"if(recommand){recommand.style.display = 'none';}" +
										"var changebuy = document.getElementsByClassName('change-buy')[0];" +
										"var appdown = document.getElementsByClassName('p-appdown-3')[0];" +
										"var flexbtn = document.getElementsByClassName('flex1');" +
										"if( changebuy ){changebuy.style.display = 'none';}" +
										"if( appdown ){appdown.style.display = 'none';}" +
										"if( flexbtn ){for(i=0;i<flexbtn.length;i++){if( flexbtn[i].getAttribute(\"gaevent\") == \"imt/home\" ){flexbtn[i].style.display = 'none';}}}" +
										"})()";
							web_view.loadUrl(js1);
						}
									
						// After 2000 ms, each iframe form's file inputs call chooseFile(name, i +
						// "_img") and get a hidden preview box; the third element gives "2_img".
						// Submit buttons become buttons that call uploadFormFile with the form
						// action. In the top page, when file inputs exist, the submit button calls
						// uploadFormFile and each input gets a box named by its jQuery index, the
						// first being "0_img".
						String js = "javascript:(function(){ "
								+"var MC = $('body'), f =MC.find('form');"
								+"setTimeout(function(){"
									+"var wid = document.getElementsByTagName('iframe');"
									+"for(k=0 ; k<wid.length ; k++){"
										+"var form = wid[k].contentWindow.document.getElementsByTagName('form');"
										+"for(a=0 ; a<form.length ; a++){"
											+"var action = form[a].action;"
											+"for ( i=0; i<form[a].length; i++){"
											+"if (form[a][i].type=='file') {"
												+"var name = form[a][i].name;"
												+"var img_name = i + '_img';"
												+"form[a][i].onclick = function(){window.android.chooseFile( name, img_name );};"
												+"var ss = '<div id=\"box_'+ img_name +'\" class=\"'+ img_name +'\" onclick=\"window.android.deleteImg()\" style=\"display:none;width:25vw;height:25vw;position:relative;margin:15px 15px 15px 0px;\"><div class=\"display:block;width:25vw;height:25vw;position:absolute;top:0;left:0;background:rgba(244,174,164,0.6);\">轻触删除</div><img id=\"'+ img_name +'\" style=\"width:25vw;height:25vw;\" /></div>';"
												+"var newNode = document.createElement('div');"
												+"newNode.innerHTML = ss;"
												+"form[a].insertBefore( newNode , form[a][i].nextSibling );"
											+"}"
											+"if (form[a][i].type=='submit') {"
												+"form[a][i].type = 'button';"
												+"form[a][i].onclick = function(){window.android.uploadFormFile( action );};"
											+"}}}}"
								+"},'2000');"
								+"if(f){"
									+"var type_f = MC.find(\"input[type='file']\");"
									+"if( type_f.length > 0 ){ var type_s = MC.find(\"button[type='submit']\"); if(type_s){     "
										+"var ac = f.attr('action'); "
									+"\ttype_s.attr('type','button');     "
										+"type_s.attr('onclick','window.android.uploadFormFile(\"'+ac+'\")'); } type_f.map(function( k , v ){"
											+"var name = $(this).attr('name');"
											+"var img_name = k + '_img';"
											+"var ss = '<div class=\"'+ img_name +'\" onclick=\"window.android.deleteImg()\" style=\"display:none;width:25vw;height:25vw;position:relative;margin:15px 15px 15px 0px;\"><div class=\"display:block;width:25vw;height:25vw;position:absolute;top:0;left:0;background:rgba(244,174,164,0.6);\">轻触删除</div><img style=\"width:25vw;height:25vw;\" /></div>';"
											+"$(this).after( ss );"
											+"$(this).attr(\"onclick\" , \"window.android.chooseFile('\"+ name +\"', '\"+ img_name +\"')\"); })"
									+" } "
								+"}"
								+"})()";
						web_view.loadUrl(js);

						// Any "video" text, or an embed, object or video element, counts as video.
						boolean hasVideo = false;
						if (data.contains("video")
								|| Jsoup.parse(data).select("embed, object, video").size() > 0) {
							hasVideo = true;
						}
						// Above API 10, video pages use a hardware layer and others a software
						// layer.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							if (hasVideo) {
								web_view.setLayerType(
										View.LAYER_TYPE_HARDWARE, null);
							} else {
								web_view.setLayerType(
										View.LAYER_TYPE_SOFTWARE, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	// Downloads are not saved here; the URL is handed to any app that can view it.
	private class MyDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// If no app can take the intent, the exception is ignored and nothing happens.
				getActivity().startActivity(intent);
			} catch (Exception e) {
			}
		}

	}
}
