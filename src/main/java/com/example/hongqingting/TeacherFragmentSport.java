/*
 * Runs a timed outdoor run on a map, from a start countdown through live tracking to a saved
 * record and a watermarked photo. A short-lived location client from locway marks the user's
 * position and shows the start button. Start runs a three-second countdown, then go2 streams fixes
 * into pointList while showReocorder refreshes distance and speed every two seconds and rewrites a
 * JSON snapshot file. On the next launch that snapshot can be restored if it is under five minutes
 * old. Stop saves the run to the database, deletes the snapshot and opens the camera;
 * onActivityResult then requests one location through photoway so savePic can stamp the photo. The
 * field mLocationClient is replaced in turn by locway, go2 and photoway, and pointList and the
 * static begintime and endtime are shared by all these steps.
 */
package com.example.hongqingting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.example.hongqingting.util.BaiduMapUtil;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.TeaUtils;
import com.example.hongqingting.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Most state lives in instance fields that the map callbacks, the handler tasks and the button
 * handler all read and write on the handler's thread.
 */
public class TeacherFragmentSport extends Fragment {
    /**
     * Written only by MyGdlocationListener after a usable fix; static, so other classes can read
     * the last position without an instance of this fragment.
     */
    public static double lon;
    public static double lat;
    LinearLayout recorderlinearLayout;
    View view;
    MapView mapView;
    AMap aMap;
    TextView tvAction;
    boolean checkon;
    int noti;
    /**
     * Holds only the current client: locway, go2 and photoway each assign a new one here, and
     * onDestroyView destroys whichever one is current at that moment.
     */
    AMapLocationClient mLocationClient = null;
    /**
     * The track listener used by go2; it appends every successful fix to pointList.
     */
    AMapLocationListener mLocationListener = new MyAMapLocationListener();
    AMapLocationClientOption mLocationOption = null;
    /**
     * Kept in step with the user's zoom by onCameraChangeFinish, so later camera moves keep that
     * zoom rather than resetting it.
     */
    float mCurrentZoom = 18;
    AlertDialog alertDialog;
    /**
     * Countdown value; it is pre-decremented before display, so the dialog shows 2, 1, 0 at
     * one-second steps and then the value is reset to 3 for the next run.
     */
    int count = 3;
    /**
     * Fixed event number written with every run record by takedata.
     */
    String eventno = "852";
    /**
     * Bound to the looper of the thread that builds the fragment; the countdown, the recorder task
     * and the track listener's callbacks all run through it.
     */
    Handler handler = new Handler();
    /**
     * Set by locway and cleared by MyGdlocationListener, so only one fix per locway call is
     * marked. A fix with an error code returns before clearing it, so the next callback is still
     * handled.
     */
    static boolean isFrist = false;
    TeaUtils teaUtils = new TeaUtils();
    /**
     * The recurring recorder task; stop removes only the instance stored here, so each
     * showReocorder call replaces it.
     */
    Runnable updateDataRunnable;
    public  Handler mhandler;

    private int spareCount;
    private String spareText;

    /**
     * The camera writes the full-size photo here, and onActivityResult decodes it from the same
     * path.
     */
    private String tempPicPath = CONSTANT.IMAGPATH + "/temp.jpg";

    /**
     * Track points in arrival order. start clears it, a restore refills it, the listeners append
     * to it, and the recorder and takedata read it.
     */
    ArrayList<LatLng> pointList = new ArrayList<LatLng>();

    GpsStatus.Listener gps = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
        }
    };

    /**
     * Forwards savedInstanceState to the MapView before getMap, as the map SDK needs. It then
     * wires the action button and camera listener, starts a one-fix location request and checks
     * that GPS is enabled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sport_gd, null);
        recorderlinearLayout = view.findViewById(R.id.ll_sport_recorder);
        mapView = view.findViewById(R.id.mapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        view.findViewById(R.id.aaa).bringToFront();//修改显示顺序
        //按钮开始结束
        tvAction = (TextView)view.findViewById(R.id.tv_fragment_sport_action);//运动状态
         //运动start
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in the start or stop chain is printed and swallowed; if takedata
                // throws, unreload and capture are skipped and the snapshot file stays.
                try {
                    // The button's label doubles as the run state: "开始" starts a run, "结束" ends
                    // it, and any other text does nothing.
                    String action = tvAction.getText().toString();
                    if ("开始".equals(action)) {
                        // A result of "0" means no run plan is stored, and starting is refused
                        // until one is downloaded.
                        String  shifouwancheng =  MainActivity.db.serachrunplanNumber();
                        if(shifouwancheng.equals("0")){
                            Tools.showInfo(Pedometer.instance, "您还没有下载运动计划,请先下载运动计划");
                        }else{
                            start();
                        }
                    } else if ("结束".equals(action)) {
                        // Order matters: endtime must be set before takedata stores it and before
                        // the photo is named after it, and takedata reads the chronometer and
                        // distance views, which still hold their values after stop hides them.
                        stop();
                        endtime = dataNow();
                        takedata();
                        unreload();
                        capture();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // Only the finish callback records the zoom, so mCurrentZoom changes once per gesture, not
        // on every frame.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                mCurrentZoom = cameraPosition.zoom;
            }
        });
        //定位
        locway();

        //判断位置开关是否打开

        pdlocation();

            return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //umeng统计
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so Umeng counts the time
        // between them.
        MobclickAgent.onPageEnd("SportFragment"); // 统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SportFragment");
    }

    /**
     * The snapshot file's existence alone triggers the prompt; reload writes it during a run and
     * unreload deletes it on stop, cancel or expiry.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //判断是否有未完成文件
        File file = new File(CONSTANT.AppReload);
        if (file.exists()) {
            new AlertDialog
                .Builder(Pedometer.instance)
                .setTitle("提示")
                .setMessage("您好像有未完成的跑步记录,是否恢复?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Lines are joined without separators; reload writes a single line, so
                            // nothing is lost.
                            File file = new File(CONSTANT.AppReload);
                            StringBuffer sb = new StringBuffer();
                            InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "utf-8");
                            BufferedReader br = new BufferedReader(isr);
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            // string2json returns null for unparsable text; the getString call
                            // then throws, the catch below prints it, and the file is kept for the
                            // next launch.
                            JSONObject json=string2json(String.valueOf(sb));
                            begintime = json.getString("begintime");
                            // lastModified is in milliseconds; dividing by 1000 gives seconds, the
                            // same unit as dataNow.
                            long modifyTime = file.lastModified()/1000;
                            //判断恢复文件是否超过5分钟 重新开始计时
                            if(Integer.parseInt(dataNow())-modifyTime>5*60){
                                dialog.dismiss();
                                br.close();
                                unreload();
                                Tools.showInfo(Pedometer.instance, "您需要在五分钟内恢复跑步记录");
                                return;
                            }
                            String showTime = json.getString("showTime");
                            // After stripping brackets and splitting on commas, entries are
                            // expected to alternate between latitude and longitude, each written
                            // as name:value. The loop reads the text after the first colon and
                            // advances i twice per pass, so "a:39.7" followed by "b:116.1" gives
                            // the point (39.7, 116.1).
                            String[] list = json.getString("pointList").replace("[", "").replace("]", "").split(",");
                            for (int i=0;i<list.length;i=i+1){
                                double lat=Double.parseDouble(list[i].split(":")[1]);
                                i=i+1;
                                double lon=Double.parseDouble(list[i].split(":")[1]);
                                LatLng latLng=new LatLng(lat, lon);
                                pointList.add(latLng);
                            }
                            // The saved chronometer text becomes a chronometer base, so the timer
                            // continues from the saved elapsed time; time spent while the app was
                            // closed is not counted.
                            showReocorder(convertStrTimeToLong(showTime),json.getString("strDistance"),json.getString("strSpeed"),pointList);
                            br.close();
                            System.out.println(json);
                            // Setting the label to "结束" makes the next tap stop this restored run.
                            // aMap.clear drops the position marker, and go2 resumes tracking; the
                            // restored track is redrawn once the next fix arrives.
                            tvAction.setText("结束");
                            aMap.clear();
                            go2();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Declining deletes the snapshot, so the prompt does not return on the next
                    // launch.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        unreload();
                    }
                }).show();
        }

    }

    @Override
    public void onDestroyView() {
        // Destroys only the client referenced at this moment; go2 and photoway destroy their
        // predecessors themselves.
        if (mLocationClient != null) { mLocationClient.onDestroy(); }
        super.onDestroyView();
    }

    /**
     * 照相获取图片
     */
    protected void capture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(tempPicPath);
        Uri imgUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上，调用FileProvider.getUriForFile创建一个contentUri
            imgUri = FileProvider.getUriForFile(Pedometer.instance, "com.example.hongqingting.fileprovider", file);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                //创建父目录
                fileParent.mkdirs();
            }
            //Intent.FLAG_GRANT_READ_URI_PERMISSION:授予目标应用临时读权限。
            //Intent.FLAG_GRANT_WRITE_URI_PERMISSION：授予目标应用临时写权限。
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(intent, 1);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(intent, 1);
        }

    }

    // 拍照后接收返回值
    protected Bitmap bm;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled; the settings screen opened with request code 1315
        // returns here and is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The bitmap is kept in a field because it is used later, when the asynchronous
                // photo location arrives in PhotoListener.
                bm = BitmapFactory.decodeFile(tempPicPath);
                photoway();
            } else {
                Tools.showInfo(MainActivity.instance, "拍照不成功,可能导致成绩被取消");
            }
        }

    }

    /**
     * 请求位置 为保存图片加地址
     */
    private void photoway() {
        // Replaces the current client with one whose listener saves the photo. PhotoListener stops
        // the client after the first result, so one photo gets one address.
        try {
            PhotoListener photolocationlistener = new PhotoListener();
            Pedometer pedometer = (Pedometer) getActivity();
            if (mLocationClient != null) { mLocationClient.onDestroy(); }
            mLocationClient = new AMapLocationClient(pedometer);
            //设置定位监听
            mLocationClient.setLocationListener(photolocationlistener);
            //设置定位参数
            mLocationOption = new AMapLocationClientOption();

            mLocationOption.setNeedAddress(true);
            mLocationOption.setHttpTimeOut(8000);
            mLocationOption.setLocationCacheEnable(false);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Calling setLocationMode twice leaves the later value in force, so this client runs
            // in Device_Sensors mode.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            mLocationClient.setLocationOption(mLocationOption);

            // 启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片保存在SDCard
     */
    protected void savePic(String path, String address) {
        // The photo is written as <name>.jpg inside IMAGPATH; PhotoListener passes the student
        // number and endtime joined by a hyphen.
        File dir = new File(CONSTANT.IMAGPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(CONSTANT.IMAGPATH + "/" + path + ".jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // Writes the watermarked copy, not the raw camera bitmap, as a JPEG at quality 100.
            addaddressFlag(bm, address).compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把String转换成JSONObject，解析失败返回null
     */
    public static JSONObject string2json(String str){
        JSONObject json=null;
        try{
            JSONTokener jsonTokener=new JSONTokener(str);
            json=(JSONObject)jsonTokener.nextValue();
        }catch(JSONException ex){
            json=null;
        }
        return json;
    }

    /**
     * 在图片上加时间和地址水印
     */
    private Bitmap addaddressFlag(Bitmap src, String address) {
        // Draws into a new ARGB_8888 bitmap because a Canvas needs a mutable target and a decoded
        // file bitmap is immutable by default.
        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();

        //时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        paint.setColor(Color.RED);
        paint.setTextSize(100);
        // Text positions scale with the image but the 100 px text size does not. For a 3000×4000
        // photo the time is drawn at about (428.6, 533.3) and the address at about (428.6, 800).
        canvas.drawText(time, w * 1 / 7.0f, h * 2 / 15.0f, paint);
        canvas.drawText(address, w * 1 / 7.0f, h * 3 / 15.0f, paint);
        canvas.save();
        canvas.restore();

        return icon;
    }

    /**
     * 请求位置
     */
    private void locway() {
        // Starts a request meant to mark the user's position once. isFrist is set just before
        // startLocation so that MyGdlocationListener handles the first callback. Unlike go2, it
        // does not destroy the client it replaces.
        try {

            MyGdlocationListener locationListener = new MyGdlocationListener();
            Pedometer pedometer = (Pedometer) getActivity();
            mLocationClient = new AMapLocationClient(pedometer);
            //设置定位监听
            mLocationClient.setLocationListener(locationListener);
            //设置定位参数
            mLocationOption = new AMapLocationClientOption();

            mLocationOption.setNeedAddress(true);
            mLocationOption.setHttpTimeOut(8000);
            mLocationOption.setLocationCacheEnable(false);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

            // 启动定位
            isFrist = true;
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the GPS provider. When GPS is off it shows a notice and opens system location
     * settings; onActivityResult ignores code 1315, so nothing is checked again on return.
     */
    private void pdlocation(){
        final LocationManager manager = (LocationManager) Pedometer.instance.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            ///悬浮框提示
            Tools.showInfo(Pedometer.instance,"系统检测到未开启GPS定位服务");

            // 转到手机设置界面，用户设置GPS
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315); // 设置完成后返回到原来的界面
        }
    }

    Dialog mShareDialog;

    //底部弹出方法
    private void showdialog() {
        // A bottom-aligned dialog that closes on an outside touch, with three choices for the run
        // area.
        mShareDialog = new Dialog(Pedometer.instance, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(Pedometer.instance, R.layout.lay_share, null);
        // The free-run choice only closes the dialog and draws nothing.
        view.findViewById(R.id.sport_run).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareDialog.dismiss();
            }
        });

        view.findViewById(R.id.sport_playground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //四个点 固定三个点
                String[] randomPoints = {
                        "39.7261060172,116.1715887186",
                        "39.7228503699,116.1770336029",
                        "39.7261596578,116.1774627563",
                        "39.7265805284,116.1735628244"
                };
                // sportground clears the map, so it must run before the track and flags are added;
                // no later call clears them. With these four points it marks three at random as
                // normal points, and the one left over becomes the must-visit point.
                sportground(randomPoints);
                //半圆形
                String[] trackPoints = {
                        "39.7261560000,116.1684050000",
                        "39.7260940000,116.1715040000",
                        "39.7246230000,116.1716170000",
                        "39.7246200000,116.1737140000",
                        "39.7265805284,116.1735628244",
                        "39.7264090000,116.1777560000",
                        "39.7251190000,116.1776850000",
                        "39.7238430000,116.1777300000",
                        "39.7235100000,116.1767590000"
                };
                //画半圆
                sportschool(trackPoints);
                //插旗
                putstartandend("39.7261560000,116.1684050000","39.7235100000,116.1767590000");
                mShareDialog.dismiss();
                //出安全消息
                showsafemessage();
        }
        });

        view.findViewById(R.id.sport_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last point repeats the first, so the polyline is a closed loop.
                String[] trackPoints = {
                        "39.7267985587,116.1680555623",
                        "39.7226640248,116.1679053586",
                        "39.7225862802,116.1790667173",
                        "39.7268280981,116.1791525480",
                        "39.7269640000,116.1732600000",
                        "39.7293990000,116.1731530000",
                        "39.7293570000,116.1683560000",
                        "39.7267985587,116.1680555623"
                };
                sportschool(trackPoints);
                mShareDialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mShareDialog.show();
    }

    //开始
    private void start() {
        // The label flips at once; tracking, the timer and begintime wait until the countdown
        // ends.
        tvAction.setText("结束");
        View viewlog = View.inflate(getActivity(), R.layout.activity_show_counter, null);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(viewlog);
        final TextView tvCounter = (TextView)viewlog.findViewById(R.id.tv_show_count);//倒计时显示
        // The old track and overlays are cleared before the countdown, so the new run starts with
        // an empty pointList.
        pointList.clear();
        aMap.clear();
        alertDialog.show();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace: after 1 s --count gives 2, after 2 s 1, after 3 s 0; then count < 1 ends
                // the countdown, and otherwise the task posts itself again one second later.
                tvCounter.setText(String.valueOf(--count));
                if (count < 1) {
                    alertDialog.dismiss();
                    alertDialog = null;
                    count = 3;
                    //倒计时结束去调用显示
                    go2();
                    showsafemessage();
                    showReocorder();//显示
                    begintime = dataNow();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    //停止
    private void stop() {
        ((TextView)view.findViewById(R.id.tv_tishi)).setText("跑步路程未达到要求,暂不可上传");
        // Resets the hint text and hides the recorder panel. It then stops the recorder task and
        // tears down the tracking client.
        recorderlinearLayout.setVisibility(View.GONE);
        tvAction.setText("开始");
        handler.removeCallbacks(updateDataRunnable);
        if (null != mLocationClient && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // A new single-fix client re-marks the position, and its listener shows the start button
        // again once a fix arrives.
        locway();
    }

    public void go2() {
        try {
            // Destroys the previous client first, so only one client delivers fixes into
            // pointList.
            if (mLocationClient != null) { mLocationClient.onDestroy(); }
            mLocationClient = new AMapLocationClient(Pedometer.instance);
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // Asks for a fix every 1000 ms and rejects mock locations, so the track grows about
            // once per second.
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setHttpTimeOut(8000);
            mLocationOption.setLocationCacheEnable(false);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //先停止定位
            mLocationClient.stopLocation();
            // 启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示跑步记录
    public void showReocorder(){
        // Sets the chronometer base to now, so it counts from 00:00.
        recorderlinearLayout.setVisibility(View.VISIBLE);
        final Chronometer meter =(Chronometer) view.findViewById(R.id.chronometer1);
        meter.start();
        meter.setBase(SystemClock.elapsedRealtime());//开始执行
        final TextView tvDistance=(TextView)view.findViewById(R.id.tv_distance);
        tvDistance.setText("0.00");
        final TextView tvSpeed=(TextView)view.findViewById(R.id.tv_recorder_speed);
        tvSpeed.setText("0.00");

        // Reschedules itself from finally every 2 s, so an exception in one pass does not end it;
        // only removeCallbacks in stop does.
        updateDataRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("sportFragment", "run");
                    double sum = 0;
                    double distance = 0;
                    // With fewer than two points nothing is computed or saved, so a run with no
                    // track leaves no snapshot.
                    if (pointList.size() >= 2) {
                        for (int i = 0; i < pointList.size() - 1; i++) {
                            // GetDistance takes longitude before latitude for each point; summing
                            // consecutive pairs gives the length of the whole path.
                            sum += BaiduMapUtil.GetDistance(pointList.get(i).longitude, pointList.get(i).latitude, pointList.get(i+1).longitude, pointList.get(i+1).latitude);
                        }

                        // The target comes from the plan for the stored sex: "男" uses
                        // serachrunplan, "女" uses serachrunplan2, and any other value, or an empty
                        // plan, falls back to "1500". The message appears only when the sum is
                        // strictly greater.
                        String sex = MainActivity.db.serachsex();
                        String runplan ="1500";
                        if(sex.equals("男")){
                            runplan = MainActivity.db.serachrunplan();
                        }else if(sex.equals("女")){
                            runplan = MainActivity.db.serachrunplan2();
                        }
                        if(runplan.equals("")){
                            runplan="1500";
                        }
                        if (sum>Double.parseDouble(runplan)) {
                            ((TextView)view.findViewById(R.id.tv_tishi)).setText("恭喜您,跑步计划完成,可以上传数据");
                        }

                        // The sum is divided by 1000 for display, and results under 0.001 become
                        // 0.
                        distance = (sum / 1000);

                        if (distance < 0.001) {
                            distance =0.00;
                        }
                        String strDistance = String.valueOf(distance);
                        // Keeps two decimals by cutting the string, without rounding: a sum of
                        // 1234.5 gives 1.2345 and then "1.23".
                        if (strDistance.contains(".")) {
                            strDistance = strDistance.substring(0, strDistance.indexOf(".") + 3);
                        }
                        tvDistance.setText(strDistance);
                        String showTime=meter.getText().toString();
                        // Reads the chronometer text as minutes:seconds and converts it to hours.
                        // For "05:01" that is 5/60 + 1/3600 ≈ 0.08361 h, and with distance 1.2345
                        // the speed is about 14.76.
                        double shichang =Double.parseDouble(showTime.split(":")[0])/60+Double.parseDouble(showTime.split(":")[1])/60/60;
                        String strSpeed = String.valueOf(distance/shichang);
                        // An elapsed time of zero gives a result with no dot, such as Infinity, so
                        // the speed view keeps its previous text.
                        if (strSpeed.contains(".")) {
                            strSpeed = strSpeed.substring(0, strSpeed.indexOf(".") + 3);
                            tvSpeed.setText(strSpeed);
                        }

                        // Hand-built JSON carrying the exact keys the restore in onActivityCreated
                        // reads. pointList is embedded through its toString, and reload replaces
                        // the file each tick, which also refreshes the modification time that the
                        // five-minute check uses.
                        reload("{\"pointList\":\""+pointList+"\",\"strDistance\":\""+strDistance+"\",\"showTime\":\""+showTime+"\",\"strSpeed\":\""+strSpeed+"\",\"begintime\":\""+begintime+"\"}");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.postDelayed(this, 2000);
                }
            }
        };

        handler.post(updateDataRunnable);

    }

   //显示文件传过来的
    protected  long convertStrTimeToLong(String strTime){
        // Converts "MM:SS" or "H:MM:SS" to milliseconds and subtracts that from elapsedRealtime to
        // get a chronometer base. For "05:01" the result is now − 301000, so the chronometer shows
        // 05:01 at once; any other field count subtracts 0.
        long longTime = 0;
        String[] ary = strTime.split(":");
        int length = ary.length;
        if (length == 2){
            longTime = Integer.parseInt(ary[0]) * 1000 * 60 + Integer.parseInt(ary[1]) * 1000;
        }else if (length == 3){
            longTime = Integer.parseInt(ary[0]) * 1000 * 60 * 60 + Integer.parseInt(ary[1]) * 1000 * 60 + Integer.parseInt(ary[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }
    /**
     * Same loop as showReocorder(), but it starts from restored values. It adopts the restored
     * list as pointList, so new fixes extend the saved track.
     */
    public void showReocorder(final Long showTime, String strDistance, String strSpeed, ArrayList<LatLng> pointLists) {
        recorderlinearLayout.setVisibility(View.VISIBLE);
        final Chronometer meter =(Chronometer) view.findViewById(R.id.chronometer1);
        meter.start();
        meter.setBase(showTime);
        final TextView tvDistance=(TextView)view.findViewById(R.id.tv_distance);
        tvDistance.setText(strDistance);
        final TextView tvSpeed=(TextView)view.findViewById(R.id.tv_recorder_speed);
        tvSpeed.setText(strSpeed);
        this.pointList = pointLists;
        updateDataRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("sportFragment", "run");
                    double sum = 0;
                    double distance = 0;
                    if (pointList.size() >= 2) {
                        for (int i = 0; i < pointList.size() - 1; i++) {
                            sum += BaiduMapUtil.GetDistance(pointList.get(i).longitude, pointList.get(i).latitude, pointList.get(i+1).longitude, pointList.get(i+1).latitude);
                        }

                        String sex = MainActivity.db.serachsex();
                        String runplan ="1500";
                        if(sex.equals("男")){
                            runplan = MainActivity.db.serachrunplan();
                        }else if(sex.equals("女")){
                            runplan = MainActivity.db.serachrunplan2();
                        }
                        if(runplan.equals("")){
                            runplan="1500";
                        }
                        if (sum>Double.parseDouble(runplan)) {
                            ((TextView)view.findViewById(R.id.tv_tishi)).setText("恭喜您,跑步计划完成,可以上传数据");
                        }

                        distance = (sum / 1000);

                        if (distance < 0.001) {
                            distance =0.00;
                        }
                        String strDistance = String.valueOf(distance);
                        if (strDistance.contains(".")) {
                            strDistance = strDistance.substring(0, strDistance.indexOf(".") + 3);
                        }
                        tvDistance.setText(strDistance);
                        String strTime=meter.getText().toString();
                        double shichang =Double.parseDouble(strTime.split(":")[0])/60+Double.parseDouble(strTime.split(":")[1])/60/60;
                        String strSpeed = String.valueOf(distance/shichang);
                        if (strSpeed.contains(".")) {
                            strSpeed = strSpeed.substring(0, strSpeed.indexOf(".") + 3);
                            tvSpeed.setText(strSpeed);
                        }
                        reload("{\"pointList\":\""+pointList+"\",\"strDistance\":\""+strDistance+"\",\"showTime\":\""+strTime+"\",\"strSpeed\":\""+strSpeed+"\",\"begintime\":\""+begintime+"\"}");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.postDelayed(this, 2000);
                }
            }
        };

        handler.post(updateDataRunnable);

    }
    /**
     * Formatting to whole seconds and parsing back drops the milliseconds, and the result is epoch
     * seconds as a string; it returns null only on a parse failure.
     */
    private String dataNow() {
        SimpleDateFormat sdf = null;
        String now = null;
        long seconds = 0;
        try {
            Date date = new Date();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            now = sdf.format(date);
            seconds = sdf.parse(now).getTime() / 1000;
            return String.valueOf(seconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Static, so these values are shared by all instances. The countdown end or a restore sets
     * begintime, the stop button sets endtime, and takedata and PhotoListener read them.
     */
    static String begintime;
    static String endtime;
    private String dataNowForHM() {
        String now = null;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        now = sdf.format(date);
        return now;
    }

    //结束跑步之后保存数据
    protected void takedata() throws Exception {
        // Reads the values still shown on screen after stop, so the record matches the last
        // refresh of the recorder, not the moment of the tap.
        String runTime = ((Chronometer) view.findViewById(R.id.chronometer1)).getText().toString();
        String distance = ((TextView) view.findViewById(R.id.tv_distance)).getText().toString();
        //05:01  56.47
        String totalUsedTime=String.valueOf(Double.parseDouble(runTime.split(":")[0])*60+Double.parseDouble(runTime.split(":")[1]));
        MainActivity.db.insertrundata( begintime, endtime, distance, totalUsedTime, eventno, "0", "1");
        Tools.showInfo(Pedometer.instance, "您的跑步记录已经保存,请到我的界面进行上传");
        //加密轨迹点
        String pointstr="";
        // Builds "lat|lon," per point; two points give "39.72|116.17,39.73|116.18," before the
        // trailing comma is cut.
        for(LatLng latLng:pointList){
           pointstr+=latLng.latitude+"|"+latLng.longitude+",";
        }
        // Drops the trailing comma; a run ended before any fix stores an empty track.
        byte[] encryptTrack = teaUtils.encryptByTea(pointstr.isEmpty() ? pointstr : pointstr.substring(0,pointstr.length()-1));
        // The encrypted track is attached to the record identified by begintime and endtime, which
        // insertrundata has just written.
        MainActivity.db.updateRundataRunway1(begintime,endtime,encryptTrack);
    }
    //额外文件
    public static void appendText(String s) {
        // Appends to hello.txt in the external storage root when it is mounted, or otherwise in
        // the download cache directory, creating the parent directories and file first if needed.
        String filePath;
        //判断sdcard是否存在
        boolean hasSD = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (hasSD) {
            //在根目录下建立Text文件
            filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "hello.txt";
        } else {
            //在下载缓存目录下建立Text文件
            filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + "hello.txt";
        }

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file, true);
            outStream.write(s.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //保存跑步文件
    protected void reload(String s) {
        // Opens the stream without append, so each call replaces the whole snapshot and the file
        // always holds the latest state.
        String filePath;
        filePath = CONSTANT.AppReload;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(s.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //删除跑步记录文件
    protected void unreload() {
        // The result of delete is ignored; a missing file leaves nothing to do.
        String filePath;
        filePath = CONSTANT.AppReload;
        File file = new File(filePath);
        file.delete();
    }
    /**
     * Clears the map first, so any track or marker drawn earlier is removed.
     */
    private void sportground(String[] list) {
        aMap.clear();
        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            int index = random.nextInt(list.length);
            String point = list[index];
            // The chosen entry is overwritten by the last one and the array is shortened by one,
            // so no point is picked twice. On the first pass this writes into the caller's array.
            list[index] = list[list.length - 1];
            list = Arrays.copyOf(list, list.length - 1);
            //随机点数字参考
            double gdlat = Double.parseDouble(point.split(",")[0]);
            double gdlon = Double.parseDouble(point.split(",")[1]);
            LatLng latLng = new LatLng(gdlat, gdlon);
            //overlay
            MarkerOptions option = new MarkerOptions();
            option.position(latLng);
            option.icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_point_normal));
            aMap.addMarker(option);
        }
        // 一个重要点 参考
        String point = list[random.nextInt(list.length)];
        double mustLat = Double.parseDouble(point.split(",")[0]);
        double mustLon = Double.parseDouble(point.split(",")[1]);
        LatLng mustLatLng = new LatLng(mustLat, mustLon);
        //overlay
        MarkerOptions mustOption = new MarkerOptions();
        mustOption.position(mustLatLng);
        mustOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_point_must_normal));
        aMap.addMarker(mustOption);

        // Changes only the zoom; the camera centre stays where it was.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(mCurrentZoom));
    }

    //起点旗和终点旗
    private void putstartandend(String startPoint,String endPoint) {
        Random random = new Random();
        double startLat = Double.parseDouble(startPoint.split(",")[0]);
        double startLon = Double.parseDouble(startPoint.split(",")[1]);
        LatLng startLatLng = new LatLng(startLat, startLon);
        //overlay
        MarkerOptions flagOption = new MarkerOptions();
        flagOption.position(startLatLng);
        flagOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_point_start));
        aMap.addMarker(flagOption);

        double endLat = Double.parseDouble(endPoint.split(",")[0]);
        double endLon = Double.parseDouble(endPoint.split(",")[1]);
        LatLng endLatLng = new LatLng(endLat, endLon);
        //overlay
        flagOption.position(endLatLng);
        flagOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_point_end));
        aMap.addMarker(flagOption);

        // The camera moves to the end flag at the current zoom.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, mCurrentZoom));
    }

    public void showsafemessage(){
         //        显示注意事项输出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(Pedometer.instance);

        builder.setTitle("安全提示！");
        builder.setMessage("跑步开始请先热身运动,过程中注意不要拉伤");
        builder.setCancelable(true);

        // Closed automatically after 3000 ms; cancelling the Timer after its single run ends its
        // background thread.
        final AlertDialog dlg = builder.create();
        dlg.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dlg.dismiss(); // 当时间到时候自动关闭对话框
                t.cancel(); // 干掉任务调度
            }

        },3000); // 参数（3000ms自动关闭）
    }
    //圆形校园
    private void sportschool(String[] list){
        //画跑道
        ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
        //中心点
        double center_latitude =0.0;
        //中心点
        double center_longitude =0.0;
        // The centre is the plain mean of the listed points, so a closed loop whose last point
        // repeats the first counts that point twice.
        for (int m = 0; m < list.length; m++) {
            //跑道坐标
            double gdlat = Double.parseDouble(list[m].split(",")[0]);
            double gdlon = Double.parseDouble(list[m].split(",")[1]);
            LatLng latLng = new LatLng(gdlat, gdlon);
            latLngList.add(latLng);
            center_latitude += latLng.latitude;
            center_longitude += latLng.longitude;
        }
        LatLng center = new LatLng(center_latitude / latLngList.size(), center_longitude / latLngList.size());
        //移动地圖中心
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(mCurrentZoom));
        // A 13 px line in red with alpha 0xAA; Z index 3 draws it above overlays with a lower
        // index.
        PolylineOptions polyline = new PolylineOptions().width(13).color(0xAAFF0000);
        polyline.setPoints(latLngList);
        aMap.addPolyline(polyline).setZIndex(3);
    }
    class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Posted to the main thread, where the recorder reads pointList and the map is drawn.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (location.getLocationType() == 0){     //定位位置类型为0表示定位失败
                        int error = location.getErrorCode();
                    } else {
                        double lat = location.getLatitude();
                        double lon = location.getLongitude();
                        LatLng latLng = new LatLng(lat, lon);

                        // The camera follows each fix at the user's zoom.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mCurrentZoom));
                        pointList.add(latLng);
                        if (pointList.size() >= 2) {
                            PolylineOptions polyline = new PolylineOptions();
                            polyline.setPoints(pointList);
                            // Once two points exist, every fix clears the map and redraws the
                            // whole track, which also removes markers and drawn run areas.
                            aMap.clear();
                            aMap.addPolyline(polyline);
                        }
                    }
                }
            });
        }
    }
    class MylocationListener implements AMapLocationListener
    {
        @Override
        public void onLocationChanged(AMapLocation location ) {
            double lon = location.getLongitude();//经度
            double lat = location.getLatitude();//纬度
            int num = location.getLocationType();
            String country=location.getCountry();
            // Fixes whose country is not exactly "china" are dropped before logging or tracking.
            if(!country.equals("china")){
                return ;
            }
            Log.i("定位","经度="+lon+",纬度="+lat);
            // Appends to hello.txt through appendText(), which never truncates the file.
            appendText("定位:经度="+lon+",纬度="+lat);
            LatLng latLng = new LatLng(lat, lon);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mCurrentZoom));
            // Each accepted fix is logged to the file and extends the same track that the recorder
            // measures.
            pointList.add(latLng);
            if (pointList.size() >= 2) {
                PolylineOptions polyline = new PolylineOptions();
                polyline.setPoints(pointList);
                aMap.clear();
                aMap.addPolyline(polyline);
            }
        }
    }

    //高德
    class MyGdlocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location ) {
            double lon = location.getLongitude();//经度
            double lat = location.getLatitude();//纬度
            if(!isFrist){
                return ;
            }
            // A failed fix (error code set, zero coordinates) is neither kept nor marked, and the
            // start button stays hidden until a fix of this client succeeds.
            if(location.getErrorCode() != 0){
                Tools.showInfo(Pedometer.instance,"定位失败,请开启定位权限");
                tvAction.setVisibility(View.GONE);
                return ;
            }
            Log.i("定位","经度="+lon+",纬度="+lat);
            // Double.MIN_VALUE is the smallest positive double, not a negative bound. In this
            // branch stop() starts a fresh locway client and sets isFrist, but isFrist is cleared
            // again at the end of this callback.
            if(lat==Double.MIN_VALUE){
                Tools.showInfo(Pedometer.instance,"定位失败,请开启定位权限");
                stop();
                tvAction.setVisibility(View.GONE);
            }else{
                TeacherFragmentSport.lon = lon;
                TeacherFragmentSport.lat = lat;
                // The start button is shown only after a usable fix, so a run cannot begin without
                // a known position.
                tvAction.setVisibility(View.VISIBLE);
            }
            LatLng latLng = new LatLng(lat, lon);
            // Uses a fixed zoom of 17 instead of mCurrentZoom.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));

            MarkerOptions option = new MarkerOptions();
            option.position(latLng);
            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
            aMap.addMarker(option);
            // Later callbacks from the same client return early, so only one marker is placed per
            // locway call.
            isFrist = false;
        }
    }

    class PhotoListener implements AMapLocationListener
    {
        @Override
        public void onLocationChanged(AMapLocation location ) {
            // Stopping on the first callback keeps this client from saving the same photo again.
            mLocationClient.stopLocation();   // 一张照片只用一个定位结果
            //保存图片并加上地址
            String address = location.getAddress();
            // The file name joins the student number and endtime, which the stop button sets
            // before opening the camera.
            String studentid = MainActivity.db.serachstudentno();
            savePic(studentid+"-"+endtime,address);
        }
    }

}
