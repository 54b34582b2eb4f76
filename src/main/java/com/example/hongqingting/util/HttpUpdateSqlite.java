/*
 * Fetches this term's running summary for the stored student and shows it in a dialog.
 * onPreExecute shows a spinner built from the constructor's Context. doInBackground posts the
 * student number and uid through HttpUtils.HttpPostGzip to the school address stored in
 * MainActivity.db, and keeps the m field of the reply. onPostExecute dismisses the spinner and
 * shows either that text or a failure toast.
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.MainActivity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 进度条显示跑步成绩查询
 * post方法
 */
public class HttpUpdateSqlite extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据查询中...");
		pd.setCancelable(false);
		pd.show();
	}
	public HttpUpdateSqlite(Context c) {//子类构造方法
		context = c;
	}
	@Override
	protected String doInBackground(String... url) {
			String result = "";
			try {
				String times = MainActivity.db.serachruntimes();
				String studentno = times.split(",")[0];
				String uid = times.split(",")[1];
				String json = "{'studentno':'"+studentno+"','uid':'"+uid+"'}";
				String response = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() +"Api/webserver/getRunDataSummary", json);
				// A blank reply, the literal error, an r other than 1, or an exception all leave
				// result empty.
				if(!StringUtils.isBlank(response)){
					if(!response.equals("error")){
						Map returnvalue = (Map) JSON.parse(response);
						// A missing r makes this cast-and-compare throw on null, which is caught
						// below and leaves result empty.
						if(!((String) returnvalue.get("r")).equals("1")){  
							return result;
						}
						// m is shown word for word after a fixed prefix, so its wording comes from
						// the server.
						result = (String) returnvalue.get("m");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return result;
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}
	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: "+result);
		pd.dismiss();
		// isBlank also treats a null m as a failure.
		if(!StringUtils.isBlank(result)){
			new AlertDialog.Builder(context).setTitle("跑步成绩").setMessage("本学期已锻炼" + result).setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}else{
			Toast.makeText(context, "查询失败，请确认连接到校园网内", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
