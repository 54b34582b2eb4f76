/*
 * Lists module names stored in the local database and refreshes them from the server each time the
 * fragment resumes. onCreateView loads the list through initview2 and hands it to
 * SimpAdapterForList. onResume starts httpUpdateRunData, which posts the gzip-compressed school
 * number to the module endpoint. On a reply whose r is "1", it deletes the stored modules and
 * inserts the ones in the reply's "m" array. Its onPostExecute then calls change on the UI thread,
 * which refills dataList from the database and notifies the adapter.
 */
package com.example.hongqingting;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.util.SimpAdapterForList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Module list taken from the local database, which downloadMokuai refreshes on resume.
 */
public class TeacherFragmentTest extends Fragment {

	View view;

	protected Bitmap bm;
	private ListView listview;
	/**
	 * Starts as an empty list, so the clear in initview2 has an object to act on before the field
	 * is replaced.
	 */
	List<String> dataList = new ArrayList<String>();
	private SimpAdapterForList listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			view = inflater.inflate(R.layout.fragment_discover_list, null);
			listview = view.findViewById(R.id.ListViewforMokuai);
			initview2();
			listAdapter = new SimpAdapterForList(Pedometer.instance, dataList);
			listview.setAdapter(listAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			SportFragmentGD.appendText(e.toString());
		}

		return view;
	}


	private void initview2() {
		dataList.clear();
		// After this the field refers to the list returned by serachMokuai, not the one created
		// with the field; that returned list is what the adapter receives.
		dataList = MainActivity.db.serachMokuai();
	
	}

	/**
	 * Refills the adapter's list from the stored modules after a successful download.
	 */
	public void change() {
		// Cleared and refilled rather than reassigned, so the field keeps referring to the same
		// list object that was passed to the adapter in onCreateView.
		dataList.clear();
		dataList.addAll(MainActivity.db.serachMokuai());
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task is created for each resume, because an AsyncTask instance can be executed
		// only once.
		new httpUpdateRunData().execute();
	}
	class httpUpdateRunData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// The stored address is a plain prefix and needs its trailing separator before the
				// path.
				URL url = new URL(MainActivity.db.serachschooladdress()
						+ "Api/webserver/downloadMokuai");
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection(); // 得到connection对象。
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod("POST");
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
				GZIPOutputStream gzipOut = new GZIPOutputStream(
						baos);
				gzipOut.write(raw.getBytes());
				// Closing first writes the gzip trailer, so baos holds a complete compressed body
				// before it is sent.
				gzipOut.close();
				outputStream.write(baos.toByteArray());
				outputStream.flush();
				outputStream.close();

				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConnection.getInputStream();
					// 以下是把传回的二进制数据转化为String字符串。
					ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						baos1.write(buffer, 0, len);
					}
					inputStream.close();
					baos1.close();

					String response = new String(baos1.toByteArray());
					if (response.equals("error")) {
						return response;
					}

					Map map = (Map) JSON.parse(response); // 参数1得到Map对象
					String r = (String) map.get("r");
					if (r.equals("1")) {
						// The reply's modules replace the stored ones; the reply carries no icons.
						JSONArray m = (JSONArray) map.get("m");
						MainActivity.db.deleteMokuai();
						// Each element's fields are read by name and passed in the column order
						// insertMokuai takes; a key missing from an element gives null from
						// getString.
						for (int i = 0; i < m.size(); i++) {
							JSONObject o = m.getJSONObject(i);
							MainActivity.db.insertMokuai(o.getString("id"), o.getString("modulename"), o.getString("modulepermission"),
									o.getString("parentid"), o.getString("ordernum"), new byte[0], o.getString("absoluteurl"),
									o.getString("ifopen"), o.getString("moduletype"));
						}
						return r;
					}

				}
			} catch (Exception e) {
				// 出错时返回空字符串
			}
			// Reached on a non-200 status, an r other than "1" or any exception, and in none of
			// these cases does onPostExecute call change.
			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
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

	}
