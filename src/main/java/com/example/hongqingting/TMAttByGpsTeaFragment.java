/*
 * Teacher-side location check-in tab. It inflates the chat layout, runs two MainActivity.db
 * queries and loads a local HTML page in a WebView whose scripts get a JavaScriptinterface named
 * "android". On API levels below 23, an error-like page title or a failed connection raises a
 * toast. From API 23 up, HTTP error status codes are only printed. Any exception during setup is
 * printed and appended through SportFragmentGD.appendText.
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
 * 定位签到 老师端
 *
 */
public class TMAttByGpsTeaFragment extends Fragment{
	 protected Bitmap bm;// 位图
	 View view;
	 
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        try{
	        	view = inflater.inflate(R.layout.chat,null);
	        	// The return values of both queries are not kept here.
	        	MainActivity.db.serachschoolno();
	        	MainActivity.db.serachstudentno();
	        	WebView chatWebView = (WebView) view.findViewById(R.id.chatWebView);
	        	chatWebView.getSettings().setJavaScriptEnabled(true);
	        	// The interface is bound to Pedometer.instance, not this fragment's activity, so
	        	// that static field must be set first.
	        	chatWebView.addJavascriptInterface(new JavaScriptinterface(Pedometer.instance), "android");
	        	chatWebView.loadUrl("file:///android_asset/www/TMAttByGpsTea.html");//老师端
	        	chatWebView.setWebChromeClient(new WebChromeClient(){

					@Override
					public void onReceivedTitle(WebView view, String title) {
	        			super.onReceivedTitle(view, title);
	        			// Both conditions test the same thing, the API level being below 23. At
	        			// those levels the page title is the only HTTP error signal checked.
	        			if(Integer.parseInt(android.os.Build.VERSION.SDK) < 23){
	        				if (android.os.Build.VERSION.SDK_INT < 23) {
		        				// Plain substring tests: a title such as "404 Not Found", or any
		        				// title containing "Error", triggers the toast.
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
	        				// Loading a blank page hides the error page.
	        				if(errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT){
		        	        	// The toast goes through MainActivity.instance, whichever activity
		        	        	// hosts this fragment.
		        	        	view.loadUrl("about:blank");
		        	        	Tools.showInfo(MainActivity.instance, "网络连接超时,请查看网络是否打开");
		        	        }
	        			}
	        			
	        		}
	        		
	        		@Override
	        		public void onReceivedHttpError(WebView view, WebResourceRequest request,
							WebResourceResponse errorResponse) {
	        			super.onReceivedHttpError(view, request, errorResponse);
						// "> 22" is the complement of the "< 23" checks, so each API level takes
						// exactly one error path.
						if(Integer.parseInt(Build.VERSION.SDK) > 22){
							int code = errorResponse.getStatusCode();
		        			System.out.println("onReceivedHttpError code = " + code);
						}
	        			
	        			
	        		}
	        	});

	        }catch(Exception e) {
				e.printStackTrace();
				// If inflate itself threw, view is still null and null is returned to the fragment
				// manager.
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
