/*
 * Uploads the first locally stored run record to the school server and grades it against the local
 * plan limits. doInBackground picks the distance and speed limits by the stored sex, then parses
 * the record and decrypts its stored route with TeaUtils. It posts a JSON-like summary via
 * HttpUtils.HttpPostGzip and, when the reply has r equal to 1, writes a status code back to that
 * run's row. onPostExecute shows any returned text in a dialog and reports an empty string as a
 * connection failure.
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HttpUpdateRunData extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	private Context context;
	public HttpUpdateRunData(Context context) {
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
	}
	@Override
	protected String doInBackground(String... url) {
		String eventNo="";
		String result = "";
		TeaUtils teaUtils = new TeaUtils();
		String sex = MainActivity.db.serachsex();  //性别
		try {
			String planschool = "";
			String maxplanschool="";
			String minplanschool = "";
			// Only the exact value 男 selects the first plan and speed columns, and any other value
			// reads the second set. The speed string is min-max, so "2.0-5.0" gives min 2.0 and
			// max 5.0.
			if(sex.equals("男")){
				planschool = MainActivity.db.serachrunplan();
				String speedarr = MainActivity.db.serachrunspeed();  //男生本地最大速度和最小速度
				minplanschool = speedarr.split("-")[0];
				maxplanschool = speedarr.split("-")[1];
			}else{
				planschool = MainActivity.db.serachrunplan2();
				String speedarr = MainActivity.db.serachrunspeed2();  //女生本地最大速度和最小速度
				maxplanschool = speedarr.split("-")[1];
				minplanschool = speedarr.split("-")[0];
			}
			String times = MainActivity.db.serachruntimes();
			List array = MainActivity.db.serachrunData();
			// Only the first entry of serachrunData is uploaded. An empty list throws, and the
			// task then returns an empty string.
			String record = (String) array.get(0);
			if (record.length() < 0)
			{
				Tools.showInfo(Pedometer.instance, "你还没有跑步记录,快去跑步吧");
				return result;
			}
			// Record fields are begin@end@distance@usetime@eventno. Distance is stored in
			// kilometres and converted to metres, so 2.5 becomes 2500.0.
			Double distance = Double.parseDouble(record.split("@")[2]) * 1000.0D;
			String usetime = record.split("@")[3]; 
			eventNo = record.split("@")[4]; 
			String atttype = MainActivity.db.serachatttype(eventNo);  //赛事
			String schoolno = MainActivity.db.serachschoolno();   //学校编码
			String begintime = record.split("@")[0]; //跑步开始时间
			String endtime = record.split("@")[1]; //跑步结束时间
			// Speed is metres per unit of usetime, so 2500 m over 600 gives about 4.17. A usetime
			// of 0 gives Infinity rather than an exception, which later grades as too fast.
			Double speed = distance / Double.parseDouble(usetime);
			String location= MainActivity.db.serachrunway(begintime, endtime);
			if (StringUtils.isNotBlank(location)) {
				if(!location.equals("null")){
					// ISO-8859-1 maps each char back to exactly one byte, which restores the
					// encrypted bytes before TEA decryption. The literal text null is left as it
					// is.
					location = teaUtils.decryptByTea(location.getBytes("ISO-8859-1"));
				}
			}
			String json = "{'begintime':'"+record.split("@")[0]+"','endtime':'"+record.split("@")[1]+"','uid':'"+times.split(",")[1]+"','schoolno':'"+schoolno+"','distance':'"+distance+"','speed':'"+speed+"','studentno':'"+ times.split(",")[0]+"','atttype':'"+atttype+"','eventno':'"+eventNo+"','location':'"+location+"','usetime':'"+usetime+"'}";
			String url1 =  MainActivity.db.serachschooladdress()+ "Api/webserver/uploadRunData";
			String response = HttpUtils.HttpPostGzip(url1, json);
			if(!StringUtils.isBlank(response)){
				if(!response.equals("error")){
					Map returnvalue = (Map) JSON.parse(response);
					if(((String) returnvalue.get("r")).equals("1")){  
						String m = (String) returnvalue.get("m");
						// A blank m, or the texts null, -1, -100 or -2, become empty. Any other m
						// is replaced by a fixed check-in message.
						if (!StringUtils.isNotBlank(m)||m.equals("null")||m.equals("-1")||m.equals("-100")||m.equals("-2")){
							m="";
						}else{ 
							m = "打卡成功,请稍后查询有效次数";
						}
						// Checks run in this order: too short gives status 2, too fast 3, too slow
						// 4, and otherwise 1. For example, with a minimum of 2000, 2500 m at speed
						// 6 against a max of 5 gives 3.
						if (distance < Double.parseDouble(planschool)){   //如果上传数据的下载距离 < 学校规定的每次跑步的最小距离
							MainActivity.db.updateRundataStatus(begintime, endtime, 2);
						} else if (speed > Double.parseDouble(maxplanschool)){
							MainActivity.db.updateRundataStatus(begintime, endtime, 3);
						} else if (speed < Double.parseDouble(minplanschool)){
							MainActivity.db.updateRundataStatus(begintime, endtime, 4);
						} else {
							// Only a passing run returns m directly. An m emptied above is then
							// reported as a connection failure.
							MainActivity.db.updateRundataStatus(begintime, endtime, 1);  //合格
							return m;
						}
						m = "打卡成功,请稍后查询有效次数,您有不达标的记录哦";
						result = m;
					}
				}else{
					// A literal error reply shows a notice and is returned as it is, so the dialog
					// displays error.
					Tools.showInfo(Pedometer.instance, "信息有误,查询失败");
					return response;
				}
			}
		} catch (Exception e) {
			 
		} 
		// A blank reply, an r other than 1, or any swallowed exception leaves result empty.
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
		System.out.println("result: "+result);
		if(!result.equals("")){
			new AlertDialog.Builder(context).setTitle("提示").setMessage(result).setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}else{
			// The failure notice uses Pedometer.instance rather than the constructor's context.
			Tools.showInfo(Pedometer.instance, "链接失败...请检查是否连接在校园网");
		}
	}
	
	
	
}
