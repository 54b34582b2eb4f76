/*
 * Polls the server for new messages and posts a notification for each. A counter read with
 * serachMessages, seeded with "0" when empty, is sent as times. The m array in the reply is shown
 * through ShowNotifictionIcon, and the stored counter is advanced by its size. The result is "1"
 * after a successful poll, the blank reply itself when the reply is blank, and "" otherwise or on
 * any exception.
 */
package com.example.hongqingting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.MainActivity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HttpCheckMessages extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;

	public HttpCheckMessages(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			String schoolno = MainActivity.db.serachschoolno();
			if ("".equals(MainActivity.db.serachMessages())) {
				MainActivity.db.insertTimes("0");
			}
			String times = MainActivity.db.serachMessages();
			JSONObject query = new JSONObject(true);
			query.put("schoolno", schoolno);
			query.put("times", times);
			String body = query.toJSONString();// 发给服务器查询条件
			String url = MainActivity.db.serachschooladdress()+"Api/webserver/checkMessages";// 请求的服务器接口
			String response = HttpUtils.HttpPostGzip(url,body);// 得到服务器返回的结果
			if (!StringUtils.isBlank(response)) { // 若返回结果不为空
				Map<String,Object> map = (Map<String,Object>) JSON.parse(response); //转换为map
				String r = (String) map.get("r");
				if (r.equals("1")) {
					JSONArray arr = (JSONArray) map.get("m");
					for (int i = 0; i < arr.size(); i++) {
						JSONObject object = arr.getJSONObject(i);
						// The loop index is passed as the third argument, so one poll uses 0, 1, 2
						// and so on, and the next poll starts again at 0.
						ShowNotifictionIcon.showNotifictionIcon(object.getString("biaoti"), object.getString("neirong"), i);
					}
					// Example: times "3" and two messages store "5", with the old "3" passed as
					// the second argument; a times that does not parse as an integer throws, and
					// the result stays "".
					MainActivity.db.updateNews(String.valueOf(arr.size() + Integer.parseInt(times)), times);
					result = r;
				}
			} else {
				result = response;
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
		System.out.println("result: " + result);
		result.equals("error");
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
