/*
 * Posts a GPS attendance record for one schedule entry and toasts the outcome. doInBackground
 * builds a JSON body from the stored school number, uid and student number plus the type, id and
 * "lat,lng" coordinate given to the constructor, gzips it and posts it to the school address plus
 * gpsAttendance with five-second timeouts. A 200 reply other than "error" is parsed: the result
 * becomes r, or m when r is "1", with "SUCCESS" mapped to a punch-in success message. A non-200
 * status keeps the communication-failure text, and onPostExecute toasts whatever the result is. No
 * progress dialog is created here.
 */
package com.example.hongqingting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class HttpCheckGpsForAttAnQing extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	/**
	 * type and id are sent unchanged as atttype and scheduleid.
	 */
	private String lat,lng,type,id;

	public HttpCheckGpsForAttAnQing(Context context,String lat,String lng,String type,String id){
		this.context=context;
		this.lat=lat;
		this.lng=lng;
		this.type=type;
		this.id=id;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "网络通讯异常";
		try {
			String path = MainActivity.db.serachschooladdress()+"gpsAttendance";
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);// 是否输入参数
			conn.setDoInput(true);
			String schoolno = MainActivity.db.serachschoolno();
			String studentno = MainActivity.db.serachstudentno();
			String uid = MainActivity.db.serachuid();
			JSONObject query = new JSONObject(true);
			query.put("schoolno", schoolno);
			query.put("uid", uid);
			query.put("studentno", studentno);
			query.put("atttype", type);
			query.put("scheduleid", id);
			// Example: lat "30.5" and lng "117.0" give the coordinate "30.5,117.0".
			query.put("coordinate", lat + "," + lng);
			String body = query.toJSONString();
			// Bytes are taken before URL encoding, so the gzip body carries the raw UTF-8 JSON.
			// The encoded body only sizes the buffer.
			byte[] bodyBytes = body.getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();

			OutputStream outputStream = conn.getOutputStream();// 输出流
			body = URLEncoder.encode(body,"UTF-8");
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(body.length());
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
			gzipOutputStream.write(bodyBytes);
			// Closing finishes the gzip stream and writes its trailer; toByteArray must come after
			// it to get the complete data.
			gzipOutputStream.close();
			byte[] gzipBytes = byteArrayOutputStream.toByteArray();
			outputStream.write(gzipBytes);
			outputStream.flush();
			outputStream.close();
			if (conn.getResponseCode() == 200) {
				InputStream inputstream = conn.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputstream.read(buffer)) != -1) {
					byteArrayOutputStream1.write(buffer, 0, len);
				}
				result=new String(byteArrayOutputStream1.toByteArray());
				// The text "error" is returned as is and shown by the toast.
				if (!result.equals("error")) {
					Map<String,Object> map = (Map<String,Object>) JSON.parse(result);
					String r = (String) map.get("r");
					// An r other than "1", such as "0", is what the toast shows.
					result = r;
					if(r.equals("1")){
						result = (String) map.get("m");
						if(result.equals("SUCCESS")){
							result="打卡成功";
						}
					}
				}
				inputstream.close();
				byteArrayOutputStream1.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
