/*
 * Teacher-side manual check-in tab, built like the location tab but loading TMAttByManuTea2.html.
 * It inflates the chat layout, runs two MainActivity.db queries and exposes a JavaScriptinterface
 * named "android" to the page. Below API 23 it toasts on error-like titles and on host, connect or
 * timeout failures. From 23 up it only prints HTTP status codes. Setup exceptions are printed and
 * appended through SportFragmentGD.appendText.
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

/**
 * 签到 老师端
 *
 */
public class TMAttByManuTeaFragment extends Fragment{
	 protected Bitmap bm;// 位图
	 View view;
	 
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
			
	        try{
	        	view = inflater.inflate(R.layout.chat,null);
	        	// These two queries run only for their effect; their return values are dropped.
	        	MainActivity.db.serachschoolno();
	        	MainActivity.db.serachstudentno();
	        	WebView chatWebView = (WebView) view.findViewById(R.id.chatWebView);
	        	chatWebView.getSettings().setJavaScriptEnabled(true);
	        	// The JavaScript bridge's Context is Pedometer.instance, which must be non-null
	        	// when this tab is created.
	        	chatWebView.addJavascriptInterface(new JavaScriptinterface(Pedometer.instance), "android");
	        	chatWebView.loadUrl("file:///android_asset/www/TMAttByManuTea2.html");//老师端
	        	
	        	
	        	chatWebView.setWebChromeClient(new WebChromeClient(){
	        		
	        		@Override
	        		public void onReceivedTitle(WebView view, String title) {
	        			super.onReceivedTitle(view, title);
	        			// The string and int API checks are equivalent. Title matching is only
	        			// done below 23.
	        			if(Integer.parseInt(android.os.Build.VERSION.SDK) < 23){
	        				if (android.os.Build.VERSION.SDK_INT < 23) {
		        				// Substring match: "500 Internal Server Error" triggers the toast
		        				// through both "500" and "Error".
		        				if(title.contains("404") || title.contains("500") || title.contains("Error")){
		        	        		Tools.showInfo(MainActivity.instance, "您的网络好像不通,请检查是否连接到校园网");
		        	        	}
							}
	        			}
	        		}
	        	});
	        	
	        	chatWebView.setWebViewClient(new WebViewClient(){

	        		@Override
	        		public void onReceivedError(WebView view, WebResourceRequest request,
							WebResourceError error) {
	        			super.onReceivedError(view, request, error);
	        			if(Integer.parseInt(android.os.Build.VERSION.SDK) < 23){
	        				int errorCode = error.getErrorCode();
	        				// Only these three failure codes load the blank page over the error
	        				// page and toast. Any other error code is left to the default
	        				// handling.
	        				if(errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT){
		        	        	view.loadUrl("about:blank");
		        	        	Tools.showInfo(MainActivity.instance, "网络连接超时,请查看网络是否打开");
		        	        }
	        			}
	        			
	        		}
	        		
	        		@Override
	        		public void onReceivedHttpError(WebView view, WebResourceRequest request,
							WebResourceResponse errorResponse) {
	        			super.onReceivedHttpError(view, request, errorResponse);
						// "> 22" is the complement of the "< 23" checks above, so only one error
						// path runs per device.
						if(Integer.parseInt(Build.VERSION.SDK) > 22){
							int code = errorResponse.getStatusCode();
		        			System.out.println("onReceivedHttpError code = " + code);
						}
	        			
	        			
	        		}
	        	});

	        }catch(Exception e) {
				e.printStackTrace();
				// When inflation fails, view stays null, and that null is what onCreateView
				// returns.
				SportFragmentGD.appendText(e.toString());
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
