/*
 * Shows the user's profile screen (name, sex, school, student number, height, weight) from the
 * local database and wires its buttons to edit or reset that data and to start background tasks.
 * onCreateView inflates the layout, then initView looks up the views, addmessage fills and binds
 * the profile rows, and addListener attaches the exit, update and recommend handlers. addListener
 * relies on the button fields that initView assigns, so that order must hold. Database access goes
 * through the static MainActivity.db, and most dialogs and toasts use the static
 * Pedometer.instance as their context. The school rebind request runs on a new Thread, and the
 * schedule and recommend tasks are started with executeOnExecutor on a newly created cached thread
 * pool.
 */
package com.example.hongqingting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hongqingting.util.HttpDownloadPlan;
import com.example.hongqingting.util.HttpUpdateSqlite;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.LogUtil;
import com.example.hongqingting.util.NetworkTool;
import com.example.hongqingting.util.SystemUtil;
import com.example.hongqingting.util.Tools;
import com.example.hongqingting.util.UpdateThread;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

public class MeFragment extends Fragment{
    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it, so it
     * must be set before initView or addmessage run.
     */
    View view;
    TextView btnExit;
    TextView btnUpdate;//检查更新
    TextView btnRecommend;

    public static final int MSG_SHOW = 0x0001;
    public static final int MSG_INSTALL = 0x0002;
    public static final int MSG_ERROR = 0x0003;
    /**
     * Only MSG_INSTALL is handled here; MSG_SHOW, MSG_ERROR and any other code fall through to
     * default and do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_INSTALL:
                    // The sender must put the downloaded package path under the "apkSavePath" key
                    // in the message Bundle.
                    String apkSavePath = bundle.getString("apkSavePath");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file Uri with the package-archive MIME type asks the system to open its
                    // package installer on that file.
                    intent.setDataAndType(Uri.fromFile(new File(apkSavePath)), "application/vnd.android.package-archive");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            }catch (Exception e){

            }
        }
    };

    // 签到结果提示: 1 成功, 2 失败
    public Handler hdr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Message code 1 gives a success toast and code 2 a failure notice telling the
                // user to sign in at the designated place; other codes are ignored.
                switch (msg.what) {
                    case 1:
                        Toast.makeText(Pedometer.instance, "签到成功", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Tools.showInfo(Pedometer.instance, "签到失败，请在指定地点进行签到");
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached to the container here; the
        // returned view is attached by the fragment system.
        view = inflater.inflate(R.layout.fragment_me,null);
        final TextView tv=(TextView)view.findViewById(R.id.curversion);
        tv.setText("当前版本:"+ MainActivity.versionName);

        // Tapping the version label re-sends the binding request; it runs on a separate thread
        // because updateBindSchool does a blocking HTTP post.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.showInfo(getActivity(),"更新绑定信息");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateBindSchool();
                    }
                }).start();


            }
        });

        // initView must come before addListener, because addListener calls setOnClickListener on
        // btnExit, btnUpdate and btnRecommend, which are null until initView assigns them.
        initView();
        addmessage();
        addListener();
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page span that onResume starts, so each visible period of this
        // fragment is recorded as one page view.
        MobclickAgent.onPageEnd("MeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MeFragment");
    }

    private void addmessage() {
        final TextView name=(TextView)view.findViewById(R.id.rl_name);
        final TextView sex=(TextView)view.findViewById(R.id.rl_sex);
        final TextView school=(TextView)view.findViewById(R.id.rl_school);
        final TextView studentno=(TextView)view.findViewById(R.id.rl_studentno);
        final TextView hight=(TextView) view.findViewById(R.id.rl_hight);
        final TextView weight=(TextView) view.findViewById(R.id.rl_weight);

        try {
            // The first stored record is one comma-separated string: fields 0 to 3 fill name, sex,
            // school and student number, field 6 is height and field 7 is weight.
            List<String> as = MainActivity.db.serachusermessage();
            String[] ss = as.get(0).split(",");
            name.setText(ss[0]);
            sex.setText(ss[1]);
            school.setText(ss[2]);
            studentno.setText(ss[3]);
            // The literal text "null" marks an unset height or weight; in that case the row keeps
            // its layout default.
            if (!ss[6].equals("null")) {
                hight.setText(ss[6]);
            }
            if (!ss[7].equals("null"))
                weight.setText(ss[7]);
        }catch (Exception e){
            // Any failure (no record, or fewer than eight fields) lands here; rows set before the
            // failing index keep their new text.
            Tools.showInfo(Pedometer.instance,"您的绑定信息有误,请重新下载进行绑定");
        }

        // 长按姓名设置学校服务器地址
        name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String address = MainActivity.db.serachschooladdress();
                final EditText inputServer = new EditText(Pedometer.instance);
                inputServer.setText(address);
                AlertDialog.Builder builder = new AlertDialog.Builder(Pedometer.instance);
                builder.setTitle("设置ip").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton(
                        "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String address = inputServer.getText().toString();
                        MainActivity.db.updateSchoolAddress(address.trim());
                    }

                });
                builder.show();
                // Returning false leaves the long-click unconsumed.
                return false;
            }
        });


        // Height is saved trimmed in the database, while the row shows the text exactly as typed;
        // no numeric check is made.
        hight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(Pedometer.instance);
                AlertDialog.Builder builder = new AlertDialog.Builder(Pedometer.instance,android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setTitle("请输入身高").setIcon(android.R.drawable.ic_dialog_info).setView(input);
                builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text=  input.getText().toString();
                        MainActivity.db.updateUserHight(text.trim());
                        hight.setText(text);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Weight follows the same rule as height: trimmed in the database, shown untrimmed, not
        // validated.
        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(Pedometer.instance);
                AlertDialog.Builder builder = new AlertDialog.Builder(Pedometer.instance,android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setTitle("请输入体重").setIcon(android.R.drawable.ic_dialog_info).setView(input);
                builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text=  input.getText().toString();
                        MainActivity.db.updateUserWeight(text.trim());
                        weight.setText(text);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     *
     * 添加监听
     */
    private void addListener() {
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDlg;
                // The confirmation warns that all exercise data will be cleared; only the positive
                // button calls db.exit and then opens SchoolActivity, while cancel does nothing.
                alertDlg = new AlertDialog.Builder(Pedometer.instance)
                        .setTitle("警告")
                        .setIcon(R.mipmap.act_ba_cancel)
                        .setMessage("全部锻炼数据将会清空,请确保跑步记录已上传!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.db.exit();
                                Intent intent1=new Intent(getActivity(),SchoolActivity.class);
                                startActivity(intent1);

                            }

                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                        .create();


                alertDlg.show();
            }
        });
        //更新版本提示
        UpdateListener updateListener = new UpdateListener();
        btnUpdate.setOnClickListener(updateListener);
        btnRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap creates a new cached thread pool for the task; any exception thrown
                    // while starting it is dropped silently.
                    new HttpUpdateSqlite(Pedometer.instance).executeOnExecutor(Executors.newCachedThreadPool());
                }catch (Exception e){

                }
            }
        });
    }
    /*
    * 更新按钮相关
    * */
    class UpdateListener implements android.view.View.OnClickListener {

        public UpdateListener() {
            super();
        }

        @Override
        public void onClick(View view) {

            // 当网络是移动网络时弹出提示信息
            if (MyApplication.networkIsMobile && !MyApplication.networkIsWifi) {
                LogUtil.i( "用户开网关网", "你用的是移动网络,下载会产生费用");
                Tools.showInfo(getActivity(),"你用的是移动网络,下载会产生费用");
            }

            UpdateThread updateThread = new UpdateThread();
            updateThread.start();
        }
    }
    private void initView() {
        btnExit = (TextView)view. findViewById(R.id.btn_me_exit);
        btnUpdate = (TextView)view.findViewById(R.id.btn_me_update);
        btnRecommend = (TextView)view.findViewById(R.id.btn_me_recommend);
        final View btnAttendance=view.findViewById(R.id.btn_me_attendance);
        View btnRunUpdate=view.findViewById(R.id.btn_runupdate);
        //班级课表
        final View btnSchedule=view.findViewById(R.id.btn_me_class);
        //地图下载
       View mapDownload=view.findViewById(R.id.btn_map_download);
        //前台定位通知设置
        View setting = view.findViewById(R.id.btn_me_setting);
        // The update, map-download and attendance entries are hidden here, though listeners are
        // still attached to them below and in addListener.
        btnUpdate.setVisibility(View.GONE);
        mapDownload.setVisibility(View.GONE);
        //将活动可视化去除
        btnAttendance.setVisibility(View.GONE);

        btnAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                MyGdlocationListener listener=  new MyGdlocationListener();
                Pedometer mainActivity= (Pedometer) getActivity();
                //        定位
                AMapLocationClient mLocationClient = new AMapLocationClient(mainActivity);
                mLocationClient.setLocationListener(listener);
                /**
                 * 设置定位参数
                 */
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                // Requests a fix every 1000 ms, which the comment below gives as the minimum
                // interval.
                mLocationOption.setInterval(1000);

                // 设置发送定位请求的时间间隔,最小值为1000,如果小于1000,按照1000算
                mLocationOption.setNeedAddress(false);
                // 设置是否返回逆地理地址信息,默认是true
                mLocationOption.setHttpTimeOut(8000);
                // 单位是毫秒,默认30000毫秒,建议超时时间不要低于8000毫秒
                mLocationOption.setLocationCacheEnable(false);
                // 关闭缓存机制
                //初始化定位参数
                //设置定位模式，设置为高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // This later call replaces the mode set on the line above, so the client is
                // configured for device-sensors mode.
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();}catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            // Holds the chosen option between the single-choice callback and the positive button;
            // it is reloaded from the database each time the dialog opens.
            int index;
            @Override
            public void onClick(View v) {
            index = MainActivity.db.serachLocNoteStatus();
            // A stored value of 2 means no status yet, so a default row is inserted and read back;
            // the result becomes the checked item, 0 for "turn on" and 1 for "turn off".
            if (index == 2){
                MainActivity.db.insertLocNoteStatus();
                index = MainActivity.db.serachLocNoteStatus();
            }

            String[] noticeChoices = { "开启前台定位通知", "关闭前台定位通知" };
            AlertDialog alertDlg;
            alertDlg = new AlertDialog.Builder(Pedometer.instance)
                    .setTitle("请根据手机型号选择是否开启前台定位通知服务")
                    .setIcon(R.mipmap.act_ba_cancel)
                    .setSingleChoiceItems(noticeChoices, index, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            index = which;
                        }

                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the confirm button persists the selection; cancelling leaves
                            // the stored status as it was, even if another option was tapped.
                            MainActivity.db.updateLocNoteStatus(index);
                        }

                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            alertDlg.show();
            }
        });



        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the class schedule download task on a newly created cached thread pool
                // each time it is tapped.
                new HttpDownloadPlan(Pedometer.instance).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        mapDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnRunUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the run list screen, using Pedometer.instance as the intent's context.
                Intent i=new Intent(Pedometer.instance,RunListActivity.class);
                startActivity(i);
            }
        });
    }

    class MyGdlocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // With the 1000 ms interval set above, this runs about once a second until the client
            // is stopped.
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            Log.i("定位" , "经度=" + longitude + ",纬度=" + latitude);
            // Each fix starts a new NetworkTool that sends a text like "经度=120.1,纬度=30.2"
            // (longitude, then latitude) to a fixed host and port.
            NetworkTool networkTool=  new NetworkTool("192.168.1.139",8013,"经度="+longitude+",纬度="+latitude);
            networkTool.start();
        }
    }

    class MyListener implements android.view.View.OnClickListener {

        public MyListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // The stored "ispermlogout" value picks the branch: "1" clears the database, closes
            // all activities and reopens MainActivity; an empty string or any other value only
            // closes all activities.
            String ispermlogout = MainActivity.db.serachSysteminfo("ispermlogout");
            if (ispermlogout.equals("")) {
                // 退出程序,关闭所有Activity
                ((MyApplication) getActivity()
                        .getApplication()).finishActivity();
            } else if (ispermlogout.equals("1")) {
                MainActivity.db.exit();
                ((MyApplication) getActivity()
                        .getApplication()).finishActivity();
                // 登录注册界面
                startActivity(new Intent(MainActivity.instance,
                        MainActivity.class));
            } else {
                // 退出程序,关闭所有Activity
                ((MyApplication) getActivity()
                        .getApplication()).finishActivity();
            }
        }
    }
    private void updateBindSchool()  {
        // Sets the shared static readphone flag on SchoolActivity before the IMEI is read below.
        SchoolActivity.readphone=true;
    try {
            // Expects a two-element array: index 0 is the student number and index 1 is the school
            // number.
            String [] studentnoSchoolno=MainActivity.db.getStudentnoSchoolno();
            String studentno=studentnoSchoolno[0];
            String schoolno=studentnoSchoolno[1];
            String imei=SystemUtil.getIMEIDeviceId(getActivity());
            String brand=SystemUtil.getDeviceBrand();
            String model=SystemUtil.getSystemModel();
            String os="android";
            String osversion=SystemUtil.getSystemVersion();
            // Builds a bracketed list of single-quoted fields, for example
            // ['bangdingschool','2019001','1001','<imei>','<brand>','<model>','android','10'],
            // which is sent URL-encoded as the "name" form parameter.
            String notsoencrycode="['bangdingschool"+"','"+studentno+"','"+schoolno+"','"+imei+"','"+brand+"','"+model+"','"+os+"','"+osversion+"']";
            String url="http://server.example:8012/cloud/DflyServer";
            String result=HttpUtils.HttpPostPlain(url, "name=" + URLEncoder.encode(notsoencrycode, "UTF-8"));
            // A blank response is reported as a network failure; a response equal to "failed" ends
            // silently with nothing stored and no message shown.
            if(!StringUtils.isBlank(result)) {
                if(!result.equals("failed")){
                    // The reply must have at least four comma-separated fields; field 0 is not
                    // used, and fields 1, 2 and 3 are the server address, UUID and H5 URL.
                    String[] rearr=result.split(",");
                    String address= rearr[1];
                    String uuid=rearr[2];
                    String h5url=rearr[3];
                    // All three values are stored under the school number, so a later rebind for
                    // the same school writes to the same key.
                    MainActivity.db.insertAddress(address,schoolno);
                    MainActivity.db.insertUUID(uuid,schoolno);
                    MainActivity.db.insertH5url(h5url,schoolno);
                    Tools.showInfo(getActivity(),"更新绑定信息成功"+"@"+schoolno+"@"+address);
                }
            }
            else{
                Tools.showInfo(getActivity(),"链接失败...请检查网络是否畅通");
            }
    }catch (IOException e){
            // Only IOException is caught here; the message repeats the network hint with the
            // exception text appended after '@'.
            Tools.showInfo(getActivity(),"链接失败...请检查网络是否畅通@"+e.getMessage());
        }

    }
}
