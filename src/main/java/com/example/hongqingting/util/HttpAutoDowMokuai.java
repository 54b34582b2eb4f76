/*
 * Downloads system parameters for the stored school, student and user from "downloadSysParam" in
 * the background and merges them into the local system-info table by name. It returns the server's
 * "r" of "1" on success, the raw reply when that reply is blank or "error", and "" otherwise.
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

public class HttpAutoDowMokuai extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog pd;

    public HttpAutoDowMokuai(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        String sjk = "";
        try {
            String schoolno = MainActivity.db.serachschoolno();
            String studentno = MainActivity.db.serachstudentno();
            String uid = MainActivity.db.serachuid();
            // The stored identifiers are concatenated into single-quoted JSON-like text.
            String userStr = "{'schoolno':'" + schoolno + "','uid':'" + uid + "'," + "'studentno':'" + studentno + "'}";
            String response = HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() + "downloadSysParam", userStr);
            if (!StringUtils.isBlank(response) && !response.equals("error")) {
                Map maps = (Map) JSON.parse(response);
                String returnVal = (String) maps.get("r");
                if (returnVal.equals("1")) {
                    JSONArray infos = (JSONArray) maps.get("m");
                    // Entries are merged, not replaced, so parameters absent from the reply keep
                    // their stored values.
                    for (int i = 0; i < infos.size(); i++) {
                        JSONObject info = infos.getJSONObject(i);
                        // getString turns non-string values into text, so numeric values need no
                        // cast.
                        String infoname = info.getString("infoname");
                        String infovalue = info.getString("infovalue");
                        // 已存在则更新，否则新增
                        if (!MainActivity.db.serachSysteminfo(infoname).equals("")) {
                            MainActivity.db.updateSysteminfo(infoname,infovalue);
                        }else {
                            MainActivity.db.insertSysteminfo(infoname,infovalue);
                        }
                    }

                    sjk = returnVal;
                }

            } else {
                sjk = response;
            }
        } catch (Exception e) {
            // Any exception, such as a missing "r" or "m", returns "".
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
