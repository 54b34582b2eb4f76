/*
 * Verifies the stored student binding against the login endpoint; when the server rejects it,
 * deletes the local users and makes the app exit. doInBackground splits "studentno,uid" from
 * serachruntimes, posts both gzip-encoded and takes m when r is "1", turning an m of "-1" into
 * "error" after clearing the users. onPostExecute acts only on "error", with a non-cancelable
 * dialog whose button calls System.exit(0); it only prints any other result.
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.MainActivity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HttpCheckLogin extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	
	public HttpCheckLogin(Context context){
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		// Any exception, including a stored value without a comma, returns "" and so shows
		// nothing.
		String result = "";
		try {
			String msg = MainActivity.db.serachruntimes();
			String studentno = msg.split(",")[0];
			String uid = msg.split(",")[1];
			JSONObject query = new JSONObject(true);
			query.put("studentno", studentno);
			query.put("uid", uid);
			String body = query.toJSONString();
			String url = MainActivity.db.serachschooladdress() + "Api/webserver/login";
			String response = HttpUtils.HttpPostGzip(url,body);
			if (!StringUtils.isBlank(response)) {
				Map<String,Object> map = (Map<String,Object>) JSON.parse(response);
				String r = (String) map.get("r");
				if (r.equals("1")) {
					response = (String) map.get("m");
					if (response.equals("-1")) {
						// the stored binding was rejected by the server
						MainActivity.db.deleteUsers();
						// Users are deleted before the dialog appears, so the binding is gone even
						// if the button is never pressed.
						response = "error";
					}
				} else {
					response = "";
				}
			}
			result = response;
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
		if (result.equals("error")) {
			new AlertDialog.Builder(context).setTitle("提示").setCancelable(false).setMessage("您的绑定信息有误,请重新进行绑定").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// System.exit ends the whole process, not just the current screen.
					System.exit(0);
				}
			}).show();
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
