/*
 * Downloads the running plan for the stored student and replaces the local plan table with it,
 * then reports the outcome in a dialog or a toast. doInBackground reads the student number and uid
 * from MainActivity.db and posts them through HttpUtils.HttpPostGzip to the school address stored
 * in the same database. It parses the reply with fastjson, rewrites the plan rows and returns a
 * short code string. onPreExecute builds a spinner from the constructor's Context, and
 * onPostExecute dismisses it before branching on that code.
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.MainActivity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 进度条显示跑步计划
 * post方法
 *重写AsyncTask类 
 */
public class HttpDownloadPlan extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	@Override
	protected void onPreExecute() {//后台任务开始之前会执行的方法 
		//实例化提醒框对象 并显示此提醒框
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("下载计划中...");
		pd.setCancelable(false);
		pd.show();
		}
	public HttpDownloadPlan(Context c) {//子类构造方法
		context = c;
	}
	@Override
	protected String doInBackground(String... url) {//复写方法， 必须在此方中写入下载的方法
			String result = "1";
			String downplan;
			try {
				String times = MainActivity.db.serachruntimes();	
				// serachruntimes must hold the student number and uid separated by a comma.
				// Without a comma, index 1 throws and the task returns 4.
				String studentno = times.split(",")[0];
				String uid = times.split(",")[1];
				String content = "{'studentno':'"+studentno+"','uid':'"+uid+"'}";
				downplan = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress()+"Api/webserver/downloadRunParam", content);
				// Outcome codes: a blank reply gives 3, an exception gives 4, and the literal
				// reply error is returned unchanged. Otherwise the computed result replaces the
				// reply.
				if(!StringUtils.isBlank(downplan)){
					if(!downplan.equals("error")){
						Map returnvalue = (Map) JSON.parse(downplan);
						String r = (String) returnvalue.get("r");
						// Only r equal to "1" accepts the payload, and any other r gives 2. A
						// missing r makes equals throw on null, which ends as 4.
						if(r.equals("1")){ 
							JSONArray array = (JSONArray) returnvalue.get("m");
							// Old plans are deleted before the loop runs. A failure partway
							// through therefore leaves only the rows inserted so far.
							MainActivity.db.deletePlan();
							boolean flag = false;
							// Each element of m becomes one insertPlan row of fourteen string
							// fields read by name. flag holds only the last insert's outcome, so
							// an empty array leaves it false.
							for(int i=0;i<array.size();i++){
								JSONObject jo = array.getJSONObject(i);
								flag = MainActivity.db.insertPlan((String)jo.get("malespeed"),(String)jo.get("maxtimesperday"), 
										(String)jo.get("femalespeed"), (String)jo.get("malemiles"), 
										(String)jo.get("femalemiles"), (String)jo.get("eventno"), 
										(String)jo.get("atttype"), (String)jo.get("eventname"), 
										(String)jo.get("rulestartdt"), (String)jo.get("ruleenddt"), 
										(String)jo.get("starttms"), (String)jo.get("endtms"), 
										(String)jo.get("weekrg"), (String)jo.get("areaid"));
							}
							// When flag is true, result keeps its initial "1", which onPostExecute
							// treats as success.
							if(!flag){
								result = "plan 保存异常@";
							}else{
								if(!flag){
									result = r;
								}
							}
						}else{
							result = "2";
						} 
						downplan = result;
					}
				}else{
					downplan = "3";
				}
			} catch (Exception e) {
				downplan = "4";
			} 
			return downplan;
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		//doInBackground 方法中如果执行了publishProgress 后，进入此方法，此方法可以更新进度条progress[0]的进度
		pd.setProgress(progress[0]);
	}
	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();//后台任务结束时，提醒框0消失
		// Only the code 1 counts as success. Every other code shows a toast carrying the code, the
		// request body and the school address.
		if(result!=null&&result.equals("1")){
			new AlertDialog.Builder(context).setTitle("提示").setMessage("跑步计划已下载,您现在可以开始跑步啦").setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}else{
			// Rebuilds the same request body from the database on the UI thread, so the toast can
			// show what was sent.
			String times = MainActivity.db.serachruntimes();
			String studentno = times.split(",")[0];
			String uid = times.split(",")[1];
			String content = "{'studentno':'"+studentno+"','uid':'"+uid+"'}";
			Toast.makeText(context, "下载失败，请确认连接到校园网内@"+result+"@"+content+"@"+MainActivity.db.serachschooladdress(), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
