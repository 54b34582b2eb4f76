/*
 * Displays the first major-result HTML page from the app assets in a WebView inside this fragment,
 * binding a Java object to its scripts as "android". onCreateView inflates the layout, calls the
 * two MainActivity.db lookups, enables JavaScript, binds the interface and loads the page, then
 * installs a chrome client and a view client. Below API level 23 failures are reported through
 * Tools.showInfo, from the page title or from three network error codes. From level 23 HTTP errors
 * are printed only. Setup exceptions are logged and sent to SportFragmentGD.appendText.
 */
package com.example.hongqingting;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.hongqingting.util.JavaScriptinterface;
import com.example.hongqingting.util.Tools;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TMMajorResultFragment extends Fragment {
	View view;
	protected Bitmap bm;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		try {
			view = inflater.inflate(R.layout.chat, null);
			MainActivity.db.serachschoolno();
			MainActivity.db.serachstudentno();
			WebView web = (WebView) view.findViewById(R.id.chatWebView);
			web.getSettings().setJavaScriptEnabled(true);
			// The interface is added before loadUrl so the page's scripts can call window.android
			// as soon as the page runs.
			web.addJavascriptInterface(new JavaScriptinterface(Pedometer.instance), "android");
			web.loadUrl("file:///android_asset/www/TMMajorResult.html");
			web.setWebChromeClient(new WebChromeClient() {
				@SuppressWarnings("deprecation")
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// Android版本变量
					final int version = Build.VERSION.SDK_INT;
					// For example, level 21 parses to 21 and enters, while level 23 skips title
					// checking. The substring tests are case-sensitive, so "404 Not Found"
					// matches.
					if (Integer.parseInt(android.os.Build.VERSION.SDK) < 23) { // 6.0版本判断
						if (version < 23) {
							if (title.contains("404") || title.contains("500")
									|| title.contains("Error")) {
								Tools.showInfo(MainActivity.instance,
										"您的网络好像不通,请检查是否连接到校园网");
							}
						}
					}
				}
			});
			web.setWebViewClient(new WebViewClient() {
				@SuppressWarnings("deprecation")
				@Override
				public void onReceivedError(final WebView view,WebResourceRequest request,WebResourceError error) {
					super.onReceivedError(view, request, error);
					// 判断当前版本
					if (Integer.parseInt(android.os.Build.VERSION.SDK) < 23) { // 6.0版本判断
						// 网络未连接
						if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP
								|| error.getErrorCode() == WebViewClient.ERROR_CONNECT
								|| error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
							
							// Loading about:blank hides the WebView's built-in error page before
							// the message appears.
							view.loadUrl("about:blank");// 避免出现默认的错误界面
							Tools.showInfo(MainActivity.instance,"网络连接超时,请查看网络是否打开");
						}
					}
				}
				
			    //http错误    
				@Override
			    public void onReceivedHttpError(WebView view,
			            WebResourceRequest request, WebResourceResponse errorResponse) {
			        super.onReceivedHttpError(view, request, errorResponse);
			        // Level 23 and above only log the status, for example 404, to standard output.
			        if(Integer.parseInt(android.os.Build.VERSION.SDK)>22){//6.0以上执行
			            //这个可以检测http的错误码
			            //检测请求是否成功code 404，403等
			            int statusCode = errorResponse.getStatusCode();
			            System.out.println("onReceivedHttpError code = " + statusCode);
			        }
			    }
			    
			});
		} catch (Exception ex) {
			// An exception skips every step after the failing one, but the view is still returned.
			ex.printStackTrace();
			SportFragmentGD.appendText(ex.toString());
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
