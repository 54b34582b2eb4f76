/*
 * Submits a request tagged mianpao for the stored student and school to a fixed server URL, and
 * reports the outcome with Tools.showInfo. All the work happens in doInBackground. The pre and
 * post hooks are empty, and no progress dialog is created.
 */
package com.example.hongqingting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.hongqingting.MainActivity;

import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public class HttpUpdateMianpao extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	public HttpUpdateMianpao(Context context) {
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
		
	}
	@Override
	protected String doInBackground(String... url) {
		String result = "";
		try {
			String times = MainActivity.db.serachruntimes();
			String schoolno = MainActivity.db.serachschoolno();   //学校编码
			String studentno = times.split(",")[0]; //学号
			// The message is a bracketed list of three quoted strings, URL-encoded as the value of
			// the form field name.
			String message = "['mianpao','"+studentno+"','"+schoolno+"']"; 
			String url1 = "http://api.example:8012/cloud/DflyServer";
			String param = "name="+URLEncoder.encode(message, "UTF-8");
			result = HttpUtils.HttpPostPlain(url1, param);
			if(!StringUtils.isBlank(result)){
				// A blank reply means the connection failed and the exact reply failed means the
				// request was refused. Any other non-blank text counts as success.
				if(result.equals("failed")){
					Tools.showInfo(context,"申请失败");
				}else{
					Tools.showInfo(context,"申请成功");
				}
			}else{
				Tools.showInfo(context,"网络连接失败");
			}
		} catch (Exception e) {
			// An exception, such as a runtimes record without a comma, clears the result and shows
			// no message.
			result = "";
		}
		return result;
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}
	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
	
	@Override
	protected void onPostExecute(String result) {
	}
}
