/*
 * Runs the outdoor-run screen on an AMap map. The user picks a run plan, optionally with an area
 * fence or a check-in point route, and a three-second countdown then starts high-accuracy
 * location. Each accepted reading from MyAMapLocationListener is appended to runpointlist and
 * pointList and drawn as a smoothed line. Meanwhile updateDataRunnable recomputes distance, pace
 * and calories every 3 seconds and rewrites three recovery files, which onActivityCreated can
 * restore within five minutes. Holding the stop button for 3 seconds ends the run through
 * CommonHandler message 3001, which saves the record to the local database, encrypts the track and
 * starts an upload thread.
 */
package com.example.hongqingting;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.Connection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.hongqingting.bean.PassPointItem;
import com.example.hongqingting.bean.RunPointData;
import com.example.hongqingting.util.BaiduMapUtil;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.GPSUtil;
import com.example.hongqingting.util.GeoUtil;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.PathSmoothTool;
import com.example.hongqingting.util.TeaUtils;
import com.example.hongqingting.util.Tools;
import com.example.hongqingting.util.UploadRunRecorder;
import com.example.hongqingting.view.MyProgressView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SportFragmentGD extends Fragment {
	private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
	/**
	 * Last coordinates accepted by the preview listener MyGdlocationListener. Being static, they
	 * outlive this fragment instance and can be read from other classes.
	 */
	public static double lat,lon;
	/**
	 * Countdown value for the start() overloads. It is reset to 3 at the beginning and at the end
	 * of each countdown.
	 */
	int count=3;
	/**
	 * Fence vertices as "lat,lon" strings. When non-null and non-empty, each run reading is tested
	 * against this polygon by isInArea and the fence is redrawn. showEventChooser sets it back to
	 * null before a new choice.
	 */
	String[]runArea=null;
	String eventno="",eventname="",areaid="";
	String runtype=null;
	/**
	 * Run end and start times, as epoch seconds in string form from dataNow(). takedata parses
	 * both with Double.parseDouble, so both must be set before message 3001 is handled.
	 */
	static String endtime;
	static String begintime;
	/**
	 * Every recorded reading of the current run, with time, speed and check-in point id.
	 * reloadTrack appends its unsaved tail to the track file, and takedata serializes the whole
	 * list.
	 */
	List<RunPointData> runpointlist=new ArrayList<RunPointData>();
	AMap aMap;
	TextView tvCounter;
	TextView tvAction;
    TextView username;//学号 姓名
    TextView rundate;//日期
    TextView gpstishi;
    ImageView gpsstatus;
	static boolean isFrist;	//用于判断是否第一次定位成功
	DecimalFormat df=new DecimalFormat("0.00");//用来真正控制保留小数点后几位数字。
	RelativeLayout viewCounter;
	MapView mapView;
	public Handler mhandler;
	// 驻点列表
    List<PassPointItem>viewpointlist;
    List<String>needpointlist=new ArrayList<String>();//必经点ID集合,每经过一个必经点就将其清除
    /**
     * Number of check-in points in the chosen route. A value of 0 means the run has no points: the
     * location listener then uses the fence branch or no check at all, and takedata marks the
     * points as reached.
     */
    int pointsize=0;
    String dakapointlistid;
    /**
     * Raw JSON array text of the chosen route's points. It is saved to AppReloadpoints on every
     * tick and parsed again on restore and in takedata.
     */
    String dakapointlist="";
    String curpointid;//本次打卡的点,用于记录到上传点或打卡点的id
    /**
     * 1-based position of the next point to check in; after the last point it equals pointsize +
     * 1. Marker images and takedata compare against it, e.g. with 3 points, pointcount 4 means all
     * were reached.
     */
    int pointcount=1;
    String day;//星期几
    String hm;//当前时间,精确到分
    private boolean isFinish;

    public AMapLocationClient mLocationClient = null;  
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();  
    //声明AMapLocationClientOption对象  
    public AMapLocationClientOption mLocationOption = null; 
    
	/**
	 * Most recent raw reading from the run listener, stored before its processing task runs.
	 * showPointImgOnMap uses it to fit the camera.
	 */
	AMapLocation currentLocation = null;
    /**
     * Main-thread handler that runs the countdown, the 3-second recorder refresh and the
     * per-reading tasks. All three are therefore serialized with UI events.
     */
    Handler handler = new Handler();
    String pauseShowTime;
    
	TeaUtils teaUtils=new TeaUtils();//数据加密
    LinearLayout recorderlinearLayout;//用来控制当前运动记录的显示
    AlertDialog alertDialog;
    View view;
    
    //图片路径
	private String tempPicPath = CONSTANT.IMAGPATH + "/temp.jpg";
    //保存位置点
	ArrayList<LatLng> pointList=new ArrayList<LatLng>();
	Polyline runtrack;
	/**
	 * Number of runpointlist entries already appended to the track file. reloadTrack writes from
	 * this index and returns the new size, so each point is written once; it is reset to 0 when a
	 * new run starts.
	 */
	private int currentPointIndex=0;
    
    int noti;
    /**
     * Accuracy level chosen by the run listener: the value from getGpsAccuracyStatus, or 2 to 5
     * when that value is 1. Message 3002 maps it to a signal icon.
     */
    private int gpsaccstatus=0;
    Dialog mShareDialog;
    
    MyProgressView toStopView;
    
    RelativeLayout relativeLayout_startSport;
    RelativeLayout relativeLayout_stopSport;
    
    private int mProgress;
    /**
     * End value of the progress animator. With the 3000 ms duration this is 100 progress units per
     * second.
     */
    private int mTotalProgress =300;
    
    private ValueAnimator startAnimator;

    private Connection mLocationServiceConn = null;

    //接收后台定位广播
    private BroadcastReceiver locationChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("location_in_background")) {
                String result = intent.getStringExtra("result");
                if (result != null && !result.trim().equals("")) {
                    Message msg = Message.obtain(CommonHandler);
                    msg.what = 4001;
                    msg.obj = "后台定位:" + result;
                    msg.sendToTarget();
                }
            }
        }
    };

    //长按结束按钮的进度动画,进度走满后结束跑步
    private void startAnimationProgress(int progress) {
        isFinish = false;
        mProgress = 0;
        // The animator counts from 0 to 300 linearly over 3 seconds, and the run ends only if the
        // finger stays down until 300. Releasing earlier reaches stopAnimationProgress, which
        // cancels the animator.
        startAnimator = ValueAnimator.ofInt(0, mTotalProgress);
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                toStopView.setProgress(mProgress);
                // isFinish makes the end-of-run steps run only once per press.
                if (mProgress >= mTotalProgress && !isFinish) {
                    isFinish = true;
                    startAnimator.cancel();
                    stop();
                    // endtime is taken before message 3001 is queued because takedata, which that
                    // message runs, needs both begintime and endtime.
                    endtime = dataNow();
                    CommonHandler.sendEmptyMessage(3001);
                    // Puts both buttons back in their centred positions and shows the start label,
                    // so the next tap on the start button opens the plan chooser again.
                    relativeLayout_startSport.setTranslationX(0);
                    relativeLayout_stopSport.setTranslationX(0);
                    relativeLayout_stopSport.setVisibility(View.INVISIBLE);
                    toStopView.setVisibility(View.INVISIBLE);
                    tvAction.setText("开始");
                    Log.v("startAnimationProgress", "" + mProgress);
                }
            }
        });
        startAnimator.setInterpolator(new LinearInterpolator());
        startAnimator.setDuration(3000);
        startAnimator.start();
    }

    private void stopAnimationProgress(int progress) {
        // Only a press released while the animator is still running counts as too short. After a
        // completed run the animator is already cancelled, so no hint is shown.
        if (startAnimator != null && startAnimator.isRunning()) {
            startAnimator.cancel();
            isFinish = false;
            mProgress = 0;
            Tools.showInfo(MainActivity.instance, "长按3秒结束...");
            Log.v("stopAnimationProgress", "" + mProgress);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The MapView must receive onCreate with the saved state before getMap is used;
		// onDestroyView forwards onDestroy.
		view=inflater.inflate(R.layout.fragment_sport_gd, null);
		recorderlinearLayout=(LinearLayout) view.findViewById(R.id.ll_sport_recorder);
		mapView=(MapView) view.findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		mpathSmoothTool = new PathSmoothTool();
		view.findViewById(R.id.aaa).bringToFront();
		gpstishi=(TextView) view.findViewById(R.id.gps_tishi);
		gpsstatus=(ImageView) view.findViewById(R.id.tv_gps);
        username=(TextView) view.findViewById(R.id.stuname);
        rundate=(TextView) view.findViewById(R.id.rundate);
        viewCounter=(RelativeLayout) view.findViewById(R.id.ll_show_counter);
        tvCounter=( TextView) view.findViewById(R.id.tv_show_count);
        viewCounter.setVisibility(View.GONE);
        path = new Path();
        path.lineTo(100,300);
		// The first user record is split on commas and its first field is shown as the name. With
		// no record, the label keeps its layout text.
		List<String> userlist=MainActivity.db.serachusermessage();
		if(userlist!=null&&userlist.size()>0){
			String[] value=userlist.get(0).split(",");
			username.setText(value[0]);
		}
		isPause = false;
		isFinish=false;
        toStopView = (MyProgressView) view.findViewById(R.id.circle_sport_action);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");       
		String date = sdf.format (new Date(System.currentTimeMillis())); 
		rundate.setText(date);
		relativeLayout_startSport = (RelativeLayout) view.findViewById(R.id.relativeLayout_startSport);
		tvAction=(TextView) view.findViewById(R.id.tv_fragment_sport_action);

		relativeLayout_stopSport=(RelativeLayout) view.findViewById(R.id.relativeLayout_stopSport);
		// Press-and-hold on the stop button. ACTION_DOWN enlarges it to 220 px, lifts it 25 px and
		// starts the 3-second progress; ACTION_UP restores the size and cancels an unfinished
		// progress. Returning true claims the gesture, so ACTION_UP is delivered here.
		relativeLayout_stopSport.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				RelativeLayout.LayoutParams rl=(android.widget.RelativeLayout.LayoutParams) relativeLayout_stopSport.getLayoutParams();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.i("sportFragment","ACTION_DOWN");
						rl.width=220;
						rl.height=220;
						relativeLayout_stopSport.setTranslationY(-25);
						relativeLayout_stopSport.setLayoutParams(rl);
						startAnimationProgress(mTotalProgress);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						Log.i("sportFragment","ACTION_UP");
						rl.width= ViewGroup.LayoutParams.WRAP_CONTENT;
						rl.height= ViewGroup.LayoutParams.WRAP_CONTENT;
						relativeLayout_stopSport.setTranslationY(0);
						relativeLayout_stopSport.setLayoutParams(rl);
						stopAnimationProgress(mProgress);
						break;
				}
				return true;
			}
		});
		relativeLayout_startSport.setVisibility(View.VISIBLE);
		relativeLayout_startSport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// The button label holds the run state. The start label opens plan selection,
					// the pause label pauses and reveals the stop button, and the resume label
					// hides the stop button and resumes. The countdown sets the pause label, and
					// the long press ends with the start label again.
					String action=tvAction.getText().toString();
					if("开始".equals(action)){
						// A plan count of "0" from the database blocks starting. Otherwise the
						// current date, the HH:mm time and the weekday index filter the plans that
						// showEventChooser offers.
						if(MainActivity.db.serachrunplanNumber().equals("0")){
							Tools.showInfo(Pedometer.instance, "您还没有下载运动计划,请先下载运动计划");
						}
						else{
							hm=dataNowForHM();
				    		day=dayNow();
				    		String date=dateToday();
				    		showEventChooser(date, hm,day);//打开赛事列表选择框
						}
					}
					else if("暂停".equals(action)){
						relativeLayout_stopSport.setVisibility(View.VISIBLE);
						// While paused, the start and stop buttons slide 200 px apart so both are
						// visible. The stop button is brought to the front so it can receive the
						// long press.
						relativeLayout_startSport.setTranslationX(-200);
						relativeLayout_stopSport.setTranslationX(200);
						tvAction.setText("继续");
						toStopView.setVisibility(View.VISIBLE);
						relativeLayout_stopSport.bringToFront();
						runningPause();
					}
					else if("继续".equals(action)){
						relativeLayout_startSport.setTranslationX(0);
						relativeLayout_stopSport.setTranslationX(0);
						relativeLayout_stopSport.setVisibility(View.INVISIBLE);
						toStopView.setVisibility(View.INVISIBLE);
						tvAction.setText("暂停");
						runningContinue();
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});

        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // A preview client starts right away so the map shows the user's position before any run.
        // startLocation later replaces it with the run client.
        locateMeOnce();
        pdlocation();//判断是否打开了gps
        //注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("location_in_background");
		getActivity().registerReceiver(locationChangeBroadcastReceiver, filter);

		if (!isIgnoringBatteryOptimizations()) { //判断是否在后台限制
			isXiaomi();
		}

		return view;  	    

	}

	/**
	 * 判断是否在电池优化白名单
	 */
	private boolean isIgnoringBatteryOptimizations() {
		boolean isIgnoring = false;
		// Returns false when the power service is unavailable, which is treated the same as not
		// being exempt.
		PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE); //检查是否在高耗电白名单
		if (powerManager != null) {
			isIgnoring = powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName());
		}
		return isIgnoring;
	}

	/**
	 * 判断是否是小米手机
	 */
	public static boolean isXiaomi() {
		// Compares the lower-cased build brand with a fixed vendor name; a null brand gives false.
		return Build.BRAND != null && Build.BRAND.toLowerCase().equals("xiaomi");
	}

	/**
	 * 跳转到小米自启动管理界面
	 */
	private void goXiaomiSetting() {
		// Opens the vendor's auto-start management activity by explicit class name and passes this
		// package in "extra_pkgname". On devices without that activity, startActivity throws
		// ActivityNotFoundException.
		Context context = getActivity().getApplicationContext();
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
		intent.putExtra("extra_pkgname", context.getPackageName());
		context.startActivity(intent);
	}

	public void startService(View view) {
		startLocationService();
		LocationStatusManager.getInstance().resetToInit(getActivity().getApplicationContext());
	}

	/**
	 * 启动后台定位服务
	 */
	private void startLocationService() {
		Context applicationContext = getActivity().getApplicationContext();
		Intent startIntent = new Intent(applicationContext, LocationService.class);
		// From API 26 a background app must use startForegroundService, after which the service
		// itself has to call startForeground; older versions use startService. The status manager
		// is then reset to its initial state.
		if (Build.VERSION.SDK_INT >= 26) {
			applicationContext.startForegroundService(startIntent);
		} else {
			applicationContext.startService(startIntent);
		}
		LocationStatusManager.getInstance().resetToInit(applicationContext);
	}

	/**
	 * 发送关闭后台定位服务的广播
	 */
	private void stopLocationService() {
		Context applicationContext = getActivity().getApplicationContext();
		// Stopping goes through a broadcast built by Utils.getCloseBrodecastIntent rather than
		// through stopService.
		Intent stopIntent = Utils.getCloseBrodecastIntent();
		applicationContext.sendBroadcast(stopIntent);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		// Leaving the screen keeps the run alive. A looping sound and a partial wake lock keep the
		// process active, and the run client switches to background location tied to notification
		// 2001; onResume undoes each step.
		setAppBackgroundPlayer();//背景播放
		acquireWakeLock();//不能屏幕休眠
		if (mLocationClient != null) {
			// On API 26 and later, the first buildNotification call creates notificationManager,
			// which is why the null check after it passes. Below API 26 the manager stays null, so
			// only the client's own background notification is used.
			mLocationClient.enableBackgroundLocation(2001, buildNotification());
			if (notificationManager != null) {
				notificationManager.notify(2001, buildNotification());
			}
		}
		super.onPause();
        MobclickAgent.onPageEnd("SportFragment");
	}

	@Override
	public void onResume() {
		// releaseWakeLock does nothing when no lock is held, so resuming without a prior pause
		// only stops the sound and disables background location.
		releaseWakeLock();
		pausePlayer();//关闭后台声音
		if (mLocationClient != null) {
			mLocationClient.disableBackgroundLocation(true);
		}
			super.onResume();
	        MobclickAgent.onPageStart("SportFragment");
			
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		File file = new File(CONSTANT.AppReload);
        if(file.exists()){//有未完成的记录,打开对话框询问是否需要继续上次记录
            new AlertDialog.Builder(Pedometer.instance)
                    .setTitle("提示")
                    .setMessage("您好像有未完成的跑步记录,是否恢复?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try{
                                File file = new File(CONSTANT.AppReload);
                                String content = readfile(CONSTANT.AppReload);
                                JSONObject jo = string2json(content);//String字符串转json
                                begintime=jo.getString("begintime");
                                // Recovery is allowed only within 300 seconds of the last write to
                                // the detail file. For example, a file last written 6 minutes ago
                                // gives 360 > 300, so all recovery files are deleted and nothing
                                // is restored.
                                long lasttime=file.lastModified()/1000;
                                int  timenow=Integer.parseInt(dataNow());
                                if(timenow-lasttime>5*60){//5分钟后没有恢复数据的话
                                    //删除文件重来
                                    dialog.dismiss();
                                    unreload();
                                    Tools.showInfo(Pedometer.instance, "您需要在五分钟内恢复跑步记录");
                                    return;
                                }
                                String showTime = jo.getString("showTime");
                                // runpointlist and pointList are both rebuilt from the same track
                                // file: the first keeps every field, the second only the
                                // coordinates.
                                runpointlist=loadRunPointList();
                                areaid=jo.getString("areaid");
                                runtype=jo.getString("runtype");
                                eventno=jo.getString("eventno");
                                dakapointlistid=jo.getString("dakapointlistid");
                                pointcount= Integer.parseInt(jo.getString("pointcount"));
                                // The fence is looked up again by areaid because the detail file
                                // stores only the id, not the vertices.
                                String runareareload = MainActivity.db.serachGroundruntype(areaid);
                                if(!StringUtils.isBlank(runareareload)){
                                    runArea =runareareload.split(";");
                                }
                                // Point routes are restored from AppReloadpoints. The pointcount
                                // restored from the detail file says how many points were already
                                // checked in, so the next expected point is kept.
                                String spointstr = readfile(CONSTANT.AppReloadpoints);
                                if(!StringUtils.isBlank(spointstr)){
                                    dakapointlist = spointstr;
                                    JSONArray pointarray = (JSONArray) JSON.parse(spointstr);
                                    pointsize = pointarray.size();
                                    viewpointlist = new ArrayList<PassPointItem>();
                                    for (Object object : pointarray) {
                                        Map pointitem = (Map) JSON.parse("" + object);
                                        PassPointItem passpointitem = new PassPointItem();
                                        passpointitem.setIsneedface("" + pointitem.get("face"));
                                        passpointitem.setIsautocheck("" + pointitem.get("autcheck"));
                                        passpointitem.setCoordinate("" + pointitem.get("gps"));
                                        passpointitem.setCheckthreshold("" + pointitem.get("checkdis"));
                                        passpointitem.setPointid("" + pointitem.get("pointid"));
                                        passpointitem.setPointtype("" + pointitem.get("pointtype"));
                                        viewpointlist.add(passpointitem);
                                    }
                                }
                                //重新加载轨迹点
                                pointList.clear();
                                pointList = loadPointList();
                                // Everything already loaded from the track file counts as written,
                                // so reloadTrack appends only readings recorded after the restore.
                                currentPointIndex = runpointlist.size();
                                // This showReocorder overload sets the chronometer base back by
                                // the stored "showTime", so the timer continues from the saved
                                // value instead of zero.
                                showReocorder(convertStrTimeToLong(showTime),jo.getString("strDistance"),jo.getString("strSpeed"));//显示运动记录布局
                                System.out.println(jo);
                                tvAction.setText("暂停");
                                aMap.clear();
                                // The pause label is set and the run client restarted directly,
                                // without the countdown or a new begintime, so the restored run
                                // keeps its original start time.
                                startLocation();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            unreload();
                        }
                    })
                    .show();
        }
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	NotificationManager notificationManager=null;
	/**
	 * Keeps the channel from being created again on each call within this fragment instance.
	 */
	boolean isCreateChannel = false;
	private Notification buildNotification() {

		Notification.Builder builder = null;
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= 26) {
			//Android 8.0以上版本需要新建通道，此处的ID可以随便定，以保证唯一性为准
			if (notificationManager == null) {
				notificationManager =  (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			// The package name is used both as the channel id and as the notification title.
			String channelId = getActivity().getPackageName();
			if(!isCreateChannel) {
				NotificationChannel notificationChannel = new NotificationChannel(channelId,
						NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.enableLights(true);//开启指示灯
				notificationChannel.setLightColor(Color.BLUE);//指示灯颜色
				notificationChannel.setShowBadge(true); //显示角标
				notificationManager.createNotificationChannel(notificationChannel);
				isCreateChannel = true;
			}
			builder = new Notification.Builder(getActivity().getApplicationContext(), channelId);
		} else {
			builder = new Notification.Builder(getActivity().getApplicationContext());
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getActivity().getPackageName())
				.setContentText("正在后台运行-为您持续定位中")
				.setWhen(System.currentTimeMillis());

		// build() exists from API 16; older versions fall back to the deprecated
		// getNotification().
		if (Build.VERSION.SDK_INT >= 16) {
			notification = builder.build();
		} else {
			return builder.getNotification();
		}
		return notification;
	}
	
	
	@Override
	public void onDestroyView() {
		// The receiver registered in onCreateView is unregistered here, so the two calls stay
		// paired per view.
		getActivity().unregisterReceiver(locationChangeBroadcastReceiver);
		mapView.onDestroy();
		super.onDestroyView();		
	}

		
	private PowerManager.WakeLock wakeLock=null;
	/**
	 * Only one partial wake lock is held at a time, and a non-null field means one is already
	 * acquired. releaseWakeLock clears the field, so the next onPause acquires a fresh lock.
	 */
	private void acquireWakeLock() {  
        if (wakeLock == null) {  
            PowerManager powerManager = (PowerManager) (getActivity().getSystemService(Context.POWER_SERVICE));  
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());  
           
            if (null != wakeLock) {  
                wakeLock.acquire();  
            }  
        }  
    }  
    private void releaseWakeLock() {  
        if (null != wakeLock && wakeLock.isHeld()) {  
            wakeLock.release();  
            wakeLock = null;  
        }  
    }  
    private void setAppBackgroundPlayer(){
	   //播放音乐（循环）
       playSoundLoop(MainActivity.instance, R.raw.kongbai1);//播背景音乐
    }
	private void pausePlayer(){
	    sp.stop(spStreamId);
	} 
	/**
	 * One static pool, with at most 10 simultaneous streams, shared by every sound method and
	 * every instance of this fragment. A SoundPool keeps a single load-complete listener, so each
	 * playSound or playSoundLoop call replaces the listener set by the call before it.
	 */
	private static SoundPool sp = new SoundPool.Builder().setMaxStreams(10).build();//声明一个SoundPool
	/**
	 * Stream id of the looping background sound, which pausePlayer needs in order to stop it.
	 */
	private static int spStreamId;
	private static HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();//定义一个HashMap用于存放音频流的Id

	public static void playSoundLoop(Context context, int rawId){
		AudioManager am = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的最大音量值
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的音量值
		// Playback starts only when the load finishes. Loop -1 makes the stream repeat at full
		// left and right volume until pausePlayer stops it.
		sp.load(context, rawId, 1);
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				spStreamId = soundPool.play(sampleId,1, 1, 1, -1, 1);
			}
		});
	}
	
	//----------------------读取文件运动文件内容----------------------------------
    private String readfile(String fileName) throws Exception {  
        File file = new File(fileName);  
        StringBuffer buffer =null; 
        String line = null;  
        buffer = new StringBuffer();  
        InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file),"utf-8");  

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);  
        while ((line = bufferedReader.readLine()) != null) {  
            buffer.append(line);  
        }  
        String content = String.valueOf(buffer); 
        bufferedReader.close();
        return content;

}
    /** 加载轨迹点文件
     */
    private ArrayList<LatLng> loadPointList(){
        // Each line of the track file starts with "lat,lon" before the first ';', so
        // "30.1,120.2;..." gives LatLng(30.1, 120.2). Returns null if the file cannot be opened,
        // or the points read so far if a line fails to parse.
        File ff = new File(CONSTANT.AppReloadTrack);
        FileReader fr = null;
        BufferedReader br = null;
        ArrayList<LatLng> pointList = null;
        try {
            fr = new FileReader(ff);
            br = new BufferedReader(fr);
            String line = "";
            pointList = new ArrayList<LatLng>();
            while ((line = br.readLine()) != null) {
                line = line.split(";")[0];
                String[] arr = line.split(",");
                pointList.add(new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1])));
            }
        } catch (Exception e) {
            Log.e("hongqingting",e.getMessage());
            e.printStackTrace();
        }finally{
            if(fr!=null){
                try {
                    fr.close();
                } catch (Exception ex) {

                }
            }
            if(br!=null){
                try {
                    br.close();
                } catch (Exception e) {

                }
            }

        }
        return pointList;
    }

    /**
     * Parses the same track file in full. Its ';'-separated fields are coordinates, timestamp,
     * step frequency, point id, speed and posture, in that order, so each line needs at least six
     * fields. Failures are handled as in loadPointList.
     */
    private ArrayList<RunPointData> loadRunPointList(){
        File ff = new File(CONSTANT.AppReloadTrack);
        FileReader fr = null;
        BufferedReader br = null;
        ArrayList<RunPointData> pointList = null;
        try {
            fr = new FileReader(ff);
            br = new BufferedReader(fr);
            String line = "";
            pointList = new ArrayList<RunPointData>();
            while ((line = br.readLine()) != null) {
                String[] arr = line.split(";");
                String[] latlon = arr[0].split(",");
                RunPointData rd =new RunPointData();
                rd.setLatitude(latlon[0]);
                rd.setLongitude(latlon[1]);
                rd.setTimestamp(arr[1]);
                rd.setStepfreq(arr[2]);
                rd.setPointid(arr[3]);
                rd.setSpeed(arr[4]);
                rd.setPosture(arr[5]);
                pointList.add(rd);
            }
        } catch (Exception e) {
            Log.e("hongqingting",e.getMessage());
            e.printStackTrace();
        }finally{
            if(fr!=null){
                try {
                    fr.close();
                } catch (Exception ex) {

                }
            }
            if(br!=null){
                try {
                    br.close();
                } catch (Exception e) {

                }
            }

        }
        return pointList;
    }

    /**
     * Appends the entries from startindex to the end of gpslist, one per line ending in CRLF,
     * after creating the directory and file if needed. It returns the list size as the new start
     * index: with startindex 10 and 13 entries, entries 10 to 12 are written and 13 is returned.
     * The size is returned even if writing failed.
     */
    protected int reloadTrack(List<RunPointData> gpslist, int startindex){
        String filename =CONSTANT.AppReloadTrack;
        File ff = new File(filename);
        FileWriter fw = null;
        try {
            if (!ff.exists()) {
                File dir = new File(ff.getParent());
                dir.mkdirs();
                ff.createNewFile();
            }
            fw = new FileWriter(ff,true);
            if(startindex<gpslist.size()){
                for (int i = startindex; i < gpslist.size(); i++) {
                    RunPointData item =  gpslist.get(i);
                    fw.write(item.getRunPointStr());
                    fw.write("\r\n");
                    fw.flush();
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        finally{
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception e) {

            }

        }
        return gpslist.size();
    }

    protected void capture() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(tempPicPath);
        Uri uri = Uri.fromFile(file);
        //判断7.0android系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(Pedometer.instance, "com.example.hongqingting.fileprovider", file);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(openCameraIntent, 1);
        } else {
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(openCameraIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if pic is taken successfully.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The decoded photo is kept in bm so that savePic can draw on it later.
                bm = BitmapFactory.decodeFile(tempPicPath);
                photoway();
            } else {
                Tools.showInfo(MainActivity.instance, "拍照不成功,可能导致成绩被取消");
            }
        }
    }
    protected Bitmap bm;
    private void photoway(){
        PhotoListener photoListener = new PhotoListener();
        Pedometer parent = (Pedometer) getActivity();
    }

    /**
     * Location listener for stamping a photo: each reading's address is drawn onto bm and saved
     * under the student number joined to endtime with '-'.
     */
    class PhotoListener implements AMapLocationListener{

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {

				String addr=amapLocation.getAddress();
				String studentno=MainActivity.db.serachstudentno();
				savePic(studentno+"-"+endtime,addr);
		}
    }

    /**
     * The studentno argument already holds the full file stem, so the file is IMAGPATH/<stem>.jpg
     * and an existing file with that name is overwritten. The stamped copy is written as JPEG at
     * quality 100.
     */
    protected void savePic(String studentno, String addr) {
        File dir = new File(CONSTANT.IMAGPATH);
        if( ! dir.exists()){
            dir.mkdirs();
        }
        File file = new File(CONSTANT.IMAGPATH + "/" + studentno + ".jpg");//命名格式为学号-结束时间
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            Bitmap bitmap = addaddressFlag(bm,addr);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns null for text that is not valid JSON. Text whose top-level value is not an object
     * makes the cast throw ClassCastException instead.
     */
    public static JSONObject string2json(String json) {
        try {
            return (JSONObject) new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Draws onto a new ARGB_8888 copy of src: the current time, using the 12-hour hour field, and
     * then the address, in 100 px text starting one seventh of the way across. For a 1500 x 3000
     * photo the two lines sit at x 214, at y 400 and y 600. A null src throws.
     */
    private Bitmap addaddressFlag(Bitmap src,String addr){
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );//创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas( newb );
        cv.drawBitmap( src, 0, 0, null );//在 0，0坐标开始画入src

        Paint paint = new Paint();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time  = simpleDateFormat.format(new Date( System.currentTimeMillis()));
        paint.setColor(Color.RED);
        paint.setTextSize(100);
        // 加入文字
        cv.drawText(time, w*1/7f, h*2/15f, paint);
        // 加入地址
        cv.drawText(addr, w*1/7f, h*3/15f, paint);

        cv.save();//保存
        cv.restore();// 存储
        return newb;
    }

    /**
     * Starts the preview client with MyGdlocationListener, which only moves a marker and the
     * camera. Calling stopLocation before startLocation restarts a client that is already running.
     * This runs on view creation and again after a run ends.
     */
    private void locateMeOnce() {
		try{
			  MyGdlocationListener myListener = new MyGdlocationListener();
			  Pedometer parent = (Pedometer) getActivity();
			  mLocationClient = new AMapLocationClient(parent);
			  mLocationClient.setLocationListener(myListener);
			  mLocationOption = new AMapLocationClientOption();
			  mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
			  mLocationClient.setLocationOption(mLocationOption);
			  mLocationClient.stopLocation();
			  mLocationClient.startLocation();
		}catch(Exception ex){
			ex.printStackTrace();
		}
    }
    
    public LocationManager locationManager ;

	/**
	 * If the GPS provider is off, shows a hint and opens the system location settings with request
	 * code 0.
	 */
	private void pdlocation(){
		// 获取位置管理服务
		locationManager = (LocationManager) Pedometer.instance.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled=locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if(gpsEnabled==false){
			 Tools.showInfo(Pedometer.instance,"系统检测到未开启GPS定位服务");
			 Intent intent = new Intent();
	         intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	         startActivityForResult(intent, 0);    
		}

	        if (Build.VERSION.SDK_INT >= 24
					&& ActivityCompat.checkSelfPermission(Pedometer.instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			}
	}
	/**
	 * Sends the stored student number and uid to the school server's login endpoint while a
	 * non-cancelable spinner is shown; the stored record must have the form "studentno,uid".
	 * doInBackground returns "1" on every path, so onPostExecute takes the dismiss-only branch.
	 */
	class CheckInSchool extends AsyncTask<String, Integer, String> {
		 private Context context;
		 private ProgressDialog pd;

		 public CheckInSchool(Context context) {
		  this.context = context;
		 }

		 // 运行在UI线程中，在调用doInBackground()之前执行
		 @Override
		 protected void onPreExecute() {
		  pd = new ProgressDialog(context);
		  pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  pd.setMessage("查询连接中...");
		  pd.setCancelable(false);
		  pd.show();
		 }

		 // 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		 @Override
		 protected String doInBackground(String... params) {

			 try {

				 String runtime = MainActivity.db.serachruntimes();
				 String studentno = runtime.split(",")[0];
				 String uid = runtime.split(",")[1];
				 String newRecordJson = "{'studentno':'" + studentno + "','uid':'" + uid + "'}";
				 String serverdress=MainActivity.db.serachschooladdress()+ "Api/webserver/login";
				 String jsonStr =HttpUtils.HttpPostGzip(serverdress, newRecordJson);
				 Map retmap;
				 if (!StringUtils.isBlank(jsonStr)) {
					 retmap = (Map) JSON.parse(jsonStr);
					 String returncode = (String) retmap.get("r");
					 if (returncode.equals("1")) {
						 String returnmsg = (String) retmap.get("m");
					 }
				 }

			 }catch (Exception ex){

			 }
			 return "1";
		 }

		 // 更新进度，运行在UI线程中
		 @Override
		 protected void onProgressUpdate(Integer... values) {
		  pd.setProgress(values[0]);
		 }

		 // 后台任务结束后，运行在主线程
		 @Override
		 protected void onPostExecute(String result) {
		  if (result.equals("1")) {
		   pd.dismiss();// 关闭进度条
		  } else {
		   pd.dismiss();// 关闭进度条
		   Toast.makeText(context, "查询失败，请确认连接到校园网内", Toast.LENGTH_SHORT).show();
		  }
		 }

		 // 运行于主线程
		 @Override
		 protected void onCancelled() {
		  System.out.println("cancle");
		 }
	}


    private void makeGnssStatus(GnssStatus status,int satelliteCount){

        int beidouCount = 0;
        if (satelliteCount > 0) {
            // 统计搜索到的北斗卫星数量
            for (int i = 0; i < satelliteCount; i++) {
                // The message reads total/BeiDou, so 20 satellites with 6 BeiDou gives
                // "卫星数量:20/6".
                if (GnssStatus.CONSTELLATION_BEIDOU==status.getConstellationType(i)) {
                    ++beidouCount;
                }
            }
        }
        // Posting through gpsTipHandler moves the text update onto the main thread, whichever
        // thread delivers the GNSS callback.
        Message msg = new Message();
        msg.what=4001;
        msg.obj="卫星数量:"+satelliteCount+"/"+beidouCount;
        gpsTipHandler.sendMessage(msg);
    }

    /**
     * Passes each satellite status update to makeGnssStatus; onStarted and onStopped only call the
     * base methods.
     */
    public class LocaCallback extends GnssStatus.Callback{
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            makeGnssStatus(status,status.getSatelliteCount());
        }

        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onStopped() {
            super.onStopped();
        }
    }
    
    /**
     * Bound to the looper of the thread that constructs the fragment, the main thread, so messages
     * sent while a reading is processed update gpstishi on the UI thread.
     */
    private Handler gpsTipHandler = new Handler() {
 	   
       @Override
         public void handleMessage(Message msg) {
		   
		   // Codes 9, 10, 12, 14, 15 and 6 each get a fixed hint, 4001 shows the string in
		   // msg.obj, and 0 clears the text. Any other code is shown as a network error with the
		   // code appended. The location listeners send the location error code as the message
		   // code when a reading fails.
		   if(msg.what==9){gpstishi.setText("定位异常,请重新开始");}
		   else if(msg.what==10){gpstishi.setText("定位客户端启动失败,请检查");}
		   else if(msg.what==12){gpstishi.setText("定位权限获取失败,请重新尝试");}
		   else if(msg.what==15){gpstishi.setText("定位被模拟,请不要模拟定位");}
		   else if(msg.what==14){gpstishi.setText("定位状态异常,请到相对开阔的露天场所再次尝试");}
           else if(msg.what==4001){
        	   String smessage=(String) msg.obj;
        	   gpstishi.setText(smessage);
           }
           else if(msg.what==6){
        	   gpstishi.setText("定位服务返回定位失败");
           }
           else if(msg.what==0){
        	   gpstishi.setText("");
           }
           else{
        	   gpstishi.setText("网络状态异常,错误码:"+msg.what);
           }
		  
         }
        };
    
    /**
     * Smooths the given track with mpathSmoothTool, draws the result as a line at z-index 4 and
     * returns the smoothed list. If anything throws, the input list is returned unchanged.
     */
    public List<LatLng> pathOptimize(List<LatLng>pointList) {
        try {
            //路径优化
            List<LatLng> drivePathList = mpathSmoothTool.pathOptimize(pointList);
            mkalmanPolyline = aMap.addPolyline(new PolylineOptions().
                    addAll(drivePathList).color(0xaa1ec08c));
            //设置线的显示层级
            mkalmanPolyline.setZIndex(4);
            return drivePathList;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return pointList;
    }

    /**
     * Created in onCreateView, so pathOptimize and the run listener can only be used after the
     * view exists.
     */
    private PathSmoothTool mpathSmoothTool;
    private Polyline mkalmanPolyline;
    public void startLocation() {
   	 try{
   		 // Each call replaces mLocationClient with a new client, destroying the one before.
   		 // Updates go to mLocationListener, which records the run.
   		 if(mLocationClient != null){mLocationClient.onDestroy();}
   		 mLocationClient = new AMapLocationClient(Pedometer.instance);    
   		 mLocationClient.setLocationListener(mLocationListener);
   		 if(mLocationClient != null){
   		    // Run settings: a reading every 2000 ms in high-accuracy mode with the sport purpose,
   		    // no address lookup, mock and cached locations disabled, and an 8000 ms network
   		    // timeout.
   		    mLocationOption = new AMapLocationClientOption();
   		    mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
   		    mLocationOption.setNeedAddress(false);
   		    mLocationOption.setMockEnable(false);
   		    mLocationOption.setHttpTimeOut(8000);     			
            mLocationOption.setLocationCacheEnable(false);
   		    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);   		
   		    mLocationOption.setInterval(2000);   		
   		    mLocationClient.setLocationOption(mLocationOption); 
   		 }
   		 MyLocationStyle myLocationStyle;//初始化定位蓝点样式类myLocationStyle
   	     myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
   	    	aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
   	    	// Turns on the map's own location dot in addition to the custom track line.
   	    	aMap.setMyLocationEnabled(true);
   		 myLocationStyle.myLocationType(2);//设置定位蓝点展现模式
   		 mLocationClient.stopLocation();
   		    mLocationClient.startLocation();
   		 }catch(Exception ex){
   			ex.printStackTrace();
   		 }
     	
       }
/**
 * 定时器事件
 */
Runnable updateDataRunnable; 
    /**
     * Starts a fresh run display. The chronometer base is set to now, so h is 0 and the format
     * becomes "00:%s", giving times like "00:05:12" that the runnable splits into three fields.
     * The runnable then recomputes the stats every 3 seconds until stop() removes it.
     */
    public void showReocorder(){
    recorderlinearLayout.setVisibility(View.VISIBLE);
    Chronometer  chronometermeter =(Chronometer)  view.findViewById(R.id.chronometer1);
    chronometermeter.setBase(SystemClock.elapsedRealtime()); //basetime = Longtime ,刷新计时器标志位
    int h =(int)((SystemClock.elapsedRealtime() -chronometermeter.getBase())/1000 /60 );
    chronometermeter.setFormat("0"+String.valueOf(h) + ":%s");
    chronometermeter.start();
    TextView distance=(TextView) view.findViewById(R.id.tv_distance);
    distance.setText("0.00");
    TextView speed=(TextView) view.findViewById(R.id.tv_recorder_speed);
    speed.setText("0.00");
    TextView cal=(TextView) view.findViewById(R.id.tv_recorder_cal);
	cal.setText("0");
	String weight=MainActivity.db.searchUserWeight();
    //开始实时更新
    updateDataRunnable = new Runnable() {
	    public void run() {
	        try {
	            Log.i("sportFragment","run");
	            double allDistance=0.0;
	            double start_end_allDistance = 0.0;
	            // Nothing is computed or saved until two points exist, so the recovery files are
	            // first written after the second accepted reading.
	            if(pointList.size() >= 2){
	                for (int i = 0; i < pointList.size()-1; i++) {
	                    double startlon = pointList.get(i).longitude;
	                    double startlat = pointList.get(i).latitude ;
	                    double endlon = pointList.get(i+1).longitude ;
	                    double endlat = pointList.get(i+1).latitude ;
	                    // Sums the distances between consecutive points. On the last segment it
	                    // also keeps the total before that segment, to detect a whole kilometre
	                    // crossed by it: 980 m plus a 40 m segment goes from floor 0 to floor 1.
	                    double start_endDistance = BaiduMapUtil.GetDistance(startlon,startlat, endlon , endlat );
	                    if(i == pointList.size() -2){
	                       start_end_allDistance = allDistance + start_endDistance;
	                        if(Math.floor(start_end_allDistance/1000)- Math.floor(allDistance/1000) ==1.0){
	                            needplaysoud = true;
	                        }else {
	                            needplaysoud = false;
	                        }
	                    }
	                    allDistance += start_endDistance;
	                }
	                // The plan distance depends on sex. It defaults to "1500", is replaced by the
	                // male or female plan from the database, and an empty plan becomes "1000".
	                // Totals are treated as metres, since they are divided by 1000 to get
	                // kilometres.
	                String sex = MainActivity.db.serachsex();
	                String runplan ="1500";
	                if(sex.equals("男")){
	                    runplan=MainActivity.db.serachrunplan();
	                }else if(sex.equals("女")){
	                    runplan=MainActivity.db.serachrunplan2();
	                }
	                runplan = runplan.equals("")?"1000":runplan;
	                if(start_end_allDistance > Double.parseDouble(runplan)){
	                    TextView tv= (TextView) view.findViewById(R.id.tv_tishi);
	                    tv.setText("恭喜您,跑步计划完成,可以上传数据");
	                }
	                double distancekm=start_end_allDistance/1000;
	                // Distances under 1 metre are shown as 0.00.
	                distancekm = distancekm < 0.001?0.00:distancekm;
	                String distanceStr=df.format(distancekm);
	                // The kilometre announcements depend on needplaysoud, which is recomputed on every
	                // tick: it is set when the last segment crosses a whole kilometre.
	                if(distancekm >= 1 && distancekm <2 && needplaysoud){
	                    playSound(MainActivity.instance,R.raw.onekm);
	                }
	                if(distancekm >=2 && distancekm<3 && needplaysoud){
	                    playSound(MainActivity.instance,R.raw.twokm);
	                }
	                if (distancekm >=3 && distancekm < 4 && needplaysoud){
	                    playSound(MainActivity.instance,R.raw.threekm);
	                }
	                distance.setText(distanceStr);
	                // Pace is minutes per kilometre, hours times 60 divided by kilometres:
	                // 00:15:00 over 3.00 km gives 0.25 * 60 / 3 = 5.00. With 0 km the double
	                // division gives infinity rather than throwing.
	                String timestr=chronometermeter.getText().toString();
	                double hh = Double.parseDouble(timestr.split(":")[0]);
	                double mm = Double.parseDouble(timestr.split(":")[1]);
	                double ss = Double.parseDouble(timestr.split(":")[2]);
	                double totaltime=hh+mm/60+ss/60/60;
	                double totalspeedtemp = (totaltime *60 )/ distancekm ;
	                String totalspeed=df.format(totalspeedtemp);
	                speed.setText(totalspeed);
	                if(!StringUtils.isBlank(weight)){
	            		// Calories are computed from the weight, the elapsed hours and the average
	            		// speed in km per hour, and are only shown when a weight is stored.
	            		String calstr=Tools.calCalorie(weight,totaltime,distancekm/totaltime);
	            		cal.setText(calstr);
	            	}
	                // Recovery snapshot, overwritten on every tick. It holds the display strings
	                // plus the event, run type, area, route id, next point index and begin time,
	                // under the same keys that onActivityCreated reads.
	                String rundetailmsg="{\"strDistance\":\""+distanceStr+"\",\"showTime\":\""+timestr+"\",\"strSpeed\":\""+totalspeed+"\",\"eventno\":\""+eventno+"\",\"runtype\":\""+runtype+"\",\"areaid\":\""+areaid+"\",\"dakapointlistid\":\""+dakapointlistid+"\",\"pointcount\":\""+pointcount+"\",\"begintime\":\""+begintime+"\"}";
	                reload(rundetailmsg);//保存文档
	                currentPointIndex =reloadTrack(runpointlist,currentPointIndex);
	                reloadpoints(dakapointlist);//保存点打卡点
	            }
        	}catch (Exception ex) {
            	ex.printStackTrace();
        	}finally{
            	// Rescheduling in finally keeps the 3-second loop running even when a tick throws;
            	// only stop() removes it.
            	handler.postDelayed(this, 3000);
        	}
    	}
    };
	handler.post(updateDataRunnable); // 启动
}

    /**
     * Resumes the display for a restored run. duration is an elapsedRealtime base from
     * convertStrTimeToLong, so the chronometer continues from the saved time, and the saved
     * distance and speed are shown until the first tick. Here h is computed in hours, so the
     * prefix is "00:" for runs under an hour.
     */
    public void showReocorder(Long duration, String distance,String totalspeed){
    	recorderlinearLayout.setVisibility(View.VISIBLE);
    	Chronometer  chronometermeter =(Chronometer) view.findViewById(R.id.chronometer1);
    	chronometermeter.setBase(duration); //basetime = Longtime ,刷新计时器标志位

    	int h =(int)((SystemClock.elapsedRealtime() -chronometermeter.getBase())/1000/ 60 / 60 );
    	chronometermeter.setFormat("0"+String.valueOf(h) + ":%s");
    	chronometermeter.start();
    	TextView distanceView=(TextView) view.findViewById(R.id.tv_distance);
    	distanceView.setText(distance);
    	TextView speedView=(TextView) view.findViewById(R.id.tv_recorder_speed);
    	speedView.setText(totalspeed);

    	//开始实时更新
    	updateDataRunnable = new Runnable() {
    		public void run() {
    			try {
    				Log.i("sportFragment","run");
    				double allDistance=0;
    				if(pointList.size() >= 2){
    					for (int i = 0; i < pointList.size()-1; i++) {
    						allDistance+= BaiduMapUtil.GetDistance(pointList.get(i).longitude,pointList.get(i).latitude, pointList.get(i+1).longitude, pointList.get(i+1).latitude);
    					}
    					String sex = MainActivity.db.serachsex();
    					String runplan ="1500";
    					if(sex.equals("男")){
    						runplan=MainActivity.db.serachrunplan();
    					}else if(sex.equals("女")){
    						runplan=MainActivity.db.serachrunplan2();
    					}
    					runplan = runplan.equals("")?"1000":runplan;
    					if(allDistance > Double.parseDouble(runplan)){
    						TextView tv= (TextView) view.findViewById(R.id.tv_tishi);
    						tv.setText("恭喜您,跑步计划完成,可以上传数据");
    					}
    					double distancekm=allDistance/1000;
    					String distanceStr=df.format(distancekm);
    					distanceView.setText(distanceStr);
    					String timestr=chronometermeter.getText().toString();

    					double hh = Double.parseDouble(timestr.split(":")[0]);
    					double mm = Double.parseDouble(timestr.split(":")[1]);
    					double ss = Double.parseDouble(timestr.split(":")[2]);
    					double totaltime=hh+mm/60+ss/60/60;

    					// This variant shows average speed in km per hour, not pace: 3.00 km in
    					// 00:15:00 gives 3 / 0.25 = 12.00. It has no kilometre announcements, no
    					// calorie update and no display floor for tiny distances.
    					double totalspeedtemp = distancekm / totaltime;
    					String totalspeed=df.format(totalspeedtemp);
    					speedView.setText(totalspeed);
    					String rundetailmsg="{\"strDistance\":\""+distanceStr+"\",\"showTime\":\""+timestr+"\",\"strSpeed\":\""+totalspeed+"\",\"eventno\":\""+eventno+"\",\"runtype\":\""+runtype+"\",\"areaid\":\""+areaid+"\",\"dakapointlistid\":\""+dakapointlistid+"\",\"pointcount\":\""+pointcount+"\",\"begintime\":\""+begintime+"\"}";
    					reload(rundetailmsg);//保存文档
    					currentPointIndex =reloadTrack(runpointlist,currentPointIndex);
    					reloadpoints(dakapointlist);//保存点打卡点
    				}
				} catch (Exception ex) {
					ex.printStackTrace();
				}finally{
					handler.postDelayed(this, 3000);
				}
			}
		};
		handler.post(updateDataRunnable); // 启动

    }
    /**
     * Turns a displayed "mm:ss" or "hh:mm:ss" into a chronometer base, i.e. now minus that
     * duration. For "00:12:30" the duration is 0 + 12*60000 + 30*1000 = 750000 ms; any other
     * number of fields gives a duration of 0, so the base is now.
     */
    protected long convertStrTimeToLong(String strTime) {
        String [] array = strTime.split(":");
        long longTime = 0;
        if(array.length==2){
           longTime = Integer.parseInt(array[0]) * 1000 *60 + Integer.parseInt(array[1])*1000;
        }else if(array.length ==3){
            longTime = Integer.parseInt(array[0]) * 1000 * 60 * 60 + Integer.parseInt(array[1])*1000 * 60 + Integer.parseInt(array[2])*1000;
        }else {
	        longTime = 0;
        }
        return SystemClock.elapsedRealtime() - longTime ;
    }
    /**
	 * 获取当前时间,精确到秒
	 */
	private String dataNow() {
		// Formats the current time to whole seconds and parses it back, which drops the
		// milliseconds, then returns epoch seconds as a decimal string. It returns null only if
		// parsing fails.
		try {
			Date d = new Date();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = df1.format(d);
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dd = df2.parse(time);
			return String.valueOf(dd.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	//获取当前日期
	private String dateToday(){
		Date d = new Date();
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		return df1.format(d);
	}

	private String dataNowForHM(){
		Date d = new Date();
		SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
		return df2.format(d);
	}

	private String dayNow(){
		// Date.getDay gives the local weekday from 0 for Sunday to 6 for Saturday, returned as a
		// string.
		Date d = new Date();
		return String.valueOf(d.getDay());
	}

	/**
	 * Must run after begintime and endtime are set and while the chronometer and distance views
	 * still show the finished run, because those views are the source of the saved duration and
	 * distance.
	 */
	protected void takedata() throws Exception {
		Chronometer  tDuration =(Chronometer)  view.findViewById(R.id.chronometer1);
    	String showTime=tDuration.getText().toString();
    	TextView tTotalDistance=(TextView)  view.findViewById(R.id.tv_distance);
    	String _totalDistance=tTotalDistance.getText().toString();
    	//时间转化为秒
		String formatDuration=String.valueOf(Double.parseDouble(showTime.split(":")[0])*3600+ Double.parseDouble(showTime.split(":")[1])*60+ Double.parseDouble(showTime.split(":")[2]));
		// Example: a chronometer reading of 00:20:30 gives 1230 s. If begin and end are 1500 s
		// apart, the gap of 270 s exceeds 60, so 1495 s (the span minus 5) is saved instead.
		double mBegin=Double.parseDouble(begintime);
		double mEndtime=Double.parseDouble(endtime);
		double mDuration=Double.parseDouble(formatDuration);
		if((mEndtime-mBegin)-mDuration>60){//运动的时间间隔和计时相差超过1分时,使用计算的时间段
			formatDuration = String.valueOf((mEndtime-mBegin)-5);
		}
		String isarrivedpoint="";
		// Points count as reached when the route has none or pointcount has passed the last point;
		// for example, 3 points with pointcount 4 gives "1".
		if(pointsize==0||pointcount>pointsize){
			isarrivedpoint="1";
		}
		else{isarrivedpoint="0";}
		long rid=0;
		// With a route, the points' "gps" values are joined with ';' and stored with the record.
		// The row id returned by the insert controls the upload below.
		if(!StringUtils.isBlank(dakapointlist)){
			JSONArray pointarray = (JSONArray) JSON.parse(dakapointlist);
			String areapoint="";
			for (Object object : pointarray) {
				Map pointitem = (Map) JSON.parse("" + object);
				areapoint+=pointitem.get("gps")+";";
			}
			 rid=MainActivity.db.insertrundata(begintime, endtime,_totalDistance, formatDuration,eventno,"0",isarrivedpoint,areapoint);
		}
		else{
			rid=MainActivity.db.insertrundata(begintime, endtime,_totalDistance, formatDuration,eventno,"0",isarrivedpoint);
		    
		}
    	//保存轨迹
    	String trackString="";
    	for(RunPointData item:runpointlist){
    		System.out.println(item.getRunPointStr());
    		// Track points are joined with '@', and the trailing '@' is cut before encryption and
    		// upload, so "a@b@" becomes "a@b".
    		trackString +=item.getRunPointStr()+"@";
    	}
    	if(!StringUtils.isBlank(trackString)&&trackString.length()>1){
    		byte[] encryptTrack = teaUtils.encryptByTea(trackString.substring(0,trackString.length()-1));
    		MainActivity.db.updateRundataRunway1(begintime, endtime,encryptTrack);
    	}
	    Tools.showInfo(Pedometer.instance, "您的跑步记录已经保存,请到我的界面进行上传");
	    //启动异步线程上传
    	if(rid>0&&!StringUtils.isBlank(trackString)&&trackString.length()>1){
    		new Thread(new UploadRunRecorder(rid,trackString.substring(0,trackString.length()-1))).start();
    	}

    }
    
    /**
     * Appends the text, with no newline added, to hello.txt in external storage when it is
     * mounted, otherwise in the download cache directory. Errors are only printed.
     */
    public static void appendText(String word) {
    	String path = null;  
 
    		 if(Environment.getExternalStorageState().equals(  
                     Environment.MEDIA_MOUNTED)){  
                 path = Environment.getExternalStorageDirectory().toString()  
                         + File.separator + "hello.txt";  
             }else{  
                 path = Environment.getDownloadCacheDirectory().toString()  
                         + File.separator + "hello.txt";  
             } 
    	 File file = new File(path);
    	 try {
    		 
         if(!file.exists()){
        	 File dir = new File(file.getParent());
             dir.mkdirs();
             file.createNewFile();
         }
         FileOutputStream outStream = new FileOutputStream(file,true);
         outStream.write(word.getBytes());
         outStream.close();
     } catch (Exception e) {
                e.printStackTrace();
     }
    }

    /**
     * Overwrites the run detail file with data rather than appending. Together with the track and
     * point files, it forms the recovery state that unreload deletes.
     */
    protected void reload(String data) {
        String filename =CONSTANT.AppReload;
        File ff = new File(filename);
        FileOutputStream outStream = null;
        try {
            if (!ff.exists()) {
                File dir = new File(ff.getParent());
                dir.mkdirs();
                ff.createNewFile();
            }
            outStream = new FileOutputStream(ff);
            outStream.write(data.getBytes());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        finally{
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Works like reload but for the route's point JSON in AppReloadpoints. An empty string leaves
     * an empty file, which the restore code skips as blank.
     */
    protected void reloadpoints(String data) {
        String filename =CONSTANT.AppReloadpoints;
        File ff = new File(filename);
        FileOutputStream outStream = null;
        try {
            if (!ff.exists()) {
                File dir = new File(ff.getParent());
                dir.mkdirs();
                ff.createNewFile();
            }
            outStream = new FileOutputStream(ff);
            outStream.write(data.getBytes());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        finally{
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {

            }

        }
    }
    
    /**
     * Deletes all three recovery files. It is called when recovery is declined or too old, and
     * after a finished run has been saved.
     */
    protected void unreload() {
        String filename =CONSTANT.AppReload;
        File ff = new File(filename);
        ff.delete();
        filename =CONSTANT.AppReloadTrack;
        ff = new File(filename);
        ff.delete();
        filename =CONSTANT.AppReloadpoints;
        ff = new File(filename);
        ff.delete();
    }

    /**
     * Countdown for a run without a preselected point route. It plays "3" at once, then ticks
     * every second: tick 1 plays "2" (count 3 to 2), tick 2 plays "1" (to 1), and tick 3 sets the
     * pause label and reaches 0. That last tick starts location and the recorder and sets
     * begintime, about 3 seconds after the call.
     */
    private void start() {
        count=3;
        tvCounter.setText(String.valueOf(3));
        playSound(MainActivity.instance, R.raw.num_3);
        viewCounter.setVisibility(View.VISIBLE);
        final TextView continuous=(TextView) view.findViewById(R.id.tv_show_count);
        // Clearing both lists and currentPointIndex here restarts the track file index from zero
        // for the new run.
        pointList.clear();
        runpointlist.clear();
        areaid="";
        currentPointIndex=0;
        aMap.clear();
        // 开始倒计时,第一次延迟1秒后每隔1秒执行一次
        handler.postDelayed(new Runnable() {
            public void run() {
                if(count==3){playSound(MainActivity.instance, R.raw.num_2);}
                else if(count==2){playSound(MainActivity.instance, R.raw.num_1);}
                else if(count==1){tvAction.setText("暂停");}
                count--;
                continuous.setText(String.valueOf(count));
                if(count<1){
                    // 开始播放开始
                    playSound(MainActivity.instance, R.raw.run_start);
                    viewCounter.setVisibility(View.GONE);
                    count=3;
                    startLocation();
                    // Points are selected at the end of the countdown only for a non-empty areaid
                    // and a run type other than "3". runtype is read only when areaid is
                    // non-empty.
                    if((!areaid.equals(""))&&(!runtype.equals("3"))){//限制区域点，共同打卡点 自由跑不需要点
                    	selpoint();
                    }
                    showsafemessage();
                    showReocorder();
					// begintime is taken only when the countdown ends, so the 3 seconds of
					// countdown are not part of the run.
					begintime=dataNow();
                }
            	//下面的是重复执行的代码 
                else{
                    handler.postDelayed(this,1000);
                }
            }
        },1000);
    }
    
    /**
     * Countdown for a chosen point route. Location starts and the route markers are drawn before
     * the countdown, so readings taken during those 3 seconds are already recorded. pointcount is
     * reset to 1 so the first point is expected first.
     */
    private void start(List<PassPointItem>viewpointlist) {
        count=3;
        tvCounter.setText(String.valueOf(3));
        playSound(MainActivity.instance, R.raw.num_3);
        viewCounter.setVisibility(View.VISIBLE);
        // 开始倒计时
        pointList.clear();
        runpointlist.clear();
        aMap.clear();
        currentPointIndex = 0;
        startLocation();
        pointcount =1;
        showPointImgOnMap(viewpointlist);
        // 第一次延迟1秒后每隔1秒执行一次
        handler.postDelayed(new Runnable() {
            public void run() {
                if(count==3){playSound(MainActivity.instance, R.raw.num_2);}
                else if(count==2){playSound(MainActivity.instance, R.raw.num_1);}
                else if(count==1){tvAction.setText("暂停");}
                count--;
                tvCounter.setText(String.valueOf(count));
                if(count<1){
                    // 开始播放开始
                    playSound(MainActivity.instance, R.raw.run_start);
                    viewCounter.setVisibility(View.GONE);
                    count=3;
                    showsafemessage();
                    showReocorder();
					begintime=dataNow();
        
                }
            	//下面的是重复执行的代码 
                else{
                    handler.postDelayed(this,1000);
                }
            }
        },1000);
    }

    /**
     * Countdown for a fenced area: location starts and the fence is drawn at once. fenckingarry
     * holds "lat,lon" strings.
     */
    private void start(String[] fenckingarry) {
        count=3;
        tvCounter.setText(String.valueOf(3));
        playSound(MainActivity.instance, R.raw.num_3);
        viewCounter.setVisibility(View.VISIBLE);
        // 开始倒计时
        pointList.clear();
        runpointlist.clear();
        aMap.clear();
        startLocation();
        showFencing(fenckingarry);
        // 第一次延迟1秒后每隔1秒执行一次
        handler.postDelayed(new Runnable() {
            public void run() {
                if(count==3){playSound(MainActivity.instance, R.raw.num_2);}
                else if(count==2){playSound(MainActivity.instance, R.raw.num_1);}
                else if(count==1){tvAction.setText("暂停");}
                count--;
                tvCounter.setText(String.valueOf(count));
                if(count<1){
                    // 开始播放开始
                    playSound(MainActivity.instance, R.raw.run_start);
                    viewCounter.setVisibility(View.GONE);
                    count=3;
                    showsafemessage();
                    showReocorder();
            		begintime=dataNow();
                }
            	//下面的是重复执行的代码 
                else{
                    handler.postDelayed(this,1000);
                }
            }
        },1000);
    }
    /**
     * Picks one route for areaid at random; each database entry is "routeId@pointJson". The chosen
     * JSON fills viewpointlist in order, and points of type "2" go into needpointlist. An empty
     * result makes nextInt throw IllegalArgumentException. Run type "1" draws numbered markers and
     * "2" free markers.
     */
    private void selpoint() {
    		Random r = new Random();
    		List<String>pointlist=MainActivity.db.serachPoints(areaid);//根据短id从数据库中获取点集合
    		int randomIndex=r.nextInt(pointlist.size());//生成随机点的索引
    		dakapointlistid=pointlist.get(randomIndex).split("@")[0];
    		dakapointlist=pointlist.get(randomIndex).split("@")[1];//根据点的索引获取点数据
    		
    		JSONArray pointarray = (JSONArray) JSON.parse(dakapointlist);
    		pointsize = pointarray.size();
    		pointcount =1;
    		viewpointlist = new ArrayList<PassPointItem>();
    		needpointlist.clear();
    		for (Object object : pointarray) {
    			Map pointitem = (Map) JSON.parse("" + object);
    			PassPointItem passpointitem = new PassPointItem();
    			passpointitem.setPointid(String.valueOf(pointitem.get("pointid")));
    			passpointitem.setPointtype(String.valueOf(pointitem.get("pointtype")));
    			String faceauthentication=String.valueOf(pointitem.get("face"));
    			passpointitem.setIsneedface(faceauthentication);
    			String autocheck=String.valueOf(pointitem.get("autcheck"));//添加的自动打卡
    			passpointitem.setIsautocheck(autocheck);
    			String coordinate=String.valueOf(pointitem.get("gps")) ;
    			passpointitem.setCoordinate(coordinate);
    			String checkthreshold=String.valueOf(pointitem.get("checkdis"));
    			passpointitem.setCheckthreshold(checkthreshold);
    			viewpointlist.add(passpointitem);
    			if(passpointitem.getPointtype().equals("2")){
    				needpointlist.add(passpointitem.getPointid());
    			}
    		}
    	if(runtype.equals("1")){
            putnumImg();
        }else if(runtype.equals("2")){
        	putfreeImg();
    	} 
    }
    /**
     * Ends only the recorder display. It removes the 3-second runnable, so no more recovery files
     * are written, but leaves the location client running; message 3001 destroys the client.
     */
    private void stop(){
        TextView tv= (TextView) view.findViewById(R.id.tv_tishi);
        tv.setText("跑步路程未达到要求,暂不可上传");
    	recorderlinearLayout.setVisibility(View.GONE);
    	tvAction.setText("开始");
    	handler.removeCallbacks(updateDataRunnable); //停止刷新 
    }
    private LatLngBounds getBounds(List<LatLng> pointlist){
        LatLngBounds.Builder b = LatLngBounds.builder();
            if(pointlist == null){
                return b.build();
            }
            for (int i = 0; i < pointlist.size(); i++) {
                b.include(pointlist.get(i));
            }
            return b.build();
    }

	class MyGdlocationListener implements AMapLocationListener{
		@Override//获得位置
		public void onLocationChanged(AMapLocation location) {//获得经纬度、方向和速度等信息
			// Location type 0 means the reading failed, and its error code is forwarded to
			// gpsTipHandler as the message code. This preview listener only moves the marker and camera
			// and records nothing.
			int locationtype = location.getLocationType();
			if(locationtype==0){
				int errorCode = location.getErrorCode();
				Message msg = new Message();
				msg.what=errorCode;
				gpsTipHandler.sendMessage(msg);
				return;
			}
			boolean isMock=location.isMock();
			double Longitude=location.getLongitude();
			double Latitude=location.getLatitude();
			// Readings with a zero latitude or longitude are dropped before any UI change.
			if(Longitude==0 || Latitude == 0){
			       return;
			}
			Log.i("定位","经度="+Longitude+",纬度="+Latitude+",海拔="+location.getAltitude()+",速度="+location.getSpeed()+",方向="+location.getBearing());
			// A latitude equal to Double.MIN_VALUE is treated as a permission failure, which stops
			// the run and hides the action button. Any other reading stores the static lat/lon and
			// shows the button.
			if(Latitude==Double.MIN_VALUE){
				Tools.showInfo(Pedometer.instance, "定位失败,请开启定位权限");
				stop();
				tvAction.setVisibility(View.GONE);
			}
			else{
			SportFragmentGD.lon=Longitude;
			SportFragmentGD.lat=Latitude;
			tvAction.setVisibility(View.VISIBLE);}
			// The map is cleared on every preview reading, so only the newest marker remains; this
			// also removes any other overlay.
			aMap.clear();
			LatLng now=new LatLng(Latitude,Longitude);
			// 获取位置时间
			long loctime=location.getTime();
			//获取本地时间
			long nowtime = System.currentTimeMillis();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());// 定位时间
			String loctimestr=df.format(loctime);
			String nowtimestr=df.format(nowtime);

			Log.d("test", "location.getTime   现在的时间11->:"+loctimestr);
			Message msg = new Message();
			msg.what=4001;
			msg.obj="定位时间："+loctimestr+"\n本地时间："+nowtimestr+(isMock?"\nisMock":"")+"\n当前版本:"+MainActivity.versionName;
			gpsTipHandler.sendMessage(msg);

			MarkerOptions mak= new MarkerOptions().position(now);
    	   	mak.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));	   	   
    	   	aMap.addMarker(mak);
    	   	aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), 17f));
		}
	}
    
	/**
	 * 系统定位.
	 */
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// 显示日志信息          
			Log.i("定位","经度=" + location.getLongitude() + ",纬度=" + location.getLatitude() + ",海拔="
					+ location.getAltitude() + ",速度=" + location.getSpeed() + ",方向=" + location.getBearing());
			// 获取位置时间
           long loctime=location.getTime();
           //获取本地时间
           long nowtime = System.currentTimeMillis();
           SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());// 定位时间
           String loctimestr=df.format(loctime);
           String nowtimestr=df.format(nowtime);
           Message msg = new Message();
           msg.what=4001;
           String locstrmessage="";
           if(location.isFromMockProvider()){locstrmessage="Mock";}
           else{
        	   locstrmessage="定位:经度="+location.getLongitude()+",\n纬度="+location.getLatitude()+",\n海拔="+location.getAltitude()+",\n速度="+location.getSpeed()+",\n方向="+location.getBearing()+",\n定位时间："+loctimestr+",\n本地时间："+nowtimestr;
           }
           msg.obj=locstrmessage;
   		   gpsTipHandler.sendMessage(msg);
			aMap.clear();
			double [] latlon=GPSUtil.gps84_To_Gcj02(location.getLatitude(),location.getLongitude());
			LatLng point=new LatLng(latlon[0], latlon[1]);
			com.amap.api.maps.model.MarkerOptions m= new com.amap.api.maps.model.MarkerOptions().position(point);
 	   	    m.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
 	   	    aMap.addMarker(m);
 	   	    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17f));
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	
	/**
	 * Lets the user choose an area by name. The first entry from serachGroundParam must be
	 * "type@areaId@points", with ';'-separated "lat,lon" points. Only the "poly" type starts a
	 * fenced run; choosing any other type does nothing.
	 */
	private void showRunArea(List<String> eventarea) {
    	final String[] eventarray= eventarea.<String>toArray( new String[eventarea.size( )] );
		new AlertDialog.Builder(Pedometer.instance)
				 .setTitle("选择跑步区域")
				 .setItems(eventarray, new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 eventname=eventarea.get(which);
						 String runtypearea= MainActivity.db.serachGroundParam(eventname,hm).get(0);
						 String areatype=runtypearea.split("@")[0];
						 if(areatype.equals("poly")){
							 runArea=runtypearea.split("@")[2].split(";");
							 areaid=runtypearea.split("@")[1];
							 start(runArea);
						 }
					 }
				 })                              
				 .create()
				 .show();
		
	}

	/**
	 * Each event entry is "areaId;points;typeCodes", where typeCodes may be comma-separated, and
	 * every code gets a label from changetype. The area and fence always come from the first
	 * entry.
	 */
	private void showeventtype(List<String> eventlist){
		List<String>types=new ArrayList<String>( );
		List<String>typespointcode=new ArrayList<String>();
		for (String item : eventlist) {
			String type=item.split(";")[2];
			if(type.contains(",")){
				for(String a:type.split(",")){
					typespointcode.add(a);
					types.add(changetype(a));
				}
			}
			else{
				typespointcode.add(type);
				types.add(changetype(type));
			}

        }
		String[]value=eventlist.get(0).split(";");
		areaid=value[0];
		// Stored points use ',' between points and '|' inside a point: "30.1|120.2,30.3|120.4"
		// becomes "30.1,120.2;30.3,120.4" and splits into two "lat,lon" strings.
		runArea=value[1].replace(",", ";").replace("|", ",").split(";");

		final String[] typearray= types.<String>toArray( new String[types.size( )] );
		String ispermstartoutarea = MainActivity.db.serachSysteminfo("ispermstartoutarea");
		// A system setting of "0" refuses to start; any other value opens the mode chooser.
		if(ispermstartoutarea.equals("0")){
			Tools.showInfo(Pedometer.instance,"对不起,您不在允许区域内,不能进行跑步");
		}
		else{
			new AlertDialog.Builder(Pedometer.instance)
					.setTitle("选择跑步模式")
					.setItems(typearray, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen code is stored in runtype before selpoint runs, because
							// selpoint uses it to pick the marker style.
							runtype=typespointcode.get(which);
							selpoint();
							start();
						}
					})
					.create()
					.show();

		}
	}

    /**
     * Maps run type codes "1", "2" and "3" to their labels; any other code gives an empty label.
     */
    private String changetype(String type){
    	String returntype="";
    	if(type.equals("1")){returntype="顺序打卡";}
    	else if(type.equals("2")){returntype="自由打卡";}
    	else if(type.equals("3")){returntype="自由跑步";}
    	return returntype;
    }
    
    public boolean isPause;
    boolean needplaysoud=false;
	Polyline currentFencing;
	private Path path;

    //实时更新显示的数据
    private Handler CommonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                Bundle data =  msg.getData();
                switch(msg.what){
                    case 3001:
                    	// Order matters here. takedata saves the run before unreload deletes the
                    	// recovery files, and the run client is destroyed before locateMeOnce
                    	// creates the preview client. If takedata throws, the rest of this case is
                    	// skipped and the recovery files remain.
                    	takedata();
                    	unreload();
                    	if(mLocationClient != null){
                    		mLocationClient.stopLocation();
                    		mLocationClient.onDestroy();
                    	}
                    	if(currentFencing != null){
                    		currentFencing.remove();
                    	}
                    	aMap.clear();
                    	currentPointIndex=0;
                    	locateMeOnce();
                        break;
                    case 3002:
                    	// Levels 0 and 1 and unknown values use the low icon; levels 2 to 5 go
                    	// from mid-low to high.
                    	if(gpsaccstatus==0){gpsstatus.setImageResource(R.drawable.run_gps_low);}
                    	else if(gpsaccstatus==2){gpsstatus.setImageResource(R.drawable.run_gps_mlow);}
                    	else if(gpsaccstatus==3){gpsstatus.setImageResource(R.drawable.run_gps_middle);}
                    	else if(gpsaccstatus==4){gpsstatus.setImageResource(R.drawable.run_gps_mhigh);}
                    	else if(gpsaccstatus==5){gpsstatus.setImageResource(R.drawable.run_gps_high);}
                    	else {gpsstatus.setImageResource(R.drawable.run_gps_low);}
                    break;
                    case 4001:
				       Tools.showInfo(MainActivity.instance,(String) msg.obj);
				    break;
                }
            }
            catch(Exception ex){
            	ex.printStackTrace();
            	Log.e("handler",ex.getMessage());
            }
       }
    };
    
    /**
     * Each location update is processed in its own task posted to the main thread, in the order the
     * readings arrive, so the track lists and the map are touched on the UI thread only.
     * currentLocation is replaced before that task is posted.
     */
    class MyAMapLocationListener implements AMapLocationListener{
        @Override  
        public void onLocationChanged(AMapLocation amapLocation) {  
            	currentLocation = amapLocation;
           	    handler.post(new Runnable() {
        			@Override
        			public void run() {
                		int locationtype = amapLocation.getLocationType();
                		if(locationtype==0){
                            int errorCode = amapLocation.getErrorCode();
                            Message msg = new Message();
                            msg.what=errorCode;
                            gpsTipHandler.sendMessage(msg);
                       }  
                       else{
                    	    boolean isMock=amapLocation.isMock();
                    	   
                        float accuracy=amapLocation.getAccuracy();//定位精度
                        // Readings with an accuracy worse than 60 m are reported in the hint and
                        // ignored, so they never reach the track.
                        if(accuracy>60){
                    		Message msg = new Message();
                    		msg.what=4001;
                    		msg.obj="定位精度不够="+locationtype+"-"+String.valueOf(accuracy)+(isMock?"\nisMock":"")+"\n当前版本:"+MainActivity.versionName;
                    		gpsTipHandler.sendMessage(msg);
                    		return;
                        }
                    	String str = "::定位精度:"+ locationtype+"-"+String.valueOf(accuracy)+(isMock?"\n::isMock":"")+"\n::当前版本:"+MainActivity.versionName;
                    		Message msg = new Message();
                    		msg.what=4001;
                    		msg.obj=str;
                    		gpsTipHandler.sendMessage(msg);
                    		gpsaccstatus=amapLocation.getGpsAccuracyStatus();
                    		// When getGpsAccuracyStatus returns 1, the level is refined from
                    		// accuracy: above 10 m gives 2, between 8 and 10 gives 3, between 5
                    		// and 8 gives 4, and below 5 gives 5. The comparisons are strict, so
                    		// exactly 10, 8 or 5 keeps level 1; 7 m gives 4.
                    		if(gpsaccstatus==1){//如果是GPS模式的时候需要转换精度
                    			if(accuracy>10){gpsaccstatus=2;}
                    			if(accuracy<10&&accuracy>8){gpsaccstatus=3;}
                    			if(accuracy<8&&accuracy>5){gpsaccstatus=4;}
                    			if(accuracy<5){gpsaccstatus=5;}
                    		}
                    	    // The icon update is queued as message 3002, so it runs after this
                    	    // task on the main thread.
                    	    CommonHandler.sendEmptyMessage(3002);
                    	    double latitude=amapLocation.getLatitude();
                            double longitude=amapLocation.getLongitude();
                        	boolean isinarea=true;
                        	
                    		// For run type "1" there is no area or point check and every reading
                    		// counts as inside. Otherwise a fence takes priority over points, and
                    		// a reading outside the fence is not added to the track.
                    		if(!runtype.equals("1")){//不是顺序打卡类才处理定位点
                        		 if(runArea != null&&runArea.length>0){//有跑步区域,需要检测是否在区域内
                      			 isinarea=isInArea(latitude, longitude,runArea);
                      			 if(!isinarea){//定位用户不在区域内
                      				 if(MainActivity.instance != null){
                      					 MainActivity.instance.ShowToast("您不在区域内,运动无效");
                      				 }
                      			 }
                      			 showFencing(runArea);
                      		 }
                        		 else if(pointsize != 0){//打卡类,需要检测是否在点附近
                      			curpointid=null;
                      		    // Only the next point in order is tested. Once pointcount exceeds
                      		    // pointsize no more check-ins happen, but the markers are still
                      		    // redrawn.
                      		    if(pointcount<=pointsize){
                      		    	PassPointItem passpointitem = viewpointlist.get(pointcount-1);
                      				String coordinate=passpointitem.getCoordinate();
                      				String checkthreshold=passpointitem.getCheckthreshold();
                      				String pointlat=coordinate.split(",")[0];
                      			    String pointlon=coordinate.split(",")[1]; 
                      			    // The distance helper's result is treated as kilometres and
                      			    // compared in metres: 0.012 becomes 12 m, which checks in
                      			    // against a threshold of "20".
                      			    double distance=GeoUtil.getDistance(Double.parseDouble(pointlat), Double.parseDouble(pointlon),latitude,longitude);
                      			    distance=distance*1000;//转化为米
                      			    double dis=Double.parseDouble(checkthreshold);
                 				   
                      			    if(distance<dis){//定位点到驻点的距离小于打卡范围
										String isautocheck = passpointitem.getIsautocheck();
										String isneedface = passpointitem.getIsneedface();
										// Automatic check-in without a face check vibrates for 500
										// ms, tags this reading with the point id, removes a
										// must-pass point from needpointlist and advances
										// pointcount. Points that need a face check or a manual
										// check-in never advance here.
										if (isautocheck.equals("1")) {
											if (isneedface.equals("1")) {
												//需要头部识别
											} else {
												Tools.Vibrate((Pedometer) getActivity(), 500);
												curpointid = passpointitem.getPointid();
												if (passpointitem.getPointtype().equals("2")) {//必经点
													needpointlist.remove(curpointid);
												}
												pointcount++;
											}
										} else {
											if (isneedface.equals("1")) {
												//需要头部识别
											}
										}
									}
                      				}
                      		 //地图上显示驻点
                      		 showPointImgOnMap(viewpointlist);
                      		   }
                   		  // Timestamps are stored in whole seconds, as getTime() milliseconds
                   		  // divided by 1000.
                   		  LatLng now=new LatLng(latitude,longitude);
                          RunPointData runpoint=new RunPointData();
                          runpoint.setLatitude(String.valueOf(latitude));
                          runpoint.setLongitude(String.valueOf(longitude));
                          runpoint.setTimestamp(String.valueOf(amapLocation.getTime()/1000));//时间戳精确到秒
                          runpoint.setSpeed(String.valueOf(amapLocation.getSpeed()));//当前速度
                          runpoint.setIsvalid(isinarea);
                          if(!StringUtils.isBlank(curpointid)){runpoint.setPointid(curpointid);}
                          else{runpoint.setPointid("");}
                          // Only readings inside the area are recorded. The validity flag set
                          // above is kept only on the recorded points, so an outside reading is
                          // dropped together with its flag.
                          if(isinarea){
                              runpointlist.add(runpoint);
                              pointList.add(now);
                          }
			             // The line is redrawn from scratch: the previous polyline is removed,
			             // pointList is smoothed, and the newest reading is appended to the drawn
			             // points even when it was not recorded.
			             if(pointList.size()>=2){
			                   PolylineOptions ooPolyline = new PolylineOptions(); 
			                   if (runtrack != null) {
			                       // 移除上次添加的轨迹点,避免重复添加
			                       runtrack.remove();
			                   } 
			                   /*路径优化对线的平滑处理*/
			                   List<LatLng> pathoptimizeList = mpathSmoothTool.pathOptimize(pointList);
			                   pathoptimizeList.add(now);
			                   /*结束*/
			                   runtrack = aMap.addPolyline(new PolylineOptions().
			        	         addAll(pathoptimizeList).color(0xaa1ec08c));
			               }
                   			}
                       }
    	              }
                   });
           }
   }
    
    /**
     * Pausing stops location updates and the chronometer and keeps the displayed time. The
     * 3-second refresh keeps running and keeps saving recovery state.
     */
    private void runningPause(){
    	if(mLocationClient!=null){
    	mLocationClient.stopLocation();}
    	Chronometer  chronometermeter =(Chronometer)  view.findViewById(R.id.chronometer1);
    	chronometermeter.stop();
    	pauseShowTime = chronometermeter.getText().toString();
    	isPause = true;
    }
 
    private void runningContinue(){
    	 Chronometer m_chronometer  = (Chronometer)view.findViewById(R.id.chronometer1);
    	 // The base is rebuilt from the saved display time: "00:12:30" gives now minus 750000 ms,
    	 // so the paused interval is excluded from the run time.
    	 m_chronometer.setBase(convertStrTimeToLong(pauseShowTime)); //basetime = Longtime ,刷新计时器标志位
         int h =(int)((SystemClock.elapsedRealtime() -m_chronometer.getBase())/1000/ 60 / 60 );
         m_chronometer.setFormat("0"+String.valueOf(h) + ":%s");
         m_chronometer.start();
         if(mLocationClient!=null){
        		mLocationClient.startLocation();}
         isPause = false;
    }

    /**
     * Loads the sound and plays it once (loop 0) when loading completes. Each call loads the
     * resource again into the shared pool.
     */
    public static void playSound(Context context, int rawId) {
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的最大音量值
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的音量值
        sp.load(context, rawId, 1);
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId,1, 1, 1, 0, 1);
            }
        });
    }

	/**
	 * Plays a sample id stored in spMap at the current music volume ratio; a volume of 6 out of 15
	 * gives 0.4 on both channels.
	 */
	public static void playSoundNative(Context context, int rawId) {
		AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的最大音量值
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);//返回当前AudioManager对象的音量值
		float volumnRatio = volumnCurrent / audioMaxVolumn;
		sp.play(spMap.get(rawId), volumnRatio, volumnRatio, 1, 0, 1);
	}

	/***
	 * 显示打卡点
	 */
    private void showPointImgOnMap(List<PassPointItem> viewpointlist){
		String pointimg;
		List<LatLng>latList=new ArrayList<LatLng>();
		for(int i=0;i<pointsize;i++){
			PassPointItem passpointitem = viewpointlist.get(i);
			String coordinate=passpointitem.getCoordinate();
			double pointlat=Double.parseDouble(coordinate.split(",")[0]);
			double pointlon=Double.parseDouble(coordinate.split(",")[1]);
    		LatLng mark=new LatLng(pointlat,pointlon);
    		MarkerOptions mak= new MarkerOptions().position(mark);
    		String pointidstr="run_point"+(i+1);
			if(passpointitem.getPointtype().equals("2")) {
				pointidstr += "_must";
			}
			if(pointcount>(i+1)){pointidstr = "img_point_pass";}
			pointimg= pointidstr;
			mak.icon(BitmapDescriptorFactory.fromResource(Pedometer.instance.getResources().getIdentifier(pointimg,"drawable",Pedometer.instance.getPackageName())));

			
    		aMap.addMarker(mak);
    		latList.add(mark);
		}
    	if(currentLocation != null){
   		 	LatLng latLng = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
   		 	LatLngBounds bounds = Tools.getLatLngBounds(latLng, latList);
   		 	aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    	}	
	}

	/**
	 * Numbered markers for sequential routes. The naming matches showPointImgOnMap but without the
	 * must-pass suffix, and the camera is not moved.
	 */
	private void putnumImg(){
		String pointimg;
		for(int i=0;i<pointsize;i++){
			PassPointItem passpointitem = viewpointlist.get(i);
			String coordinate=passpointitem.getCoordinate();
			double pointlat=Double.parseDouble(coordinate.split(",")[0]);
			double pointlon=Double.parseDouble(coordinate.split(",")[1]);
    		LatLng mark=new LatLng(pointlat,pointlon);
    		MarkerOptions mak= new MarkerOptions().position(mark);
    		String pointidstr="run_point"+(i+1);
			if(pointcount>(i+1)){
				pointidstr = "img_point_pass";
			}
			pointimg= pointidstr;
			mak.icon(BitmapDescriptorFactory.fromResource(Pedometer.instance.getResources().getIdentifier(pointimg,"drawable",Pedometer.instance.getPackageName())));
    		aMap.addMarker(mak);
		}
	}

	/**
	 * Free-order marker display. While points remain, only points 1 to pointcount are drawn, the
	 * earlier ones as passed and the current one as normal: pointcount 2 of 5 draws point 1 as
	 * passed and point 2 as normal. After the last point, every point is drawn as passed, and a
	 * point that fails shows its index as a hint.
	 */
	private void putfreeImg(){
		String pointimg="";
		if(pointcount<=pointsize) {
			for(int i=0;i<pointcount;i++){
				try
				{
					PassPointItem passpointitem = viewpointlist.get(i);
					String coordinate=passpointitem.getCoordinate();
					double   pointlat=Double.parseDouble(coordinate.split(",")[0]);
					double   pointlon=Double.parseDouble(coordinate.split(",")[1]);
					LatLng mark=new LatLng(pointlat,pointlon);
					com.amap.api.maps.model.MarkerOptions mak= new com.amap.api.maps.model.MarkerOptions().position(mark);

					if(pointcount>(i+1)){pointimg = "img_point_pass";}
					else{pointimg="img_point_normal";}

					mak.icon(BitmapDescriptorFactory.fromResource(Pedometer.instance.getResources().getIdentifier(pointimg,"drawable",Pedometer.instance.getPackageName())));
					aMap.addMarker(mak);
				}
				catch(Exception ex){
					Tools.showInfo(Pedometer.instance, ""+i);
				}
			}
		}
		else{
			for(int i=0;i<pointsize;i++){
				try{
					PassPointItem passpointitem = viewpointlist.get(i);
					String coordinate=passpointitem.getCoordinate();
					double   pointlat=Double.parseDouble(coordinate.split(",")[0]);
					double   pointlon=Double.parseDouble(coordinate.split(",")[1]);
					LatLng mark=new LatLng(pointlat,pointlon);
					com.amap.api.maps.model.MarkerOptions mak= new com.amap.api.maps.model.MarkerOptions().position(mark);
					pointimg = "img_point_pass";
					mak.icon(BitmapDescriptorFactory.fromResource(Pedometer.instance.getResources().getIdentifier(pointimg,"drawable",Pedometer.instance.getPackageName())));
					aMap.addMarker(mak);
				}
				catch(Exception ex){
					Tools.showInfo(Pedometer.instance, ""+i);
				}
			}
		}
	}

	/**
	 * Offers the plans matching the date, time and weekday. Each entry is "eventNo,name,runType",
	 * and the dialog shows the second fields in list order, so the chosen index matches the list.
	 */
	private void showEventChooser(String date,String time,String day){

		    final List<String>list= MainActivity.db.serachrunplanByTime(date,time,day);//用时间段检索
			if(list != null&&list.size()>0){
				String eventnamestrs = "";
				for (String item : list) {
					eventnamestrs += item.split(",")[1] + ",";
				}
				eventnamestrs = eventnamestrs.substring(0, eventnamestrs.length() - 1);
				String[] eventarray = eventnamestrs.split(",");

				// The point and fence state is reset so a run chosen below does not keep the fence,
				// points or count of an earlier run.
				pointsize=0;
				runArea=null;
				viewpointlist=null;
				dakapointlistid=null;
				dakapointlist="";
				curpointid=null;
				pointcount=1;
				new AlertDialog.Builder(Pedometer.instance)
						.setTitle("选择跑步项目")
						.setItems(eventarray, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A route is picked at random from the event's routes, each
								// "routeId@pointJson@areaId"; an areaId that is blank or the text
								// "null" means no fence. Without routes, the event's areas are
								// offered, or a plain run starts if there are none.
								Random r = new Random(System.currentTimeMillis()); //用时间做种子
                                eventno=list.get(which).split(",")[0];
                                runtype=list.get(which).split(",")[2];
                                List<String> runareaItem= MainActivity.db.serachPointsByEventno(eventno);
                                if(runareaItem!=null&&runareaItem.size()>0){
                                	int randomIndex=r.nextInt(runareaItem.size());//生成随机点的索引
                                	viewpointlist = new ArrayList<PassPointItem>();
                                    dakapointlistid=runareaItem.get(randomIndex).split("@")[0];
                                    dakapointlist=runareaItem.get(randomIndex).split("@")[1];
                                    areaid=runareaItem.get(randomIndex).split("@")[2];
                                    if(!StringUtils.isBlank(areaid)&&!"null".equals(areaid)){
                                    	String runareastring= MainActivity.db.serachGroundruntype(areaid);//根据区域id从数据库中获取区域数据
                                        runArea =runareastring.split(";");
                                    }
                                    JSONArray pointarray = (JSONArray) JSON.parse(dakapointlist);
                            		pointsize = pointarray.size();
                            		for (Object object : pointarray) {
                            			Map pointitem = (Map) JSON.parse("" + object);
                            			PassPointItem passpointitem = new PassPointItem();
                            			passpointitem.setPointid(String.valueOf(pointitem.get("pointid")));
                            			passpointitem.setPointtype(String.valueOf(pointitem.get("pointtype")));
                            			passpointitem.setIsneedface(""+pointitem.get("face"));
                            			passpointitem.setIsautocheck(""+pointitem.get("autcheck"));
                            			passpointitem.setCoordinate(""+pointitem.get("gps"));
                            			passpointitem.setCheckthreshold(""+pointitem.get("checkdis"));
                            			viewpointlist.add(passpointitem);
                            		}
                            		start(viewpointlist);
                                }
                                else {
                                	List<String> runarea= MainActivity.db.serachGroundByNo(eventno,time);
									if(runarea!=null&&runarea.size()>0){
										showRunArea(runarea);//打开区域选择框
									} else{
										start();
									}
                                }
                                
							}
						})
						.create()
						.show();
			}
			else{
				MainActivity.instance.ShowToast("没有适合当前时间段的跑步计划！");
			}
	}

	/**
	 * Tests containment through AMap: it adds an invisible polygon built from the fence vertices,
	 * asks whether the point is inside, and removes the polygon again.
	 */
	private boolean isInArea(double lat,double lon,String[] area){
		ArrayList<LatLng> pointList=new ArrayList<LatLng>();
		PolygonOptions polygonOption = new PolygonOptions(); 
		for(String item:area)	{
		   	  double safelat=Double.parseDouble(item.split(",")[0]);
		   	  double safelon=Double.parseDouble(item.split(",")[1]);
		   	  LatLng safePC=new LatLng(safelat, safelon);
		   	  pointList.add(safePC);		   	  
		   	  polygonOption.add(safePC);
		   	 
     	   }
		polygonOption.visible(false);
        //判断当前位置点是否在区域中
        LatLng currentpoint=new LatLng(lat,lon);
        Polygon polygon = aMap.addPolygon(polygonOption);
        boolean result = polygon.contains(currentpoint);
        polygon.remove();
        return result;
	}    	

	/**
	 * Shows a warm-up hint that a Timer closes after 3000 ms; the user can also dismiss it
	 * earlier.
	 */
	public void showsafemessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Pedometer.instance);
        builder.setTitle("安全提示！");
        builder.setMessage("跑步开始请先热身运动,过程中注意不要拉伤");
        builder.setCancelable(true);
        final AlertDialog dlg = builder.create();
        dlg.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dlg.dismiss();
                t.cancel();
            }
        }, 3000);
    }

	/**
	 * Draws the fence as a closed outline, 13 px wide at z-index 3, by repeating the first vertex
	 * at the end. The outline is kept in currentFencing so that message 3001 can remove it.
	 */
	private void showFencing(String[] area) {
		ArrayList<LatLng> runareaList=new ArrayList<LatLng>();
		double latsum=0;
		double lonsum=0;
		for(String item:area)	{
		   	  double safelat=Double.parseDouble(item.split(",")[0]);
		   	  double safelon=Double.parseDouble(item.split(",")[1]);
		   	  LatLng safePC=new LatLng(safelat, safelon);
		   	  runareaList.add(safePC);		   	  
		   	  
		   	  latsum +=safePC.latitude;
		   	  lonsum +=safePC.longitude;
		}
		double firstlat=Double.parseDouble(area[0].split(",")[0]);
		double firstlon=Double.parseDouble(area[0].split(",")[1]);
		LatLng safePC1=new LatLng(firstlat, firstlon);
		runareaList.add(safePC1);
		latsum +=safePC1.latitude;
		lonsum +=safePC1.longitude;
		LatLng centerLatlon=new LatLng(latsum / runareaList.size(),lonsum/runareaList.size());
		
		PolylineOptions mPolygon = new PolylineOptions().width(13).color(0xAAFF0000);
		mPolygon.setPoints(runareaList);
		currentFencing = aMap.addPolyline(mPolygon);
		currentFencing.setZIndex(3);
	}

	GeoFenceListener fenceListener = new GeoFenceListener() {

	      @Override
	      public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList,
	     		 int errorCode, String customID) {
	
	          // Error code 0 from fence creation means success; any other code shows the failure
	          // hint.
	          if (errorCode== 0) {
	        	  Tools.showInfo(Pedometer.instance, "添加围栏成功!!");
		      } else {
		          Tools.showInfo(Pedometer.instance, "添加围栏失败!!");
		        }
	      }
	 };

	private void showfaceduibi() {
	}

}
