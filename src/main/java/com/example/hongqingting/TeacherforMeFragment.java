/*
 * Shows the signed-in user's profile from the local database and wires the buttons of the "me"
 * screen. onCreateView runs initView, addmessage and addListener in that order; addListener needs
 * the button fields that initView assigns. Exit clears local data after confirmation, update
 * starts UpdateThread, and the remaining rows start location sign-in, edit the server address,
 * download the plan or open the run list. Two handlers run on the main thread: handler opens a
 * downloaded APK for installation, and hdr shows sign-in results. Page start and end go to the
 * analytics agent from onResume and onPause.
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
import com.example.hongqingting.util.LogUtil;
import com.example.hongqingting.util.NetworkTool;
import com.example.hongqingting.util.Tools;
import com.example.hongqingting.util.UpdateThread;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class TeacherforMeFragment extends Fragment {

	View view;
	TextView btnExit;
	TextView btnUpdate;
	
	TextView btnRecommend;

	/**
	 * Acts only on MSG_INSTALL. It expects the message's data bundle to carry "apkSavePath" and
	 * opens that file with the package-archive MIME type so the system can offer to install it.
	 * Any other what value falls to default, and any exception, such as a missing path, is
	 * swallowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {

				switch (msg.what) {

				case MSG_INSTALL:
					Bundle bundle = msg.getData();
					String apkSavePath = bundle.getString("apkSavePath");
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(
							Uri.fromFile(new File(apkSavePath)),
							"application/vnd.android.package-archive");
					startActivity(intent);
					break;

				default:
					break;
				}
			} catch (Exception e) {

			}
		};
	};

	/**
	 * Codes for handler's messages; only MSG_INSTALL has a case there.
	 */
	public static final int MSG_SHOW = 1;
	public static final int MSG_INSTALL = 2;
	public static final int MSG_ERROR = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated outside the try, so a layout failure propagates; failures in the three setup
		// calls are only printed.
		view = inflater.inflate(R.layout.fragment_me, null);
		try {
			initView();
			addmessage();
			addListener();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pairs with onPageStart in onResume under the same page name, which closes the page's
		// analytics session.
		MobclickAgent.onPageEnd("MeFragment");

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("MeFragment");

	}

	/**
	 * Takes the first stored user record as comma-separated fields in the order name, sex, school,
	 * number. For example, "a,b,c,d" puts a in the name view and d in the number view. An empty
	 * list or fewer than four fields throws part way; the catch only shows a message asking the
	 * user to bind again, and later views stay unfilled.
	 */
	private void addmessage() {

		TextView name = (TextView) view.findViewById(R.id.rl_name);
		TextView sex = (TextView) view.findViewById(R.id.rl_sex);
		TextView scholl = (TextView) view.findViewById(R.id.rl_school);
		TextView studentid = (TextView) view.findViewById(R.id.rl_studentno);
		TextView hight = (TextView) view.findViewById(R.id.rl_hight);
		TextView weight = (TextView) view.findViewById(R.id.rl_weight);

		// Hidden before the try, so these two stay hidden even when reading fails; their container
		// is hidden only after a successful read.
		hight.setVisibility(View.GONE);
		weight.setVisibility(View.GONE);

		try {
			List<String> list = MainActivity.db.serachusermessage();

			name.setText(list.get(0).split(",")[0]);
			sex.setText(list.get(0).split(",")[1]);
			scholl.setText(list.get(0).split(",")[2]);
			studentid.setText(list.get(0).split(",")[3]);

			view.findViewById(R.id.rl_heightandweight).setVisibility(View.GONE);

		} catch (Exception e) {
			Tools.showInfo(Pedometer.instance, "您的绑定信息有误,请重新下载进行绑定");
		}

	}

	private void addListener() {
		// Confirming clears local data through db.exit and then opens SchoolActivity; the warning
		// says all exercise data will be cleared. Cancel does nothing beyond the dialog's own
		// dismissal.
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new AlertDialog.Builder(Pedometer.instance)
						.setTitle("警告")
						.setIcon(R.mipmap.act_ba_cancel)
						.setMessage("全部锻炼数据将会清空,请确保跑步记录已上传!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										MainActivity.db.exit();
											Intent intent = new Intent(
													getActivity(),
													SchoolActivity.class);

										startActivity(intent);

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}

								}).create().show();

			}
		});

		UpdateListener listener = new UpdateListener();
		btnUpdate.setOnClickListener(listener);


		btnRecommend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				// This row is hidden by initView, so the handler only fires if something makes the
				// row visible again.
				try {

					Tools.showInfo(Pedometer.instance, "正在查询,请稍候...");
					new HttpUpdateSqlite(Pedometer.instance).execute();

				} catch (Exception e) {

				}

			}
		});

	}

	private void initView() {
		btnExit = (TextView) view.findViewById(R.id.btn_me_exit);
		btnUpdate = (TextView) view.findViewById(R.id.btn_me_update);
		btnRecommend = (TextView) view.findViewById(R.id.btn_me_recommend);
		View btnattendance = view.findViewById(R.id.btn_me_attendance);
		View btnrunupdate=view.findViewById(R.id.btn_runupdate);
		View className=view.findViewById(R.id.btn_me_class);
		View map = view.findViewById(R.id.btn_map_download);
		View setting=view.findViewById(R.id.btn_me_setting);

		// Five rows start hidden here but still get listeners below; btnrunupdate, btnExit and
		// btnUpdate are not hidden here.
		btnRecommend.setVisibility(View.GONE);
		className.setVisibility(View.GONE);
		map.setVisibility(View.GONE);
		setting.setVisibility(View.GONE);
		btnattendance.setVisibility(View.GONE);

		btnattendance.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {

					// Each tap builds a new location client with a 1000 ms interval, no address
					// lookup, an 8000 ms network timeout and no cache. The mode is set twice, and
					// the later Device_Sensors call is the one in effect.
					MyGdlocationListener myListener =new MyGdlocationListener();
					 // Assumes the host activity is a Pedometer; otherwise the cast throws and the
					 // catch only prints the error.
					 Pedometer pedometer= (Pedometer) getActivity();
					 AMapLocationClient 	mLocationClient =  new AMapLocationClient(pedometer);;

					mLocationClient.setLocationListener(myListener);
					AMapLocationClientOption mLocationOption = new  AMapLocationClientOption();
					//设置定位间隔 单位毫秒
					mLocationOption.setInterval(1000);
					mLocationOption.setNeedAddress(false);
					mLocationOption.setHttpTimeOut(8000);
					mLocationOption.setLocationCacheEnable(false);
					mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy );

					//设置定位模式

					mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

					mLocationClient.setLocationOption(mLocationOption); // 设置定位参数
					mLocationClient.startLocation(); // 启动定位
				} catch (Exception e) {
					e.printStackTrace();
				}}});

		// 设置服务器ip
		setting.setOnClickListener(new View.OnClickListener() {
			int index;

			public void onClick(View v) {
				
				
				// The field is pre-filled with the current address. OK stores the trimmed text, so
				// "  x/  " becomes "x/", and that value is the prefix other screens put before API
				// paths such as Api/webserver/downloadMokuai.
				final String address = MainActivity.db.serachschooladdress();

				final EditText et = new EditText(Pedometer.instance);
				et.setText(address);

				android.app.AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(Pedometer.instance);

				builder.setTitle("设置ip").setIcon(android.R.drawable.ic_dialog_info)
						.setView(et)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						String schoolAddress = et.getText().toString();

						MainActivity.db
								.updateSchoolAddress(schoolAddress.trim());

					}
				});
				builder.show();

				

			}
		});
		

		// 班级管理


		className.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				
				// Each tap starts a new HttpDownloadPlan task with the Pedometer instance as its
				// context.
				HttpDownloadPlan task = new HttpDownloadPlan(Pedometer.instance);
				task.execute();


			}
		});

		// 线下地图下载
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		

		//补录跑步数据(老师)
		btnrunupdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent=new Intent(Pedometer.instance, RunListActivity.class);
				startActivity(intent);
			

			}
		});
	}

	/**
	 * Chooses how to leave from the ispermlogout flag. An empty flag finishes the app's
	 * activities; "1" also clears local data through db.exit and starts MainActivity; any other
	 * value just finishes the activities. A null flag throws, since nothing here catches it.
	 */
	class MyListener implements View.OnClickListener {

		public void onClick(View v) {

			final	String ispermlogout=MainActivity.db.serachSysteminfo("ispermlogout");

		
				// 可以退出

				if (	ispermlogout.equals("")) {
					// 退出主界面
					((MyApplication) ((Pedometer) getActivity()).getApplication())
							.finishActivity();

				}

				// 永久不可以退出，直接退到登录界面
				else if (	ispermlogout.equals("1")) {
					MainActivity.db.exit();

					((MyApplication) ((Pedometer) getActivity()).getApplication())
							.finishActivity();
					startActivity(new Intent(MainActivity.instance,
							MainActivity.class));

				}

				// 暂时不可用退出

				else {

					((MyApplication) ((Pedometer) getActivity()).getApplication())
							.finishActivity();

				}
			}

		}

	class UpdateListener implements View.OnClickListener {

		public void onClick(View v) {
			// The mobile-data warning is only a notice; UpdateThread starts either way.
			if (MyApplication.networkIsMobile && !MyApplication.networkIsWifi) {
				LogUtil.i("用户开网关网", "你用的是移动网络,下载会产生费用");
				Tools.showInfo(getActivity(), "你用的是移动网络,下载会产生费用");
			}

			// 进入更新线程
			new UpdateThread().start();

		}

	}


	/**
	 * Handles sign-in outcomes: what 1 shows a long success toast, what 2 asks the user to sign in
	 * at the designated place, and any other code is ignored.
	 */
	public Handler hdr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {

				// 签到成功
				case 1:

					Toast.makeText(Pedometer.instance, "签到成功", Toast.LENGTH_LONG)
							.show();
					break;

				// 签到失败
				case 2:
					Tools.showInfo(Pedometer.instance, "签到失败，请在指定地点进行签到");
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	class MyGdlocationListener implements
			AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {

			// Runs for each fix from the client set up in initView. Each fix logs the coordinates
			// and starts a new NetworkTool thread that sends a longitude and latitude text to a
			// fixed host and port.
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			Log.i("定位", "经度=" + longitude + ",纬度=" + latitude);

			new NetworkTool("192.168.1.139", 8013, "经度=" + longitude
					+ ",纬度=" + latitude).start();

		}
	}
	}
