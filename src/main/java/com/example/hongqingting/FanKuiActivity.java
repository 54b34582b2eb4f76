/*
 * Opens the feedback page from the school's server in a web view, posting the stored school and
 * student numbers as form data. onCreate takes the scheme and host from the stored school address,
 * appends the page path, and loads it with postUrl. Error pages are detected in two ways on
 * devices below API 23: a page title containing an error word, or a timeout, host lookup or
 * connect failure, either of which shows a network message. Any setup exception is passed to
 * ExceptionUtil.
 */
package com.example.hongqingting;

import android.os.Build;
import android.os.Bundle;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.ExceptionUtil;
import com.example.hongqingting.util.Tools;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.http.util.EncodingUtils;

public class FanKuiActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String ipandport = MainActivity.db.serachschooladdress()
					.replaceAll("(//[^/]*).*", "$1");
			String versionInfo = "";
			String schoolno = MainActivity.db.serachschoolno();
			String studentno = MainActivity.db.serachstudentno();
			String url = ipandport + versionInfo + "/HongQingTing" + "/"
					+ "yijianfankui.php";
			// The two fields are sent as a form body, encoded to UTF-8 bytes for postUrl.
			String postData = "schoolno=" + schoolno + "&" + "studentno="
					+ studentno;
			setContentView(R.layout.chat);
			WebView mWebView = (WebView) findViewById(R.id.chatWebView);
			// js交互
			WebSettings ws = mWebView.getSettings();
			ws.setJavaScriptEnabled(true);

			// post请求 参数
			mWebView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));

			mWebView.setWebChromeClient(new WebChromeClient() {  
                @Override  
                public void onReceivedTitle(WebView view, String title) {  
                    // Handle the received title  
                    super.onReceivedTitle(view, title);  
                    // Below API 23 HTTP error statuses are not reported through
                    // onReceivedHttpError, so an error page is recognised by its title containing
                    // "404", "500" or "Error".
                    if (Integer.parseInt(Build.VERSION.SDK) < 23 && Build.VERSION.SDK_INT < 23) {  
                        String error = "404";  
                        String error2 = "500";  
                        String error3 = "Error";  
                        if (title.contains(error) || title.contains(error2)  
                                || title.contains(error3)) {  
                        	Tools.showInfo(MainActivity.instance, "您的网络好像不通,请检查是否连接到校园网"); 
                        }  
                    }  
                }  
            }); 
			mWebView.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onReceivedError(WebView view,
						WebResourceRequest request, WebResourceError error) {
					// 处理断网或者网络请求异常
					super.onReceivedError(view, request, error);
					// Only timeout, host lookup and connect errors are handled; any other error
					// code falls through with no message.
					if (Integer.parseInt(Build.VERSION.SDK) < 23) {
						 int codeerror = error.getErrorCode(); 
						 if (codeerror == ERROR_TIMEOUT || codeerror == ERROR_HOST_LOOKUP || codeerror == ERROR_CONNECT)  
				            {  
				                // 断网或者网络连接超时  
				                view.loadUrl("about:blank"); // 避免出现默认的错误界面  
				                Tools.showInfo(MainActivity.instance, "网络连接超时,请查看网络是否打开");  
				            }  
				       
					
					} 
				}

				@Override
				public void onReceivedHttpError(WebView view,
						WebResourceRequest request,
						WebResourceResponse errorResponse) {
					super.onReceivedHttpError(view, request, errorResponse);

					// From API 23 on, the HTTP status is only written to standard output; no
					// message is shown.
					if (Integer.parseInt(Build.VERSION.SDK) > 22) {
						// 这个方法在6.0才出现
						int statusCode = errorResponse.getStatusCode();
						System.out.println("onReceivedHttpError code = "
								+ statusCode);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}
}
