/*
 * Shows a locally bundled project page in a WebView with JavaScript enabled and a bridge object
 * for page scripts. onCreateView inflates the layout, runs the database's school-number and
 * student-number lookups, loads the page and attaches two clients. On older API levels these
 * clients report network failures to the user, and from API 23 up they print HTTP status codes.
 * Setup exceptions are printed and appended to SportFragmentGD's text, and the inflated view, if
 * any, is returned.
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

//专业匹配-项目
public class TMMajorTestXMFragment extends Fragment{
	View view;

	protected Bitmap bm;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
			// No parent is given here; the fragment manager adds the returned view to the
			// container itself.
			view = inflater.inflate(R.layout.chat, null);

			// 读取学校编号和学号
			MainActivity.db.serachschoolno();
			// These lookups happen before the page starts loading.
			MainActivity.db.serachstudentno();
			// 浏览器控件载入应用网页
			WebView wv;
			wv = view.findViewById(R.id.chatWebView);

			wv.getSettings().setJavaScriptEnabled(true);

			// 注册供网页调用的JS接口
			wv.addJavascriptInterface(new JavaScriptinterface(Pedometer.instance), "android");

			// 加载本地专业匹配项目页面
			wv.loadUrl("file:///android_asset/www/TMMajorTestXM.html");

		    wv.setWebChromeClient(new WebChromeClient() {


		        @Override
		        public void onReceivedTitle(WebView view, String title) {
		            super.onReceivedTitle(view, title);
		            // Below API 23, a page title containing 404, 500 or Error is treated as a
		            // failed load, and a message about the campus network is shown.
		            if (Integer.parseInt(Build.VERSION.SDK) < 23) {
		                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
		                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
		                        Tools.showInfo(MainActivity.instance, "您的网络好像不通,请检查是否连接到校园网");
		                    }
		                }
		            }
		        }

		    });
		    wv.setWebViewClient(new WebViewClient() {
		    	@Override
                public void onReceivedError (WebView view,WebResourceRequest request,
                		WebResourceError error) {
		    		super.onReceivedError(view,request,error);

		    		// Applies below API 23 only: host-lookup, connect and timeout errors blank the
		    		// page with about:blank and show a timeout notice, while any other error code
		    		// is ignored.
		    		if (Integer.parseInt(Build.VERSION.SDK) < 23) {
		    			int errorCode = error.getErrorCode();
		    			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
		    				view.loadUrl("about:blank");
		    				Tools.showInfo(MainActivity.instance, "网络连接超时,请查看网络是否打开");
		    			}
		    		}
		  }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){
                     super.onReceivedHttpError(view, request, errorResponse);
                     // On API 23 and later the status code is only written to standard output.
                     if (Integer.parseInt(Build.VERSION.SDK) > 22) {

                         int code = errorResponse.getStatusCode();
                         System.out.println("onReceivedHttpError code = " + code);
                     }
                 }
		    });

		}catch(Exception e){
			e.printStackTrace();
			// If inflation itself failed, view stays null and null is returned.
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
