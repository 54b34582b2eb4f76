/*
 * Downloads run plans in the background for the student and user held in the run-times record,
 * posting to "Api/webserver/downloadRunParam" under the school's address. It replaces the local
 * plan table with the reply's "m" array. It returns "1" when the last insert succeeds, "" on
 * failure, and the raw reply when that reply is blank or "error".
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
            // A record without a comma makes index 1 throw ArrayIndexOutOfBoundsException, which
            // the catch turns into "".
            String studentno = runTimesStr.split(",")[0];
            String uid = runTimesStr.split(",")[1];
            String userStr = "{'studentno':'" + studentno + "','uid':'" + uid + "'}";
            String response = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress()+"Api/webserver/downloadRunParam", userStr);
            if ( !StringUtils.isBlank(response) && !response.equals("error")) {
                Map maps = (Map) JSON.parse(response);
                String result = "1";
                String returnVal = (String) maps.get("r");
                // Any other "r" returns "".
                if (returnVal.equals("1")) {
                    JSONArray plans = (JSONArray) maps.get("m");
                    boolean inserted = false;
                    // Plans are deleted first, so an empty "m" leaves no plans and returns "".
                    MainActivity.db.deletePlan();
                    for (int i = 0; i < plans.size(); i++) {
                        JSONObject plan = plans.getJSONObject(i);
                        // Every field is cast to String, so a numeric or boolean value in the
                        // reply throws ClassCastException and the task returns ""; the fourteen
                        // values reach insertPlan in this order.
                        inserted = MainActivity.db.insertPlan((String) plan.get("malespeed"), (String) plan.get("maxtimesperday"), (String) plan.get("femalespeed"),
                                (String) plan.get("malemiles"), (String) plan.get("femalemiles"), (String) plan.get("eventno"), (String) plan.get("atttype"),
                                (String) plan.get("eventname"), (String) plan.get("rulestartdt"), (String) plan.get("ruleenddt"), (String) plan.get("starttms"),
                                (String) plan.get("endtms"), (String) plan.get("weekrg"), (String) plan.get("areaid"));
                    }
                    // Only the last insert's result decides the return value.
                    if (!inserted) {
                        result = "";
                    } else if (inserted) {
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
