/*
 * Fetches the school's run paths from the server and replaces the locally stored pass points with
 * them, as a background task with no UI. doInBackground reads the school number and server address
 * from MainActivity.db, posts a gzip JSON query through HttpUtils.HttpPostGzip, and when r is "1"
 * clears the pass points and inserts one row per element of the m array. The result is "1" after a
 * successful last insert, the reply itself when it is blank or "error", and "" otherwise or on any
 * exception.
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

public class HttpAutoDowType extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	
	public HttpAutoDowType(Context context){
		this.context=context;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		try {
			String schoolno=MainActivity.db.serachschoolno();
			JSONObject query = new JSONObject(true);
			query.put("schoolno", schoolno);
			String body = query.toJSONString();
			String url=MainActivity.db.serachschooladdress()+"getRunPath";
			String response=HttpUtils.HttpPostGzip(url,body);
			if(!StringUtils.isBlank(response) && !response.equals("error")){
				Map<String,Object> map = (Map<String,Object>) JSON.parse(response);
				String r=(String) map.get("r");
				if(r.equals("1")){
					JSONArray arr=(JSONArray) map.get("m");
					// Rows are deleted before any insert, so an exception partway through leaves
					// only the rows inserted so far.
					MainActivity.db.deletePasspoint();
					boolean inserted = false;
					for(int i=0;i<arr.size();i++){
						JSONObject object = arr.getJSONObject(i);
						// Concatenating with "" stores numbers or nested arrays as their text, and
						// a missing key as "null"; areaid, by contrast, is cast and must be a
						// string or absent.
						String pathtype = ""+object.get("pathtype");
						String areaid = (String) object.get("areaid");
						String pointarray = ""+object.get("pointarray");
						// A missing eventno makes toString throw, and the catch returns "".
						String eventno = object.get("eventno").toString();
						inserted=MainActivity.db.insertPasspoint(pathtype, areaid, pointarray, eventno);
					}
					// Only the last insert's outcome decides the result. An empty array leaves inserted
					// false, so the result stays "".
					if(inserted==false){
						result="";
					}else if(inserted==true){
						result=r;
					}
				}
			}else{
				result=response;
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

	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
