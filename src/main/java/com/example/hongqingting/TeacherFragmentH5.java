/*
 * Shows a web home page in a WebView and runs a QR-code sign-in. onCreateView POSTs school number,
 * user number, role (2 for a stored type of teacher, else 3), uid and a seconds timestamp to the
 * stored H5 URL; the button sends the same body again. Navigating to a myapp URL with query saoma
 * opens the scanner. A scan result from the school server starts a one-shot location fix, and its
 * listener stores the coordinates and starts RequestThread, which adds student number, uid,
 * location and time to the scanned URL and sends a GET.
 */
package com.example.hongqingting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hongqingting.util.JavaScriptinterface;
import com.example.hongqingting.util.Tools;
import com.karics.library.zxing.android.CaptureActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class TeacherFragmentH5 extends Fragment {
    public WebView web_view=null;
    public String postData;
    public String h5url;
    View view;
    /**
     * Request code for the scanner activity; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * Scanned text set in onActivityResult and later used by RequestThread as the base URL of the
     * sign-in request.
     */
    private String content;
    private Thread thread;
    private GestureDetector detector;
    /**
     * Set in the location callback just before RequestThread starts, so that thread sends the
     * coordinates of this fix.
     */
    double longitude ;//经度
    double latitdue  ;//纬度

    /**
     * Replaced on every scan; locway destroys any earlier client before creating a new one.
     */
    private AMapLocationClient mLocationClient = null;//声明AMapLocationClient类对象
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        //布局xml文件id
        view = inflater.inflate(R.layout.chat, viewGroup, false);
        Button button = (Button)view.findViewById(R.id.btn_tab_mainpage);
        //webview 控件 执行一个h5

        web_view = (WebView)view.findViewById(R.id.chatWebView);
        //启用JS
        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String schoolno = MainActivity.db.serachschoolno();
        String userno = MainActivity.db.serachstudentno();
        String uuid = MainActivity.db.serachuid();
        String role ="3";
        String type = MainActivity.db.serachSysteminfo("type");
        h5url=MainActivity.db.serachschoolh5url();
        // Role stays 3 unless the stored type is exactly teacher, which makes it 2.
        if(type.equals("teacher")){role="2";}
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //添加对象 android  方法add
        web_view.addJavascriptInterface(new JavaScriptinterface(Pedometer.instance), "android");
        // Form body, for example schoolno=S&userno=U&role=2&uuid=X&requesttime=T&usersystem=1,
        // with each value inserted as stored.
        postData = "schoolno="+schoolno+"&userno="+userno+"&role="+role+"&uuid="+uuid+"&requesttime="+dataNow()+"&usersystem=1";

        Log.d("h5url","url = "+"" + h5url);
        Log.d("h5url","post = "+"" + postData);
        Tools.showInfo(MainActivity.instance,"正在请求加载主页（请确认已连接校园网）");


        // Sends the form body as UTF-8 bytes in a POST to the stored page URL.
        web_view.postUrl(h5url, EncodingUtils.getBytes(postData, "UTF-8"));
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Integer.parseInt(Build.VERSION.SDK) < 23) {
                    int code=error.getErrorCode();
                    // 当加载出错时，显示空白页并提示
                    if(code==WebViewClient.ERROR_HOST_LOOKUP || code==WebViewClient.ERROR_CONNECT || code==WebViewClient.ERROR_TIMEOUT)
                    {   view.loadUrl("about:blank");
                        Tools.showInfo(MainActivity.instance,"网络连接超时,请查看网络是否打开");
                    }

                }
            }
        });


        // On API levels below 23 only, a page title containing 404, 500 or Error is taken as a
        // network failure, and the user is asked to check the campus network connection.
        web_view.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (Integer.parseInt(Build.VERSION.SDK) < 23) {
                    if (Build.VERSION.SDK_INT <Build.VERSION_CODES.M) {
                        if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                            Tools.showInfo(MainActivity.instance,"您的网络好像不通,请检查是否连接到校园网");
                        }
                    }
                }
            }
        });
        // Host lookup, connect and timeout errors blank the page. Below API 23 the message asks
        // the user to check that the network is on; from 23 up it asks them to confirm the campus
        // network connection.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Integer.parseInt(Build.VERSION.SDK) < 23) {
                    int code=error.getErrorCode();
                    // 当加载出错时，显示空白页并提示
                    if(code==WebViewClient.ERROR_HOST_LOOKUP || code==WebViewClient.ERROR_CONNECT || code==WebViewClient.ERROR_TIMEOUT)
                    {   view.loadUrl("about:blank");
                        Tools.showInfo(MainActivity.instance,"网络连接超时,请查看网络是否打开");
                    }

                }
                else
                {
                    int code=error.getErrorCode();
                    // 当加载出错时，显示空白页并提示
                    if(code==WebViewClient.ERROR_HOST_LOOKUP || code==WebViewClient.ERROR_CONNECT || code==WebViewClient.ERROR_TIMEOUT)
                    {   view.loadUrl("about:blank");
                        Tools.showInfo(MainActivity.instance,"网络连接超时,请查确认连接校园网!");
                    }

                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                Uri uri = Uri.parse(url);
                String query = uri.getQuery();
                if (TextUtils.equals("myapp", uri.getScheme())&& TextUtils.equals("saoma", query)) {
                    //跳到扫码界面
                    Intent openCameraIntent = new Intent(Pedometer.instance, CaptureActivity.class);
                    // Started from the fragment so that the scan result comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN);

                    return true;
                }
                return false;
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // On API 23 and up, a 404 or 500 response blanks the page and shows a
                // service-paused message.
                if (Integer.parseInt(Build.VERSION.SDK) > 22) {
                    int statusCode = errorResponse.getStatusCode();
                    System.out.println("onReceivedHttpError code = " + statusCode);
                    if (404 == statusCode || 500 == statusCode) {
                        view.loadUrl("about:blank");
                        Tools.showInfo(MainActivity.instance,"服务暂停,请稍后再试!");
                    }
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reads the H5 URL again so a changed address is picked up, but sends the postData
                // built at creation, including its original requesttime.
                h5url=MainActivity.db.serachschoolh5url();
                Tools.showInfo(MainActivity.instance,"正在请求重新加载主页（请确认已连接校园网）--"+h5url);
                web_view.postUrl(h5url, EncodingUtils.getBytes(postData, "UTF-8"));
            }
        });

        return view;
    }

    public void callH5(){
        // Calls the page's iwillcome() JavaScript function; web_view must already be set by
        // onCreateView.
        web_view.loadUrl("javascript:iwillcome()");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (resultCode == Activity.RESULT_OK) {
            // Continues only for a successful result with this request code and non-null data.
            if (requestCode == REQUEST_CODE_SCAN) {
                if (null != data) {
                    content = data.getStringExtra("codedContent");
                    // 签到信息只发往本校服务器
                    if (!Tools.isSchoolServer(content)) {
                        Tools.showInfo(Pedometer.instance, "不是本校的签到二维码");
                        return;
                    }
                    try {
                        // locway only starts locating; the sign-in request is sent later from the
                        // location callback.
                        locway();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initView() {

        WebSettings webSettings = web_view.getSettings();
        //设置webview是否支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        //铺满
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    class MyGdlocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            mLocationClient.stopLocation();   // 一次扫码签到只用一个定位结果
            longitude = amapLocation.getLongitude();
            latitdue = amapLocation.getLatitude();
            // The GET runs on its own thread and reads the coordinates stored just above.
            thread = new Thread(new RequestThread());
            thread.start();
        }
    }
    /**
     * A new client is created on each call after any earlier one is destroyed. A failure during
     * setup is printed, and then no sign-in request is sent.
     */
    private void locway() {

        try{
            MyGdlocationListener gdpLocationListener = new MyGdlocationListener();
            if (mLocationClient != null) { mLocationClient.onDestroy(); }
            mLocationClient = new AMapLocationClient(Pedometer.instance);
            //设置定位回调监听
            mLocationClient.setLocationListener(gdpLocationListener);
            //初始化AMapLocationClientOption对象
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setInterval(1000); //定位间隔
            option.setNeedAddress(false);
            // Location requests time out after 8 seconds; the one-second interval matters little
            // because the listener stops the client after its first result.
            option.setHttpTimeOut(8000);//定位超时
            // 关闭缓存机制
            option.setLocationCacheEnable(false);
            //设置定位模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(option);
            //启动定位
            mLocationClient.startLocation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class RequestThread implements Runnable {

        @Override
        public void run() {
            String studentNo = MainActivity.db.serachstudentno();
            String uid = MainActivity.db.serachuid();

            HttpGet httpGet = new HttpGet(content + "&studentno="
                    + studentNo + "&uid=" + uid + "&location=" + latitdue + "," + longitude
                    + "&testtime=" + dataNow());
            HttpClient httpClient = new DefaultHttpClient();

            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // Only a 200 reply shows the response body as the message; other codes and
                // exceptions show a communication error.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Tools.showInfo(Pedometer.instance,result);
                }else{
                    Tools.showInfo(Pedometer.instance,"通讯异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Tools.showInfo(Pedometer.instance,"通讯异常");
            } finally {
                // Runs on success and failure alike, so the client's connections are released
                // after every request.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
    /**
     * Formats the current time to whole seconds and parses it back, so the result is the current
     * Unix time in seconds as text, with fractions dropped, for example 12.750 s gives 12. On a
     * parse failure it returns null.
     */
    private String dataNow() {//当前时间戳（秒）
        try {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String now = simpleDateFormat.format(date);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//精确时间
            Date dt = simpleDateFormat2.parse(now);
            long ts = dt.getTime() / 1000;
            return String.valueOf(ts);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;


    }
}
