/*
 * Downloads the school's run areas in the background and replaces the local ground table with
 * them. doInBackground posts the school number to "getRunArea" and expects "r" to be "1" with an
 * array of areas in "m". It returns "1" or "" to report storage, or the raw reply when that reply
 * is blank or "error".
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

public class HttpAutoDowGround extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog pd;

    public HttpAutoDowGround(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        String sjk = "";
        try {
            // The payload is JSON-like text with single quotes, built by concatenation.
            String userStr = "{'schoolno':'" + MainActivity.db.serachschoolno() + "'}";
            String response = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() + "getRunArea", userStr);
            if (!StringUtils.isBlank(response) && !response.equals("error")) {
                Map maps = (Map) JSON.parse(response);
                String result;
                String returnVal = (String) maps.get("r");
                // Any other "r" leaves sjk as ""; a missing "r" throws and is caught below.
                if (returnVal.equals("1")) {
                    JSONArray fences = (JSONArray) maps.get("m");
                    boolean inserted = false;
                    // Old areas are cleared first, so an empty "m" leaves the table empty and
                    // returns "".
                    MainActivity.db.deleteGround();
                    for (int i = 0; i < fences.size(); i++) {
                        JSONObject fence = fences.getJSONObject(i);
                        // Concatenation turns a numeric id into text, e.g. 7 becomes "7".
                        String id = fence.get("id") + "";
                        String name = (String) fence.get("name");
                        String center = (String) fence.get("center");
                        String radius = (String) fence.get("radius");
                        String points = (String) fence.get("points");
                        String eventno = (String) fence.get("eventno");
                        // startdt and enddt must be integers in the reply; any other type throws
                        // ClassCastException.
                        String startdt = String.valueOf((Integer) fence.get("startdt"));
                        String enddt = String.valueOf((Integer) fence.get("enddt"));
                        String runtype = fence.get("runtype") + "";
                        // inserted keeps only the last insert's result.
                        inserted = MainActivity.db.insertGround(id, name, center, radius, points, eventno, startdt, enddt, runtype);
                    }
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
        } catch (Exception e) {
            // Parse, cast and network exceptions all return "".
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
