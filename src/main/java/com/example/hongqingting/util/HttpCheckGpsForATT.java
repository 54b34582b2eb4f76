/*
 * Sends the device's latitude and longitude with the stored school and student numbers to the
 * server's check-gps endpoint and shows the answer as a toast. A non-cancelable spinner is shown
 * before the request and dismissed afterwards. The result is the server's m text when r is "1", a
 * fixed sign-in failure text for any other r, and the communication-failure text on a blank reply
 * or exception. onPostExecute toasts a success text for the result "1" and the result itself in
 * every other case.
 */
package com.example.hongqingting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.MainActivity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HttpCheckGpsForATT extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	private String lat,lng;

	public HttpCheckGpsForATT(Context context,String lat,String lng){
		this.context=context;
		this.lat=lat;
		this.lng=lng;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("查询中...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// A failed request or an unreadable reply is reported as a communication failure.
		String result = "1";
		try {
			String schoolno = MainActivity.db.serachschoolno();
			String studentno = MainActivity.db.serachstudentno();
			// Passing true keeps keys in insertion order, so the body lists lat, lng, schoolno and
			// studentno in that order.
			JSONObject query = new JSONObject(true);
			query.put("lat", lat);
			query.put("lng", lng);
			query.put("schoolno", schoolno);
			query.put("studentno", studentno);
			String json = query.toJSONString();
			String url = MainActivity.db.serachschooladdress() + "Api/webserver/checkgps";
			String response = HttpUtils.HttpPostGzip(url,json);
			if (!StringUtils.isBlank(response)) {
				Map<String,Object> map = (Map<String,Object>) JSON.parse(response);
				String r = (String) map.get("r");
				if(r.equals("1")){
					// A non-string m makes the cast throw, which the catch reports as a
					// communication failure; an m of "1" leads to the success toast.
					result=(String) map.get("m");
				}else{
					result="签到失败";
				}
			}else{
				result="网络通讯异常";
			}
		} catch (Exception e) {
			result="网络通讯异常";
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals("1")) {
			pd.dismiss();
			Toast.makeText(context, "考勤成功", Toast.LENGTH_SHORT).show();
		} else {
			pd.dismiss();
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
