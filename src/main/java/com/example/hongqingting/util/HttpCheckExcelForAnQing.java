/*
 * Requests a score export from the server and writes it to a spreadsheet file. onPreExecute shows
 * a non-cancelable spinner; doInBackground posts one form field to CONSTANT.BIND_URL, reads the
 * whole reply and, unless it is "failed", splits it into rows on "@" and cells on ";" into reList.
 * onPostExecute dismisses the spinner and either toasts the failure text or creates
 * CONSTANT.UPLDPATH, starts the workbook with the title row and writes reList through ExcelUtil.
 * reList is filled in the background step and read in the UI step, which AsyncTask runs in that
 * order.
 */
package com.example.hongqingting.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpCheckExcelForAnQing extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	/**
	 * Header row passed to ExcelUtil.initExcel; the parsed rows are written after it in reList
	 * order.
	 */
	private static String[] title = { "学号", "素质分数", "技评分数", "理论分数", "平时分数", "加分", "总成绩" };
	private String neirong;
	private ArrayList<ArrayList<String>> reList;
	
	public HttpCheckExcelForAnQing(Context context,String neirong){
		this.context=context;
		this.neirong=neirong;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("正在导出请稍候...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Returned when the connection fails, the status is not 200 or anything throws;
		// onPostExecute toasts it as a failure.
		String result="网络通讯异常";
		try {
			URL url = new URL(CONSTANT.BIND_URL);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();//创建URL对象，并通过openConnection()创建URLConnection对象
			conn.setUseCaches(false); //不使用缓存
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);//设置读取超时为5秒
			conn.setConnectTimeout(5000);//设置连接网络超时为5秒
			conn.setDoOutput(true);// 是否输入参数
			conn.setDoInput(true);
			String schoolno=MainActivity.db.serachschoolno();
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();
			//post数据
			DataOutputStream writer = new DataOutputStream(conn.getOutputStream());// 输出流
			// Example: the array ["excel","1001","x"] is URL-encoded to
			// %5B%22excel%22%2C%221001%22%2C%22x%22%5D and sent as name=...
			String names=JSON.toJSONString(new String[]{"excel", schoolno, neirong});
			names=URLEncoder.encode(names, "UTF-8");
			String message="name="+names;
			writer.writeBytes(message);
			writer.flush();
			writer.close();
			
			if (conn.getResponseCode() == 200) {
				InputStream inputstream = conn.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputstream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				inputstream.close();
				byteArrayOutputStream.close();
				// Decoded with the platform default charset, which is UTF-8 on Android.
				result=new String(byteArrayOutputStream.toByteArray());
			} else {
				return result;
			}
		} catch (Exception e) {
			return result;
		}
		try {
			// An exception while parsing leaves reList partly filled but still returns the reply,
			// so the file is written with the rows parsed so far.
			if(!result.equals("failed")){
				reList=new ArrayList<ArrayList<String>>();
				// Example: "A;90;80@B;70;60" gives rows [A,90,80] and [B,70,60]; String.split
				// drops trailing empty strings, so "A;90;" gives [A,90].
				if(result.contains("@")){
				String[] arr=result.split("@");
					for(int i=0;i<arr.length;i++){
						ArrayList<String> newList=new ArrayList<>();
						String[] cells=arr[i].split(";");
						for(String s:cells){
							newList.add(s);
						}
						reList.add(newList);
					}
				}else{
					ArrayList<String> newList=new ArrayList<>();
					String[] cells=result.split(";");
					for(String s:cells){
						newList.add(s);
					}
					reList.add(newList);
				}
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
		pd.dismiss();
		// Only these two texts count as failure; any other reply, even an empty one, goes on to
		// write the file.
		if (result.equals("网络通讯异常") || result.equals("failed")) {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		} else {
			File path = new File(CONSTANT.UPLDPATH);
			makeDir(path);
			String resultFile = path.toString() + "/" + "成绩表.xls";
			ExcelUtil.initExcel(resultFile, title);
			// Names the same file just passed to initExcel.
			String filePath =CONSTANT.UPLDPATH + "/" + "成绩表.xls";
			ExcelUtil.writeObjListToExcel(reList, filePath, Pedometer.instance);
		}
	}
	
	/**
	 * Recurses up to the first existing ancestor, then calls mkdir on the way back down so each
	 * level is created under an existing parent; mkdir's result is ignored, so an existing dir is
	 * left as is.
	 */
	public void makeDir(File dir){
		if(!dir.getParentFile().exists()){
			makeDir(dir.getParentFile());
		}
		dir.mkdir();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
