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

public class HttpAutoDowPlan extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog pd;

    public HttpAutoDowPlan(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        String sjk = "";
    	try {
            // 格式为 "学号,uid"
            String runTimesStr = MainActivity.db.serachruntimes();
            // A value without a comma throws here and the task returns "".
            String studentno = runTimesStr.split(",")[0];
            String uid = runTimesStr.split(",")[1];
            String userStr = "{'studentno':'" + studentno + "','uid':'" + uid + "'}";
            // Unlike the other tasks, the full path is appended to the school address.
            String response = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress()+"Api/webserver/downloadRunParam", userStr);
            if ( !StringUtils.isBlank(response) && !response.equals("error")) {
                Map maps = (Map) JSON.parse(response);
                String result = "1";
                String returnVal = (String) maps.get("r");
                if (returnVal.equals("1")) {
                    JSONArray s1 = (JSONArray) maps.get("m");
                    boolean b = false;
                    // Plans are deleted before inserting, so an empty "m" leaves no plans and
                    // returns "".
                    MainActivity.db.deletePlan();
                    for (int i = 0; i < s1.size(); i++) {
                        JSONObject s2 = s1.getJSONObject(i);
                        // Every field is cast to String. A numeric or other JSON value throws and
                        // the task returns "", with earlier rows already written.
                        b = MainActivity.db.insertPlan((String) s2.get("malespeed"), (String) s2.get("maxtimesperday"), (String) s2.get("femalespeed"),
                                (String) s2.get("malemiles"), (String) s2.get("femalemiles"), (String) s2.get("eventno"), (String) s2.get("atttype"),
                                (String) s2.get("eventname"), (String) s2.get("rulestartdt"), (String) s2.get("ruleenddt"), (String) s2.get("starttms"),
                                (String) s2.get("endtms"), (String) s2.get("weekrg"), (String) s2.get("areaid"));
                    }
                    if (!b) {
                        result = "";
                    } else if (b) {
                        result = "1";
                    } else {
                        result = returnVal;
                    }

                    sjk = result;
                }
            } else {
                sjk = response;
            }
        }catch (Exception e) {
			sjk = "";
		}
		return sjk;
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
