/*
 * Opens a remote web page in a WebView with JavaScript enabled and default clients, passing the
 * latitude and longitude stored in SportFragmentGD as query parameters.
 */
package com.example.hongqingting;

import android.os.Bundle;

import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.ExceptionUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TaoBaoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.chat);

            // 找控件并给它设置WebChromeClient和WebViewClient
            WebView wv = (WebView) findViewById(R.id.chatWebView);
            wv.getSettings().setJavaScriptEnabled(true);

            wv.setWebChromeClient(new WebChromeClient());
            wv.setWebViewClient(new WebViewClient());

            // Both coordinates must be non-zero; if either is exactly 0.0, the request uses the
            // fixed default coordinates instead.
            if (SportFragmentGD.lat != 0.0 && SportFragmentGD.lon != 0.0) { // 如果成功获取到经纬度信息
                wv.loadUrl("http://e.healthweather.cn/p/run?lat="
                        + SportFragmentGD.lat + "&lon=" + SportFragmentGD.lon);
            } else {
                wv.loadUrl("http://e.healthweather.cn/p/run?lat=39.95933&lon=116.29845"); // 设置网页地址
            }
        } catch (Exception e) {
            // Any setup failure goes to ExceptionUtil and is not rethrown.
            ExceptionUtil.handleException(e);
        }
    }
}
