/*
 * Sends the user's registration data to a fixed servlet URL on a background thread and returns the
 * response body as text. onPreExecute shows a non-cancelable horizontal progress dialog, and
 * doInBackground posts the fields as one comma-joined plain-text line. onPostExecute dismisses the
 * dialog and shows a toast only when the result is one of the two error sentinels. The User passed
 * to the constructor is read only in doInBackground.
 */
package com.example.hongqingting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.hongqingting.bean.User;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpDownloadDataPost extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	private User user;
	public HttpDownloadDataPost(Context context,User user) {
		this.context = context;
		this.user = user;
	}
	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在注册...");
		pd.setCancelable(false);
		pd.show();
	}
	@Override
	protected String doInBackground(String... url){
		try {
			// The endpoint is fixed here, and the url arguments passed to execute are not read.
			String urlPath = "http://api.example:8012/cloud/DflyServerRegistServlet";
			URL url1 = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Output must be enabled before getOutputStream is called, and all request settings
			// must come before connect().
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");  
			conn.connect(); 
			JSONObject jo = new JSONObject();   
			jo.put("username", URLEncoder.encode(user.getUsername(),"UTF-8"));  
			PrintWriter out = new PrintWriter(conn.getOutputStream());  
			// The body is username, password, sex, birthday and height in that order, joined by
			// commas, so the server splits fields by position.
			out.write(user.getUsername()+","+user.getPassword()+","+user.getSex()+","+user.getBirthday()+","+user.getHeight());  
			out.flush();  
			out.close();  
			// getResponseCode blocks until the reply arrives. For an error status, getInputStream
			// throws, which lands in the catch and yields ERROR1.
			int retCode = conn.getResponseCode();
			String msg = conn.getInputStream().toString();
			BufferedInputStream in=new BufferedInputStream(conn.getInputStream());
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        int len = 0;
	        byte[] buffer = new byte[1024];
	        // Copies the body in 1 KB chunks until read returns -1 at end of stream. The whole
	        // buffer is then decoded as UTF-8, so multi-byte characters split across chunks stay
	        // intact.
	        while ((len = in.read(buffer)) != -1) {
	          bout.write(buffer, 0, len);
	          bout.flush();

	        }
	        bout.close();
	        return bout.toString("utf-8");
		} catch (Exception e) {
			// Any failure, whether a timeout, an I/O error or a JSON error, collapses into the one
			// sentinel that onPostExecute reports as a network problem.
			return "ERROR1";
		}
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}
	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();//后台任务结束时，提醒框0消失
		// Any other result, including a successful server body, produces no message.
		if(result.equals("ERROR")){
			Toast.makeText(context, "您所管理的行政班不存在或者该行政班没有学生", Toast.LENGTH_SHORT).show();
		}else if(result.equals("ERROR1")){
			Toast.makeText(context, "网络连接异常,您是否打开了WIFI?", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
