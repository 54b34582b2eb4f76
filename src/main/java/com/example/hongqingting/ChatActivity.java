/*
 * Shows the bundled ranking page from the app's assets in a full-screen web view. onCreate
 * inflates the chat layout, points the view at the local HTML file, switches it to software
 * rendering and turns on scripting, file and content access, DOM storage and cache-first loading.
 * It also registers a JavaScriptinterface under the name "android" so page scripts can call into
 * the app. Any exception during setup goes to ExceptionUtil rather than ending the activity.
 */
package com.example.hongqingting;

import android.os.Bundle;
import android.view.View;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.ExceptionUtil;
import com.example.hongqingting.util.JavaScriptinterface;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebView页面，主要是针对发现界面的排行榜。
 */
public class ChatActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String url = "file:///android_asset/www/paihangbang.html";
			setContentView(R.layout.chat);
			/*
			 * webView的属性设置很要注意,针对不同的平台,不同class的webView将产生不同的渲染效果。
			 * 若layout下加载webView,需要定义 setLayerType(type,null)
			 */
			final WebView mWebView = (WebView) findViewById(R.id.chatWebView);
			// loadUrl returns before the page loads, so the settings applied below are in place
			// when the page runs.
			mWebView.loadUrl(url);
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			WebSettings mWebSettings = mWebView.getSettings();
			mWebSettings.setUseWideViewPort(true);
			mWebSettings.setLoadWithOverviewMode(true);
			mWebSettings.setDefaultFontSize(15);
			mWebSettings.setAllowContentAccess(true);
			mWebSettings.setAllowFileAccess(true);
			mWebSettings.setBuiltInZoomControls(true); // 可以缩放
			mWebSettings.setJavaScriptEnabled(true); // 支持js
			mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
			mWebSettings.setDomStorageEnabled(true);
			// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and only goes to
			// the network when nothing is cached.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 开启缓存机制,若没数据则等待网络
			 // js方法调用
			mWebView.addJavascriptInterface(new JavaScriptinterface(this),
					"android");
			// A plain WebViewClient keeps link navigation inside this view instead of handing it
			// to an external browser.
			mWebView.setWebViewClient(new WebViewClient());
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

}
