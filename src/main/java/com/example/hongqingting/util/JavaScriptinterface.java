/*
 * Bridges a web page to the app: each @JavascriptInterface method can be called from page script
 * to read stored school and student values, fetch the school list, bind the device to a school,
 * check credentials, run a location-based check-in, or query rankings and sport data. Binding
 * methods parse a "type|fields" string, pass the fields to MainActivity.db, resolve a device
 * identifier, post it to the cloud server and store the returned address, UUID and H5 URL.
 * Check-in is split across calls: qiandao stores the target point and limits, locway starts one
 * AMap client, and the listener compares the first fix against the stored point. Most methods
 * answer with a string, and on network failure they show a toast.
 */
package com.example.hongqingting.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;
import com.example.hongqingting.SchoolActivity;
import com.example.hongqingting.SportFragmentGD;
import com.example.hongqingting.TeacherFragmentSport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

 /**
  * Extends Activity but is built directly with a Context; toasts, permission requests and
  * preferences use that context, not this instance.
  */
 public  class JavaScriptinterface extends Activity {


    /**
     * Context passed in at construction; it must be an Activity for getIMEI's permission request
     * cast to work.
     */
    Context context ;
     /**
      * Holds at most one live location client; locway destroys the previous one before creating
      * the next.
      */
     public AMapLocationClient mLocationClient = null;
       /**
        * Check-in parameters written by qiandao and read by the location listener when a fix
        * arrives: gps is "lat,lon" and distance is a numeric string compared in meters.
        */
       String gps, distance, type, id;

    public JavaScriptinterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void show(String info){
        Tools.showInfo(context,info);
    }

    //获取学校服务器主机名
    @JavascriptInterface
    public String getaddress() {

        return MainActivity.db.serachschooladdress().split("/")[2].split(":")[0];

    }


    //获取学号
    @JavascriptInterface
    public String getstudentno() {
        return MainActivity.db.serachstudentno();

    }

    //获取学校编号
    @JavascriptInterface
    public String getlocalschoolno() {
        return MainActivity.db.serachschoolno();

    }


    //获取定位
    @JavascriptInterface
    public String getlocation() {

        // Teacher accounts read the coordinates kept by TeacherFragmentSport and all others read
        // SportFragmentGD, returned as a query-string fragment "lat=..&lon=..".
        if ("teacher".equals(MainActivity.db.serachSysteminfo("type"))) {
            return "lat="+ TeacherFragmentSport.lat+"&lon="+TeacherFragmentSport.lon;
        }
        return "lat="+ SportFragmentGD.lat+"&lon="+SportFragmentGD.lon;

    }


    /**
     * Delegates to MD5Utils.md5; check uses it to hash the fourth field before sending.
     */
    public String EncoderByMd5(String str) throws NoSuchAlgorithmException {
        return MD5Utils.md5(str);//加密后的字符串
    }


    //下载学校列表
    @JavascriptInterface
    public String getschoolno() {
        String response = null;
        try {
            // Posts the URL-encoded command ['getschoolno'] as the form field name; a blank
            // response, a "failed" response or an IOException all end at the empty-string return.
            response = HttpUtils.HttpPostPlain("http://cloud-server.example:8012/cloud/DflyServer", "name=" + URLEncoder.encode("['getschoolno']", "UTF-8"));

            if (!StringUtils.isBlank(response)) {
                if (response.equals("failed")) {
                    Tools.showInfo(context,"无法加载学校信息");
                } else {
                    // The response is a JSON array; each element is turned back into text and
                    // reparsed into a map to read schoolno and schoolname.
                    JSONArray list = JSONArray.parseArray(response);
                    Iterator<Object> it = list.iterator();
                    String options="";
                    while (it.hasNext()) {

                        Object item = it.next();
                        Map<String, Object> school = (Map<String, Object>) JSON.parse(item.toString());
                        String schoolno=(String) school.get("schoolno");
                        String schoolname=(String) school.get("schoolname");

                        // Each school becomes one option element followed by ";" so the page can
                        // split the list on ";".
                        options=options+"<option value='"+schoolno+"'>"+schoolname+"</option>;";

                    }
                 // Drops the final ";", e.g. two schools give "<option
                 // value='1'>A</option>;<option value='2'>B</option>"; an empty array returns "".
                 return options.isEmpty() ? options : options.substring(0,options.length()-1);
                }
            } else {

                Tools.showInfo(context, "不能获取学校信息，请检查网络连接");

            }
        } catch (IOException e) {

            e.printStackTrace();
            Tools.showInfo(context, "不能获取学校信息，请检查网络连接");
        }

        return "";
    }



    //单点登录后绑定学校
    @JavascriptInterface
    public void ssofinish(String str) {


        // The part before "|" decides the branch and is also written as the "type" system setting,
        // inserted on first use and updated afterwards.
        String type = str.split("\\|")[0];
        if (MainActivity.db.serachSysteminfo("type").equals("")) {
            MainActivity.db.insertSysteminfo("type", type);
        } else {
            MainActivity.db.updateSysteminfo("type", type);
        }

        if(type.equals("student")){
            //单点登录学生信息



            String bindInfo = str.split("\\|")[1];
            // Student fields come from the part after "|": for "k:S1,k:U1,SC,PW,N", studentno is
            // S1, username U1, schoolno SC, password PW and idname N.
            String studentno = bindInfo.split(":")[1].split(",")[0];
            String schoolno = bindInfo.split(",")[2];
            String idname = bindInfo.split(",")[4];
            String username = bindInfo.split(",")[1].split(":")[1];
            String password = bindInfo.split(",")[3];


            // The password fills the slot that the teacher branch fills with schoolcode, and it
            // keys the later address, UUID and H5 URL inserts.
            MainActivity.db.insertSchool(password, schoolno, idname, username, studentno, "", "", "0");


            // An empty identifier means the permission is missing, so binding stops, deleteUsers
            // runs and SchoolActivity.readphone is set false for the rest of the app to read.
            String imei = SystemUtil.getIMEIDeviceId(context);


            if (imei.equals("")) {

                Tools.showInfo(context,"请赋予权限之后退出重试");
                MainActivity.db.deleteUsers();
                SchoolActivity.readphone = false;
            } else {
                SchoolActivity.readphone = true;

                String response = null;
                try {


                    // The student payload sends eight entries: command, schoolno, password, device
                    // id, brand, model, "android" and OS version.
                    String param = URLEncoder.encode("['bangdingschool','" + schoolno + "','" + password + "','" + imei + "','" + SystemUtil.getDeviceBrand() + "','" + SystemUtil.getSystemModel() + "','android','" + SystemUtil.getSystemVersion() + "']", "UTF-8");
                    response = HttpUtils.HttpPostPlain("http://cloud-server.example:8012/cloud/DflyServer", "name=" + param);

                    if (!StringUtils.isBlank(response)) {
                        if (response.equals("failed")) {

                            Tools.showInfo(context,"绑定失败，请退出重新绑定");
                        } else {

                            // A successful response is comma-separated; entry 0 is ignored and
                            // entries 1 to 3 are address, UUID and H5 URL, e.g. "ok,ADDR,U,H5".
                            String schooladdress = response.split(",")[1];
                            String schooluuid = response.split(",")[2];
                            String h5url=response.split(",")[3];
                            MainActivity.db.insertAddress(schooladdress, password);
                            MainActivity.db.insertUUID(schooluuid, password);

                            MainActivity.db.insertH5url(h5url, password);
                            Tools.showInfo(context,"绑定成功");

                        }
                    } else {

                        Tools.showInfo(context, "链接失败...请检查网络是否畅通");

                    }
                } catch (IOException e) {

                    e.printStackTrace();
                    Tools.showInfo(context, "链接失败...请检查网络是否畅通");
                }
            }

        }else {
            //单点登录教师信息

            String bindInfo = str.split("\\|")[1];
            // Teacher layout differs: for "k:T1,k:U1,SC,CODE,N" the split on ":" gives userno T1
            // and username U1, and the split on "," gives schoolno SC, schoolcode CODE and idname
            // N.
            String userno = bindInfo.split(":")[1].split(",")[0];
            String schoolno = bindInfo.split(",")[2];
            String idname = bindInfo.split(",")[4];
            String username = bindInfo.split(":")[2].split(",")[0];
            String schoolcode = bindInfo.split(",")[3];



            MainActivity.db.insertSchool(schoolcode, schoolno, idname, username, userno, "", "", "0");



            // Teachers use getIMEI, which returns a UUID kept in preferences, or "" while
            // READ_PHONE_STATE is not granted.
            String imei = getIMEI();


            if (imei.equals("")) {

                Tools.showInfo(context,"请赋予权限之后退出重试");
                MainActivity.db.deleteUsers();
                SchoolActivity.readphone = false;
            } else {
                SchoolActivity.readphone = true;

                String response = null;
                try {
                    // The teacher payload has four entries and omits the device details.
                    String param = URLEncoder.encode("['bangdingschool','" + schoolno + "','" + schoolcode + "','" + imei + "']", "UTF-8");
                    response = HttpUtils.HttpPostPlain("http://cloud-server.example:8012/cloud/DflyServer", "name=" + param);

                    if (!StringUtils.isBlank(response)) {
                        if (response.equals("failed")) {

                            Tools.showInfo(context,"绑定失败，请退出重新绑定");
                        } else {

                            String schooladdress = response.split(",")[1];
                            String schooluuid = response.split(",")[2];
                            String h5url=response.split(",")[3];
                            // Stored values here are keyed by schoolcode, while the student branch
                            // above keys them by password.
                            MainActivity.db.insertAddress(schooladdress, schoolcode);
                            MainActivity.db.insertUUID(schooluuid, schoolcode);
                            Log.d("urladdress", "uuid" + schooluuid);
                            MainActivity.db.insertH5url(h5url, schoolcode);
                            Tools.showInfo(context, "绑定成功");

                        }
                    } else {

                        Tools.showInfo(context, "链接失败...请检查网络是否畅通");

                    }
                } catch (IOException e) {

                    e.printStackTrace();
                    Tools.showInfo(context, "链接失败...请检查网络是否畅通");
                }

            }

        }

    }



    //绑定学校
    @JavascriptInterface
    public void finish(String str) {



        // Same flow as ssofinish, but the field layout differs, insertUsers is also called, and
        // the stored UUID is prefixed with the device id.
        String type = str.split("\\|")[0];
        if (MainActivity.db.serachSysteminfo("type").equals("")) {
            MainActivity.db.insertSysteminfo("type", type);
        } else {
            MainActivity.db.updateSysteminfo("type", type);
        }



        if(type.equals("student")){
            //单点登录学生信息



            String bindInfo = str.split("\\|")[1];
            // For "k:S1,k:U1,k:A,k:T,SC,CODE,N": the split on ":" gives studentno S1, username U1,
            // checkauth A and idtype T; the split on "," gives schoolno SC, schoolcode CODE and
            // idname N.
            String studentno = bindInfo.split(":")[1].split(",")[0];
            String schoolno = bindInfo.split(",")[4];
            String idname = bindInfo.split(",")[6];
            String username = bindInfo.split(":")[2].split(",")[0];
            String schoolcode = bindInfo.split(",")[5];
            String checkauth=bindInfo.split(":")[3].split(",")[0];
            String idtype=bindInfo.split(":")[4].split(",")[0];


            MainActivity.db.insertSchool(schoolcode, schoolno, idname, username, studentno, checkauth, idtype, "0");


            // Adds a user row with the final argument "1"; if the device id turns out empty,
            // deleteUsers removes it again.
            MainActivity.db.insertUsers(studentno, "", username, "", "", "", "1");




            String imei = SystemUtil.getIMEIDeviceId(context);


            if (imei.equals("")) {

                Tools.showInfo(context,"请赋予权限之后退出重试");
                MainActivity.db.deleteUsers();
                SchoolActivity.readphone = false;
            } else {
                SchoolActivity.readphone = true;

                String response = null;
                try {


                    String param = URLEncoder.encode("['bangdingschool','" + schoolno + "','" + schoolcode + "','" + imei + "']", "UTF-8");
                    response = HttpUtils.HttpPostPlain("http://cloud-server.example:8012/cloud/DflyServer", "name=" + param);

                    if (!StringUtils.isBlank(response)) {
                        if (response.equals("failed")) {

                            Tools.showInfo(context,"绑定失败，请退出重新绑定");
                        } else {

                            String schooladdress = response.split(",")[1];
                            String schooluuid = response.split(",")[2];
                            String h5url=response.split(",")[3];
                            MainActivity.db.insertAddress(schooladdress, schoolcode);
                            // Device id and server UUID are concatenated, so a device id "D" and
                            // UUID "U" are stored as "DU".
                            MainActivity.db.insertUUID(imei+schooluuid, schoolcode);

                            MainActivity.db.insertH5url(h5url, schoolcode);
                            Tools.showInfo(context,"绑定成功");

                        }
                    } else {

                        Tools.showInfo(context, "链接失败...请检查网络是否畅通");

                    }
                } catch (IOException e) {

                    e.printStackTrace();
                    Tools.showInfo(context, "链接失败...请检查网络是否畅通");
                }






            }

        }else {
            //单点登录教师信息

            String bindInfo = str.split("\\|")[1];
            // Same teacher layout as in ssofinish, plus an insertUsers call with userno and
            // username.
            String userno = bindInfo.split(":")[1].split(",")[0];
            String schoolno = bindInfo.split(",")[2];
            String idname = bindInfo.split(",")[4];
            String username = bindInfo.split(":")[2].split(",")[0];
            String schoolcode = bindInfo.split(",")[3];



            MainActivity.db.insertSchool(schoolcode, schoolno, idname, username, userno, "", "", "0");
            MainActivity.db.insertUsers(userno, "", username, "", "", "", "1");


            String imei = getIMEI();


            if (imei.equals("")) {

                Tools.showInfo(context,"请赋予权限之后退出重试");
                MainActivity.db.deleteUsers();
                SchoolActivity.readphone = false;
            } else {
                SchoolActivity.readphone = true;

                String response = null;
                try {

                    String param = URLEncoder.encode("['bangdingschool','" + schoolno + "','" + schoolcode + "','" + imei + "']", "UTF-8");
                    response = HttpUtils.HttpPostPlain("http://cloud-server.example:8012/cloud/DflyServer", "name=" + param);

                    if (!StringUtils.isBlank(response)) {
                        if (response.equals("failed")) {

                            Tools.showInfo(context,"绑定失败，请退出重新绑定");
                        } else {

                            String schooladdress = response.split(",")[1];
                            String schooluuid = response.split(",")[2];
                            String h5url=response.split(",")[3];
                            MainActivity.db.insertAddress(schooladdress, schoolcode);
                            // As in the student branch, the device id is prefixed to the server
                            // UUID before storing.
                            MainActivity.db.insertUUID(imei+schooluuid, schoolcode);
                            MainActivity.db.insertH5url(h5url, schoolcode);

                            Tools.showInfo(context, "绑定成功");

                        }
                    } else {

                        Tools.showInfo(context, "链接失败...请检查网络是否畅通");

                    }
                } catch (IOException e) {

                    e.printStackTrace();
                    Tools.showInfo(context, "链接失败...请检查网络是否畅通");
                }

            }

        }

    }

    /**
     * Returns "" and asks for READ_PHONE_STATE when it is missing; otherwise it returns a stable
     * identifier from default SharedPreferences.
     */
    private String getIMEI() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 111 identifies this request in the result callback; the cast requires
            // context to be an Activity.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 111);
            return "";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            // 安卓10起普通应用不能读取设备号,没有电话功能的设备读到null
            String deviceId = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? tm.getDeviceId() : null;
            // The hardware id is read only below Android 10 and is only logged; the returned value
            // never depends on it.
            Log.d("imei:", String.valueOf(deviceId));
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String uid = sharedPreferences.getString("identity", null);
            // A missing or empty "identity" value is replaced by a random UUID and saved, so later
            // calls return the same value until preferences are cleared.
            if (uid == null || uid.equals("")) {
                uid = UUID.randomUUID().toString();
                sharedPreferences.edit().putString("identity", uid).apply();
            }

            return uid;
        }
    }

    /**
     * Uses the OAuth2 password grant with URL-encoded credentials and returns the parsed token
     * reply, the profile reply, a synthetic error object, or null when the reply is blank.
     */
    private JSONObject singlSignOn(String username, String password) throws UnsupportedEncodingException {
        // http请求地址,账号密码按URL编码
     String address = "https://sso.university.example/oauth2.0/accessToken?grant_type=password&client_id=YOUR_CLIENT_ID&username=" + URLEncoder.encode(username, "UTF-8") +"&password=" + URLEncoder.encode(password, "UTF-8");
        String result;
        JSONObject jsonObject = null;
        // http请求
       result = HttpUtils.HttpGet(address);

        // 只记录接口地址，不记录账号密码
        Log.d("loginAddress",address.split("\\?")[0]);

        if (!StringUtils.isBlank(result)) {

            // A literal "401" reply becomes an object whose "result" key holds the
            // wrong-credentials message, which ssocheck passes back to the page.
            if(result.equals("401")){

                return JSONObject.parseObject("{\"result\":\"账号或密码错,请检查您的输后入重试.\"}");// HttpStatus.SC_UNAUTHORIZED

            }

            jsonObject = JSONObject.parseObject(result);
            // With an access_token present, the token reply is replaced by the parsed profile
            // fetched with that token.
            if (jsonObject.containsKey("access_token")) {
              String profile=  HttpUtils.HttpGet("https://sso.university.example/oauth2.0/profile?access_token=" + jsonObject.getString("access_token"));
                Log.d("loginAddress","https://sso.university.example/oauth2.0/profile");
                Log.d("loginAddress",profile);

               jsonObject= JSONObject.parseObject(profile);


            }

        }

        return jsonObject;



    }



    /**
     * Checks only the first grant result; on denial the no-arg Activity.finish() runs, not the
     * bridge method finish(String).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
       // 对权限申请结果进行判断
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "权限申请成功", Toast.LENGTH_SHORT).show();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "权限申请失败，用户拒绝权限", Toast.LENGTH_SHORT).show();
            finish();
        }


    }


    //单点login认证

    @JavascriptInterface
    public String ssocheck(String str) throws NoSuchAlgorithmException {
        // Default reply, kept when singlSignOn throws, because the catch only prints the trace.
        String result = "链接失败...请检查网络是否畅通";


        try {

            Tools.showInfo(context, "加载中......");
        // Reads username and password from the third and fourth comma-separated fields of the
        // input.
        JSONObject profile=    singlSignOn(str.split(",")[2], str.split(",")[3]);
            if ( profile!=null) {
                JSONObject jsonObject = profile.getJSONObject("attributes");

                if ( jsonObject!=null ) {
                    // A profile with "attributes" yields "姓名:..,性别:.." built from its XM and XB
                    // values.
                    result = "姓名:" + jsonObject.getString("XM") + ",性别:" + jsonObject.getString("XB");
                }else {
                    // Without attributes, the "result" key is returned; for a 401 this is the
                    // error message, and otherwise it can be null.
                    result=profile.getString("result");
                }
                } else {
                Tools.showInfo(context, "链接失败...请检查网络是否畅通");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //登录login认证

    @JavascriptInterface
    public String check(String str) throws NoSuchAlgorithmException {
        // Returns the server reply unchanged; the default message is kept only if building or
        // sending the request throws.
        String result = "链接失败...请检查网络是否畅通";


        try {

            Tools.showInfo(context, "加载中......");
            // Sends the command 'bangding' with the first three fields as given and the fourth
            // MD5-hashed.
            result = HttpUtils.HttpPostPlain("http://cloud-server.example:8012/cloud/DflyServer", "name=" + URLEncoder.encode("['bangding','" + str.split(",")[0] + "','" + str.split(",")[1] + "','" + str.split(",")[2] + "','" + EncoderByMd5(str.split(",")[3]) +  "']", "UTF-8"));

            // A blank reply triggers a toast, but the blank string is still returned.
            if (StringUtils.isBlank(result)) {

                Tools.showInfo(context, "链接失败...请检查网络是否畅通");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    //分析考勤数据
    @JavascriptInterface
    public void  excel(String value) {

        // Runs the HttpCheckExcelForAnQing task with the Pedometer instance and the raw page
        // value.
        new HttpCheckExcelForAnQing(Pedometer.instance, value).execute();
    }



    //考勤签到
    @JavascriptInterface
    public void  qiandao(String location, final String distance , String type, String id) {
        // Starts location first and then stores the check-in parameters; the listener reads these
        // fields only when a fix is delivered.
        locway();

        gps=location;
        this.distance=distance;
        this.type=type;
        this.id=id;


    }



    /**
     * Builds a fresh AMap client on Pedometer.instance with a 1000 ms interval, no address lookup,
     * an 8000 ms network timeout and no cache.
     */
    private void locway() {


        try {
            //声明定位回调监听器
            MyGdlocationListener mLocationListener = new MyGdlocationListener();
            // Destroying the previous client keeps repeated check-ins from leaving several clients
            // running.
            if (mLocationClient != null) { mLocationClient.onDestroy(); }
            mLocationClient = new AMapLocationClient(Pedometer.instance);
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);

            //初始化AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();


            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000);

            //不返回地址信息
            mLocationOption.setNeedAddress(false);

            //设置联网超时时间
            mLocationOption.setHttpTimeOut(8000);

            //关闭定位缓存
            mLocationOption.setLocationCacheEnable(false);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式


            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // This later call sets the mode that takes effect, so location uses device sensors
            // only.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);



            // Results arrive asynchronously in MyGdlocationListener; any exception during setup is
            // only printed.
            mLocationClient.startLocation();
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    /**
     * Handles one check-in fix: it stops updates, rejects errors, and compares the distance to the
     * stored point against the allowed limit.
     */
    class MyGdlocationListener implements AMapLocationListener {

        //接收异步返回的定位结果
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Stopping on the first callback means each check-in uses exactly one fix, even though
            // an interval was set.
            mLocationClient.stopLocation();   // 一次签到只用一个定位结果
            if (amapLocation.getErrorCode() != 0) {
                Tools.showInfo(context, "定位失败,请开启定位权限");
                return;
            }
            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            Log.i("定位", "经度=" + longitude + ",纬度=" + latitude);


//计算距离
            if (gps.contains(",")){
                // gps is parsed as "lat,lon" and the result of GeoUtil.getDistance is multiplied
                // by 1000; e.g. 0.05 becomes 50.
                double meters=GeoUtil.getDistance(latitude,longitude,Double.parseDouble(gps.split(",")[0]),Double.parseDouble(gps.split(",")[1]))*1000;
                // The comparison is strict: a limit of "100" accepts 50 but rejects exactly 100.
                if(Double.parseDouble(distance)>meters){
                    // Sends the current coordinates as strings, together with the stored type and
                    // id.
                    new HttpCheckGpsForAttAnQing(Pedometer.instance, latitude + "", longitude + "",type,id).execute();
                }else {
              Tools.showInfo(context,"距离过远,打卡失败");
                }

            }else {
                // A gps value with no comma cannot be parsed into two coordinates, so no distance
                // is computed.
                Tools.showInfo(context,"点位信息不完整");
            }

        }
    }







        //排行榜查询

        @JavascriptInterface
        public  String phb(String str) throws NoSuchAlgorithmException {
            // Returns null if building or sending the request throws; otherwise it returns a
            // string decided by the reply's r and m keys.
            String result = "链接失败...请检查网络是否畅通";

            try {
               String runTimesStr=MainActivity.db.serachruntimes();


                // serachruntimes is read as "studentno,uid": entry 0 is sent as studentno and
                // entry 1 as uid, together with the ranking and time ranges from the input.
                String body = "{'phfanwei':'" + str.split(",")[0] + "','sjfanwei':'" + str.split(",")[1] + "','uid':'" + runTimesStr.split(",")[1] + "','studentno':'" + runTimesStr.split(",")[0] + "'}";
                result = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() + "Api/webserver/phb", body);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                if (!StringUtils.isBlank(result)) {
                    System.out.println(result);
                    Map<String, Object> map = (Map<String, Object>) JSON.parse(result);
                    result = (String) map.get("r");

                    // r other than "1" gives ""; r "1" with m "1" gives "result|myresult", with m
                    // "-1" gives "error", and any other m is returned as is.
                    if (result.equals("1")) {

                        result =  (String) map.get("m");
                        if (result.equals("1")) {
                            result =  (String) map.get("result")+"|"+map.get("myresult");

                        } else if (result.equals("-1")) {
                            result = "error";
                        }
                    } else {
                        result = "";
                    }

                } else {


                    Tools.showInfo(context, "链接失败...请检查网络是否畅通");
                    result = "链接失败...请检查网络是否畅通";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


    /**
     * Posts the stored student number to the school's sportdata endpoint and decodes the reply
     * with the same r and m rules as phb.
     */
    @JavascriptInterface
    public  String sportdata() throws NoSuchAlgorithmException {
        String result = "链接失败...请检查网络是否畅通";

        try {
            MainActivity.db.serachruntimes();


            String body = "{'studentno':'"+MainActivity.db.serachstudentno()+"'}";
            result = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() + "Api/webserver/sportdata", body);



            if (!StringUtils.isBlank(result)) {

                Map<String, Object> map = (Map<String, Object>) JSON.parse(result);
                result = (String) map.get("r");

                if (result.equals("1")) {


                    result =  (String) map.get("m");
                    if (result.equals("1")) {
                        // Joins school, major numbers and major names with "|" for the page to
                        // split.
                        result =  (String) map.get("school")+"|"+map.get("majornolist")+"|"+map.get("majorlist");

                    } else if (result.equals("-1")) {
                        result = "error";
                    }
                } else {
                    // A reply whose r is not "1" gives an empty string.
                    result = "";
                }

            } else {

                Tools.showInfo(context, "链接失败...请检查网络是否畅通");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }













}
