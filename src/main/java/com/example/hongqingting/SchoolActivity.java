/*
 * Hosts a local school-binding page in a WebView, but only once every permission in the array is
 * granted. Each onResume runs checkState. If any permission is missing, it requests the whole
 * array, and onRequestPermissionsResult then closes this screen and opens MainActivity, whatever
 * the user chose. If all are granted and no WebView exists yet, setwebview loads the page. While
 * readphone is true, links with the scheme "myapp" open Pedometer and finish this activity.
 */
package com.example.hongqingting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.ExceptionUtil;
import com.example.hongqingting.util.JavaScriptinterface;
import com.example.hongqingting.util.Tools;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends BaseActivity {

	public WebView webView;
	Context context;
	/**
	 * Static, so it is shared by every instance. It gates the "myapp" redirect in
	 * shouldOverrideUrlLoading.
	 */
	public static boolean readphone = true;
	/**
	 * 检查全部权限的写法
	 */
	String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK, Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE };
	List<String> mPermissionList = new ArrayList<>();
	private final int mRequestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.mywebview);

			context = this;
		} catch (Exception e) {
			
			ExceptionUtil.handleException(e);
			e.printStackTrace();
		}

	}

	/**
	 * A Message with what == 1 builds the page. Every other code is consumed and ignored, because
	 * the callback always returns true.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				setwebview();
			}
			return true;
		}
	});

	private void setwebview() {
		webView = (WebView) findViewById(R.id.myWebView);
		// The view is drawn by software, not with hardware acceleration.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.loadUrl("file:///android_asset/www/xuexiaobangding.html");

		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
		mWebSettings.setDefaultFontSize(15);
		mWebSettings.setAllowContentAccess(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setDomStorageEnabled(true);// 设置适应Html5 的一些方法
		// A cached copy is used whenever one exists, even if it is stale. The network is only used
		// when there is nothing in the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The page's scripts reach JavaScriptinterface, bound to this activity, as the global
		// object "android".
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		webView.setWebViewClient(new WebViewClient() {

			// 拦截 myapp 协议的链接，跳转到计步页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				String scheme = Uri.parse(url).getScheme();
				// Returning true consumes the navigation. Returning false lets the WebView load
				// the URL itself.
				if (SchoolActivity.readphone && TextUtils.equals("myapp", scheme)) {
					Intent intent = new Intent(SchoolActivity.this, Pedometer.class);
					startActivity(intent);
					finish();
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * Runs on every onResume. If anything is missing, it asks for the whole array again with
	 * request code 100; otherwise the page is built, once.
	 */
	private void checkState() {
		mPermissionList.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}

		if (mPermissionList.size() > 0) { // 不同意权限则请求权限
			// The full array is requested, not only mPermissionList. Permissions already granted
			// come back as granted in the result.
			ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
		} else if (webView == null) {
			setwebview();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantReslt) {

		// Results for any other request code are passed on to the superclass.
		if (requestCode == mRequestCode) {
			boolean anyDenied = false;
			for (int i = 0; i < grantReslt.length; i++) {

				// Logs each permission next to its result code: 0 for granted, -1 for denied.
				Log.e("perm", permissions[i]);
				Log.e("checkperm", grantReslt[i] + "");
				// anyDenied means at least one was refused. An empty result
				// array counts as granted. Both branches close this screen and open MainActivity,
				// and only the message differs.
				if (grantReslt[i] == PackageManager.PERMISSION_DENIED) {
					anyDenied = true;
				}
			}

			if (anyDenied) {
				// 权限请求失败
				Tools.showInfo(context, "获取权限失败,请重新打开");
				finish();
				startAnimActivity(MainActivity.class);
			} else {
				// 权限请求成功
				Tools.showInfo(context, "获取权限成功,欢迎使用");

				finish();
				startAnimActivity(MainActivity.class);
			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantReslt);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			// Pauses the WebView timers while the screen is in the background. onResume resumes
			// them.
			webView.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkState();
		if (webView != null) {
			webView.resumeTimers();
		}
	}

}
