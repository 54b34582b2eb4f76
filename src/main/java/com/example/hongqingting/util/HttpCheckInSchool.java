/*
 * Checks that the stored student binding can reach the school server's login endpoint and, on
 * success, signals the sport screen. A non-cancelable spinner is shown first. doInBackground reads
 * "studentno,uid" from serachruntimes and posts both gzip-encoded; it takes m when r is "1", and
 * "" otherwise or on any exception. onPostExecute dismisses the spinner. For the result "1" it
 * sends message 0 through a SportFragmentGD's mhandler; any other result toasts a notice to
 * connect to the campus network.
 */
package com.example.hongqingting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.SportFragmentGD;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HttpCheckInSchool extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	
	public HttpCheckInSchool(Context context){
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("查询连接中...");
		pd.setCancelable(false);
		pd.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Every path overwrites this before the return, so the initial value is never returned
		// unchanged.
		String result="1";
		try {
			String msg=MainActivity.db.serachruntimes();
			// serachruntimes() must return "studentno,uid". A value without a comma throws, and the
			// catch makes the result a failure.
			String studentno = msg.split(",")[0];
			String uid = msg.split(",")[1];
			JSONObject query = new JSONObject(true);
			query.put("studentno", studentno);
			query.put("uid", uid);
			String body = query.toJSONString();
			String url=MainActivity.db.serachschooladdress()+"Api/webserver/login";
			String response=HttpUtils.HttpPostGzip(url,body);
			if(!StringUtils.isBlank(response)){
				Map<String,Object> map = (Map<String,Object>) JSON.parse(response);
				String r = (String) map.get("r");
				if(r.equals("1")){
					response=(String) map.get("m");
				}else{
					response = "";
				}
			}
			// A blank reply passes through unchanged and reaches onPostExecute as a failure.
			result=response;
		} catch (Exception e) {
			result="";
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: "+result);
		if (result.equals("1")) {
			pd.dismiss();
			SportFragmentGD fragment=new SportFragmentGD();
			// The message goes through the mhandler of a newly built fragment; what it triggers is
			// decided by SportFragmentGD.
			fragment.mhandler.sendEmptyMessage(0);
		} else {
			pd.dismiss();
			Toast.makeText(context, "查询失败，请确认连接到校园网内", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
