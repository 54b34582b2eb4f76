/*
 * Downloads a weather page for a fixed location with the legacy Apache HttpClient and prints it.
 * doInBackground issues one GET, reads the whole entity as UTF-8 and returns it, or "" on any
 * exception. onPostExecute prints the body. Only when the body is exactly "error" does it show the
 * rebinding dialog, whose button exits the process.
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpCheckWeather extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	
	public HttpCheckWeather(Context context){
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected String doInBackground(String... params) {
		String result="";
		try {
			 HttpClient httpclient = new DefaultHttpClient();  
		     BasicHttpContext localContext = new BasicHttpContext();  
		     // Latitude and longitude are fixed in the query string, so every call asks about the
		     // same place.
		     String url="http://e.weather.com.cn/d/town/today?lat=39.95933&lon=116.29845";
		     HttpGet httpGet = new HttpGet(url);  
			HttpResponse response = httpclient.execute(httpGet,localContext); 
			// EntityUtils.toString consumes the entity, so the body can be read only once.
			result=EntityUtils.toString(response.getEntity(), "utf-8");
			// Prints the response object, not the body already held in result.
			System.out.println(response);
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
		if (result.equals("error")) {
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setCancelable(false)
			.setMessage("您的绑定信息有误,请重新进行绑定")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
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
