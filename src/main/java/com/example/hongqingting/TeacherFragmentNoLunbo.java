/*
 * Shows a grid of teacher tools whose tiles are switched on or off by flags in the local
 * system-info table, and opens the matching screen when a tile is tapped. onCreateView fills
 * dataList through initview2 before wrapping it in the grid adapter. The click listener later
 * reads the tapped tile's "text" back out of that adapter, so the labels written in initview2 and
 * those compared in onItemClick must stay identical. Each resume starts httpUpdateRunData, which
 * posts the school number to the module endpoint on a background thread. When the server answers
 * with r equal to "1", onPostExecute calls change on the UI thread to rebuild the tiles from the
 * stored flags.
 */
package com.example.hongqingting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.util.SimpAdapterForTeacher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class TeacherFragmentNoLunbo extends Fragment {

	/**
	 * Root of the inflated layout, returned by onCreateView; it stays null if inflation throws.
	 */
	View view;

	protected Bitmap bm;
	private GridView gridView;
	private List<Map<String, Object>> dataList;
	private SimpAdapterForTeacher gridAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			// Inflated with no parent, so the layout root's own layout parameters are not resolved
			// against the container.
			view = inflater.inflate(R.layout.fragment_viewpagenolunbo, null);
			gridView = (GridView) view.findViewById(R.id.gridView);
			dataList = new ArrayList<Map<String, Object>>();
			// The list is filled before the adapter is created around it.
			initview2();
			gridAdapter = new SimpAdapterForTeacher(Pedometer.instance, dataList,
					R.layout.layout_gridview_item, new String[] { "image",
					"text" }, new int[] { R.id.imageView_ItemImage,
					R.id.textView_ItemText });
			gridView.setAdapter(gridAdapter);
			// Colour 0 is fully transparent, so pressing a tile draws no selection highlight.
			gridView.setSelector(new ColorDrawable(0));
			gridView.setOnItemClickListener(new gridView1OnClickListener());
		} catch (Exception e) {
			// Any failure while building the view is printed and appended to SportFragmentGD's
			// text, and view is still returned as it stands.
			e.printStackTrace();
			SportFragmentGD.appendText(e.toString());
		}

		return view;
	}


	/**
	 * Rebuilds dataList in a fixed order from seven system-info flags. A tile is added unless its
	 * flag is exactly "0", so an empty or any other value shows it. Each entry carries an "image"
	 * drawable id and a "text" label, the two keys given to the adapter for the item's image and
	 * text views. Example: if only tizhiceshi and kaoqinguanli are "1", the grid gets two tiles,
	 * the physical-test tile first and then attendance.
	 */
	private void initview2() {
		dataList.clear();
		if (!MainActivity.db.serachSysteminfo("tizhiceshi").equals("0")) {
			Map<String, Object> itemMap1;
			itemMap1 = new HashMap<String, Object>();
			itemMap1.put("image", R.drawable.kewaiduanlian);
			itemMap1.put("text", "体质测试");
			dataList.add(itemMap1);
		}
		if (!MainActivity.db.serachSysteminfo("shentisuzhi").equals("0")) {
			Map<String, Object> itemMap2;
			itemMap2 = new HashMap<String, Object>();
			itemMap2.put("image", R.drawable.shentisuzhi);
			itemMap2.put("text", "身体素质");
			dataList.add(itemMap2);
		}
		if (!MainActivity.db.serachSysteminfo("zhuanxiangkaoshi").equals("0")) {
			Map<String, Object> itemMap2;
			itemMap2 = new HashMap<String, Object>();
			itemMap2.put("image", R.drawable.zhuanxiangkaoshi);
			itemMap2.put("text", "专项考试");
			dataList.add(itemMap2);
		}
		if (!MainActivity.db.serachSysteminfo("banjiguanli").equals("0")) {
			Map<String, Object> itemMap2;
			itemMap2 = new HashMap<String, Object>();
			itemMap2.put("image", R.drawable.banjiguanli);
			itemMap2.put("text", "班级管理");
			dataList.add(itemMap2);
		}
		if (!MainActivity.db.serachSysteminfo("xueshengfenzu").equals("0")) {
			Map<String, Object> itemMap2;
			itemMap2 = new HashMap<String, Object>();
			itemMap2.put("image", R.drawable.xueshengfenzu);
			itemMap2.put("text", "学生分组");
			dataList.add(itemMap2);
		}
		if (!MainActivity.db.serachSysteminfo("chengjichaxun").equals("0")) {
			Map<String, Object> itemMap2;
			itemMap2 = new HashMap<String, Object>();
			itemMap2.put("image", R.drawable.chengjichaxun);
			itemMap2.put("text", "成绩查询");
			dataList.add(itemMap2);
		}
		if (!MainActivity.db.serachSysteminfo("kaoqinguanli").equals("0")) {
			Map<String, Object> itemMap2;
			itemMap2 = new HashMap<String, Object>();
			itemMap2.put("image", R.drawable.kaoqinguanli);
			itemMap2.put("text", "考勤管理");
			dataList.add(itemMap2);
		}
	
	}

	// 刷新模块
	public void change() {

		initview2();
		// Needs gridAdapter, which exists only if onCreateView got past its creation. The list is
		// rebuilt before it is handed over.
		gridAdapter.replaceAll(dataList);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Every resume, including the first one after onCreateView, starts a new download task.
		super.onResume();
		// 加载模块
		new httpUpdateRunData().execute();

	}

	/**
	 * Returns "1" only when the reply parses to a map whose "r" is "1". It returns "error" when
	 * the body is exactly that word, and otherwise an empty string, including after any exception.
	 */
	class httpUpdateRunData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// The stored school address is used as a plain prefix, so it must already end with
				// the separator that joins it to the path.
				URL url = new URL(MainActivity.db.serachschooladdress()
						+ "Api/webserver/downloadMokuai");
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection(); // 得到connection对象。
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod("POST");
				// Both limits are 5 * 1000 = 5000 ms.
				urlConnection.setReadTimeout(5 * 1000);
				urlConnection.setConnectTimeout(5 * 1000);

				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				String raw = "{'schoolno':'" + MainActivity.db.serachschoolno()
						+ "'}"; // json數據
				byte[] postDataBytes = raw.getBytes("UTF-8");

				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.setRequestProperty("Charset", "UTF-8");
				urlConnection.connect();
				OutputStream outputStream;

				outputStream = urlConnection.getOutputStream();
				URLEncoder.encode(raw, "UTF-8");
				ByteArrayOutputStream baos = new ByteArrayOutputStream(
						raw.length());
				// The body actually sent is the gzip-compressed bytes of raw. The buffer size
				// given here is only a starting capacity and grows as needed.
				GZIPOutputStream gzipOut = new GZIPOutputStream(
						baos);
				gzipOut.write(raw.getBytes());
				// Closing the gzip stream writes its trailer into baos; taking the bytes before
				// this would send an incomplete stream.
				gzipOut.close();
				outputStream.write(baos.toByteArray());
				outputStream.flush();
				outputStream.close();

				// Any status other than 200 skips parsing and falls through to the empty result.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConnection.getInputStream();
					// 以下是把传回的二进制数据转化为String字符串。
					ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies the reply in 1024-byte chunks until read returns -1 at end of stream.
					while ((len = inputStream.read(buffer)) != -1) {
						baos1.write(buffer, 0, len);
					}
					inputStream.close();
					baos1.close();

					// Decoded with the platform default charset.
					String response = new String(baos1.toByteArray());
					if (response.equals("error")) {
						return response;
					}

					Map map = (Map) JSON.parse(response); // 参数1得到Map对象
					// A missing "r" leaves r null, so the equals call throws into the catch and
					// the empty result is returned. Any r other than "1" also ends with the empty
					// result.
					String r = (String) map.get("r");
					if (r.equals("1")) {
						return r;
					}

				}
			} catch (Exception e) {
				// 出错时返回空字符串
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so change may touch the adapter here; the results "error" and
			// "" leave the grid unchanged.
			if (result.equals("1")) {
				change();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... integers) {

		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Maps the tapped tile back to its label and starts the screen for it. Three labels open
	 * H5Activity with a "name" extra that selects the page; the other four open their own
	 * activities. A label matching none of the seven starts nothing.
	 */
	class gridView1OnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Reads through the grid's adapter, so position indexes whatever list the adapter
			// currently holds.
			Map itemMap = (Map) gridView.getAdapter().getItem(position);
			String clickText = (String) itemMap.get("text");

			if (clickText.equals("体质测试")) {
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "TMAttByQrCodeStu2");
				startActivity(intent);
			}
			if (clickText.equals("身体素质")) {
				Intent intent = new Intent(Pedometer.instance,
						TMHealthMenu.class);
				startActivity(intent);
			}
			if (clickText.equals("专项考试")) {
				Intent intent = new Intent(Pedometer.instance,
						TMMajorTestMenu.class);
				startActivity(intent);
			}
			if (clickText.equals("班级管理")) {
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "TMClassManagement");
				startActivity(intent);
			}
			if (clickText.equals("学生分组")) {
				Intent intent = new Intent(Pedometer.instance,
						H5Activity.class);
				intent.putExtra("name", "TMStudentGroup");
				startActivity(intent);
			}
			if (clickText.equals("成绩查询")) {
				Intent intent = new Intent(Pedometer.instance,
						TMMajorResultMenu.class);
				startActivity(intent);
			}
			if (clickText.equals("考勤管理")) {
				Intent intent = new Intent(Pedometer.instance,
						TMAttByMenu.class);
				startActivity(intent);
			}
	
		}

	}

}
