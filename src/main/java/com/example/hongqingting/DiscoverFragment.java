/*
 * Builds the discover tab: a column of entries that open web pages, lists, a code scanner or
 * location tracking, with entries shown or hidden by the account type and flags stored in
 * MainActivity.db. onCreateView inflates the layout, binds the entries in initViews and attaches
 * their click handlers in addListener, in that order, because the handlers need the bound views. A
 * scanned check-in link comes back through onActivityResult, which sends it with the student
 * number on a background thread and shows the server's reply. The fragment also holds helpers to
 * stamp a date and address onto a bitmap and save it, and an AsyncTask that fetches run records
 * and opens them in a list screen.
 */
package com.example.hongqingting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hongqingting.bean.MianpaoItem;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.HttpCheckGpsForATT;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.Tools;
import com.karics.library.zxing.android.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DiscoverFragment extends Fragment {
	/**
	 * Source image for savePic; it has to be set before savePic runs, since addaddressFlag reads
	 * its width and height.
	 */
	protected Bitmap bm = null;
	/**
	 * Shared with httpUpdateRunData: created and shown in onPreExecute, dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Root view from onCreateView; initViews looks up every entry inside it.
	 */
	View view;

	LinearLayout llDiscover, llfankui, llTaobao, llclass, llsaoma, llgps,
			llknowledge, llmianpao, llqiandao, llsportdata, llresutlcheck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.fragment_discover, null);
		// Must run before addListener, which would hit null fields otherwise.
		initViews();
		addListener();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the analytics agent times each visit to this
		// page.
		MobclickAgent.onPageEnd("DiscoverFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DiscoverFragment");
	}

	/**
	 * Each entry either starts a screen directly or opens H5Activity with a "name" extra, which
	 * H5Activity turns into a bundled asset page.
	 */
	private void addListener() {

		llDiscover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = DiscoverFragment.this.getActivity();
				Intent intent = new Intent(activity, ChatActivity.class);
				activity.startActivity(intent);
			}
		});

		llTaobao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Activity activity = DiscoverFragment.this.getActivity();
				Intent intent = new Intent(activity, TaoBaoActivity.class);
				activity.startActivity(intent);
			}
		});

		llsportdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = DiscoverFragment.this.getActivity();
				// Pedometer.instance is used as the intent's context while the start call goes
				// through the fragment's own activity.
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "sportdata");
				activity.startActivity(intent);
			}
		});

		llfankui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Activity activity = DiscoverFragment.this.getActivity();
				Intent intent = new Intent(activity, FanKuiActivity.class);
				activity.startActivity(intent);
			}
		});

		llsaoma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 扫描二维码/条码
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// The scanner's result returns to onActivityResult with this request code.
				startActivityForResult(intent, REQUEST_CODE_SCAN);
			}
		});

		llgps.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts continuous location updates; see locway.
				locway();

			}
		});

		llknowledge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "TMSportKnow");
				startActivity(intent);
			}
		});

		// 跳转到课程签到界面
		llqiandao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "kechengqiandao");
				startActivity(intent);
			}
		});
		llresutlcheck.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "chengjichaxun");
				startActivity(intent);
			}
		});

		// 跳转到完满跑记录界面
		llmianpao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Pedometer.instance,
						MianpaoListActivity.class);
				startActivity(intent);
			}
		});

		llclass.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Activity activity = DiscoverFragment.this.getActivity();
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "MajorMessage");
				activity.startActivity(intent);
			}
		});

	}

	/**
	 * 扫描结果
	 */
	private String content;

	/**
	 * Acts only on a successful return for REQUEST_CODE_SCAN with non-null data; any other result
	 * is dropped without a message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SCAN) {
				if (data != null) {
					// The decoded text is used as a URL prefix; RequestThread appends the student
					// number to it.
					content = data.getStringExtra(DECODED_CONTENT_KEY);
					// 签到信息只发往本校服务器
					if (!Tools.isSchoolServer(content)) {
						Tools.showInfo(Pedometer.instance, "不是本校的签到二维码");
						return;
					}
					// 得到扫描结果，交给服务器端校验
					try {
						// The request runs off the main thread because the HTTP call blocks; it
						// reads the content field, so content must be set first.
						thread = new Thread(new RequestThread());
						thread.start();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Sends one GET to the scanned URL plus the student number and shows the body on status 200,
	 * or a communication-error message on any other status or exception.
	 */
	private class RequestThread implements Runnable {

		@Override
		public void run() {

			// For a scanned prefix ending in "id=" and a student number 2021001, the request goes
			// to that prefix followed by 2021001.
			String studentno = MainActivity.db.serachstudentno();
			//产生请求
			HttpGet request = new HttpGet(content + studentno);
			//client请求
			HttpClient client = new DefaultHttpClient();
			try {
				//返回数据
				HttpResponse response = client.execute(request);
				
				if (response.getStatusLine().getStatusCode() == 200) {
					//获取数据
					String message = EntityUtils.toString(
							response.getEntity(), "UTF-8");
					Tools.showInfo(Pedometer.instance, message);
				} else {
					Tools.showInfo(Pedometer.instance, "通讯异常");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tools.showInfo(Pedometer.instance, "通讯异常");
			} finally {
				// Runs on success and failure alike, releasing the client's connections after each
				// scan.
				client.getConnectionManager().shutdown();
			}
		}
	}

	private String tempPicPath = "/mnt/sdcard/temp.jpg";

	/**
	 * 保存带日期和地址标记的图片
	 *
	 * @param picName
	 */
	protected void savePic(String picName, String addressstr) {

		// Creates the folder and any missing parents on first use.
		File f = new File(CONSTANT.IMAGPATH);
		if (!f.exists()) {
			f.mkdirs();
		}

		// The picture is named picName plus ".jpg" inside CONSTANT.IMAGPATH, replacing any
		// existing file of that name.
		File picFile = new File(CONSTANT.IMAGPATH + "/" + picName + ".jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(picFile);
			// Writes the stamped copy of bm as JPEG at quality 100; bm itself is left unchanged.
			addaddressFlag(bm, addressstr).compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 给图片添加日期和地址
	 *
	 * @param src
	 * @param addressstr
	 * @return
	 */
	private Bitmap addaddressFlag(Bitmap src, final String addressstr) {
		// Copies src onto a new ARGB_8888 bitmap of the same size and draws two red lines of text
		// on it: the current time, then the address.
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		String dateString = simpleDateFormat
				.format(new Date(System.currentTimeMillis()));
		paint.setColor(Color.RED);
		paint.setTextSize(100); // 设置字体大小
		// Positions scale with the image: for 1400 by 1500 pixels the text starts at x = 200, with
		// the date baseline at y = 200 and the address at y = 300; text size stays 100 pixels
		// whatever the image size.
		canvas.drawText(dateString, 1 * w / 7.0f, 2 * h / 15.0f, paint);
		canvas.drawText(addressstr, 1 * w / 7.0f, 3 * h / 15.0f, paint);

		canvas.save();
		canvas.restore();
		return newb;
	}


	/** 定位客户端 */
	public AMapLocationClient mLocationClient = null;

	/**
	 * Each call builds a new location client with MyGdlocationListener as its listener and starts
	 * it; the client keeps reporting until it is stopped.
	 */
	private void locway() {
		try {
			MyGdlocationListener myListener = new MyGdlocationListener();
			mLocationClient = new AMapLocationClient(getActivity());
			// 设置定位回调监听
			mLocationClient.setLocationListener(myListener);

			// With an interval of 1000 ms, fixes arrive about once a second. setLocationMode is
			// called twice below, and the later call, Device_Sensors, is the mode that takes
			// effect.
			AMapLocationClientOption option = new AMapLocationClientOption();
			// 设置定位监听时间间隔(单位毫秒):big WARNING
			option.setInterval(1000);
			// 是否需要地址信息
			option.setNeedAddress(false);
			// 设置通讯超时时间
			option.setHttpTimeOut(8000);
			// 关闭缓存机制
			option.setLocationCacheEnable(false);

			/**
			 * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
			 * AMapLocationMode.Battery_Saving，低功耗模式（不需要GPS；
			 * AMapLocationMode.Device_Sensors，仅GPS
			 * （GPS，就是依靠卫星进行定位的方案；不用GPS，我们用无线电信号进行定位，基站和wifi）； 默认是Hight_Accuracy高精度模式
			 */
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位模式为仅GPS
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

			// 给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(option);

			// 启动定位
			mLocationClient.startLocation();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 定位反馈
	 */
	class MyGdlocationListener implements AMapLocationListener {
		/**
		 * Every fix starts a new HttpCheckGpsForATT task, so uploads run about once a second while
		 * the client is running. Latitude is passed before longitude, both turned into decimal
		 * strings by concatenation.
		 */
		@Override
		public void onLocationChanged(AMapLocation location) {
			//经度
			String longitude = location.getLongitude() + "";
			//纬度
			String latitude = location.getLatitude() + "";
			// 更新地理位置
			new HttpCheckGpsForATT(Pedometer.instance, latitude, longitude).execute();
		}

	}

	/**
	 * Binds every entry, then hides entries by account type: any value other than "teacher" counts
	 * as a student.
	 */
	private void initViews() {
		llDiscover = (LinearLayout) view.findViewById(R.id.ll_discover_friend);
		llfankui = (LinearLayout) view.findViewById(R.id.ll_discover_fankui);
		llTaobao = (LinearLayout) view.findViewById(R.id.ll_discover_mall);
		llclass = (LinearLayout) view.findViewById(R.id.ll_discover_1l);
		llsaoma = (LinearLayout) view.findViewById(R.id.ll_attsaoma);
		llgps = (LinearLayout) view.findViewById(R.id.ll_attgps);
		llqiandao = (LinearLayout) view.findViewById(R.id.ll_attqiandao);
		llmianpao = (LinearLayout) view.findViewById(R.id.ll_attmianpao);
		llknowledge = (LinearLayout) view.findViewById(R.id.ll_attknowledge);
		llsportdata = (LinearLayout) view.findViewById(R.id.ll_sportdata);
		llresutlcheck = (LinearLayout) view.findViewById(R.id.ll_resultcheck);

		String accounttype = MainActivity.db.serachSysteminfo("type");
		// llfankui and llgps are set GONE in both branches, so they are hidden for every account
		// type.
		if (!accounttype.equals("teacher")) {

			// 屏蔽掉的内容为老师版专用(学生版没有)
			llfankui.setVisibility(View.GONE);
			llsportdata.setVisibility(View.GONE);
			llgps.setVisibility(View.GONE);
			llresutlcheck.setVisibility(View.GONE);
			// 屏蔽掉教务无数据的条目
			String xianshitianqiyubao = MainActivity.db
					.serachSysteminfo("tianqiyubao");
			// Only a stored "0" hides the entry; any other value leaves it visible.
			if (xianshitianqiyubao.equals("0"))// 天气预报
			{
				llTaobao.setVisibility(View.GONE);
			}
			if (MainActivity.db.serachSysteminfo("yundongzhishi").equals("0"))// 运动知识
			{
				llknowledge.setVisibility(View.GONE);
			}
			if (MainActivity.db.serachSysteminfo("paihangbang").equals("0"))// 排行榜
			{
				llDiscover.setVisibility(View.GONE);
			}

		} else { // 为老师时屏蔽掉的条目
			// Teachers lose the student-only entries: course, scanning, run records, GPS and
			// check-in.
			llfankui.setVisibility(View.GONE);
			llclass.setVisibility(View.GONE);
			llsaoma.setVisibility(View.GONE);
			llmianpao.setVisibility(View.GONE);
			llgps.setVisibility(View.GONE);
			llqiandao.setVisibility(View.GONE);

		}

	}

	// WEB请求
	class httpUpdateRunData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Shown before doInBackground starts and not cancelable, so it blocks the screen until
			// onPostExecute dismisses it.
			progressDialog = new ProgressDialog(Pedometer.instance);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("查询中...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			try {
				// Only the first comma-separated value of the stored run times goes into the
				// query.
				String runtimes = MainActivity.db.serachruntimes();
				String schoolno = MainActivity.db.serachschoolno();
				// With run times "3,5" and school number 1001 the key is
				// ['mianpaochaxun','3','1001'], URL-encoded and sent as the "name" form field.
				String key = "['mianpaochaxun'," + "'" + runtimes.split(",")[0]
						+ "','" + schoolno + "']";
				String http = "http://server.example:8012/cloud/DflyServer";
				result = HttpUtils.HttpPostPlain(http, "name="
						+ URLEncoder.encode(key, "UTF-8"));
				if (!StringUtils.isBlank(result)) {
					// The literal body "failed" is the helper's failure marker; anything else is
					// parsed as a JSON array.
					if (result.equals("failed")) {
						Tools.showInfo(Pedometer.instance, "网络连接失败");
					} else {
						JSONArray arr = (JSONArray) JSON.parse(result);

						// Cleared before filling so a second query does not append to the first
						// one's records.
						mianpaoList.clear();
						for (Object obj : arr) {
							mpItem = new MianpaoItem();
							// Each element is turned back into text and parsed again as a map, so
							// every element has to be a JSON object.
							Map map = (Map) JSON.parse(String.valueOf(obj));
							String remarks = String.valueOf(map.get("remarks"));
							mpItem.setInserttime(String.valueOf(map
									.get("inserttime")));
							// A missing remarks value becomes the text "null" and falls to status
							// "0"; a remark such as "ok@@2" gives status "2", the part after the
							// first "@@".
							if (!TextUtils.isEmpty(remarks)
									&& remarks.contains("@@")) {
								String status = remarks.split("@@")[1];
								mpItem.setStatus(status);
							} else {
								mpItem.setStatus("0");
							}
							mianpaoList.add(mpItem);
						}
					}
				} else {
					Tools.showInfo(Pedometer.instance, "网络连接失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns the raw body, or null if an exception came before it was assigned;
			// onPostExecute decides on this value alone.
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {

			progressDialog.dismiss();
			System.out.println("result: " + result);
			// A null or empty result shows the campus-network message; any other text opens the
			// list screen.
			if (result != null && !result.equals("")) {
				Intent intent = new Intent(Pedometer.instance,
						MianpaoListActivity.class);
				Bundle bundle = new Bundle();
				// The ArrayList is Serializable, which is what lets the whole list travel in the
				// bundle.
				bundle.putSerializable("list", (Serializable) mianpaoList);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Tools.showInfo(Pedometer.instance, "链接失败...请检查是否连接在校园网");
			}

		}

		@Override
		protected void onCancelled() {
			System.out.println("cancle");
		}

	}

	/**
	 * Replaced by a new item for each JSON element in doInBackground.
	 */
	private MianpaoItem mpItem = new MianpaoItem();
	public List<MianpaoItem> mianpaoList = new ArrayList<MianpaoItem>();
	private Thread thread;
	/**
	 * Must match the request code checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0000;
	/**
	 * Intent extra key under which the scanner returns the decoded text.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";

}
