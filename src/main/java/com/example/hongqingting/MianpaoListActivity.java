/*
 * Shows the current user's run-exemption records in a vertical RecyclerView and opens
 * MianpaoActivity to file a new request. Each onResume starts a query task, so the list reloads on
 * first display and again after returning from the request screen. The task refills mianpaoList in
 * the background from the server's JSON array. A non-empty reply goes to mHandler, which dismisses
 * the dialog and passes the list to the adapter.
 */
package com.example.hongqingting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.hongqingting.bean.MianpaoItem;
import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.SimpAdapterForMianpao;
import com.example.hongqingting.util.Tools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MianpaoListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * The adapter receives this same list instance in onCreate, and the query task refills it.
     */
    public List<MianpaoItem> mianpaoList = null;
    private MianpaoItem mpItem = new MianpaoItem();
    private RecyclerView list;
    private Button button;

    private SimpAdapterForMianpao adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mianpaolist);
        context = this;
        // Created before the adapter so that the adapter and the query task share one instance.
        mianpaoList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.ListView);
        adapter = new SimpAdapterForMianpao(this, mianpaoList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        button = findViewById(R.id.bt_mianpao);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Pedometer.instance, MianpaoActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground, so a request filed in MianpaoActivity
        // appears once this screen resumes.
        new httpUpdateRunData().execute();
    }

    /**
     * onPostExecute calls this directly with what 10001 and the reply stored under "result"; an
     * empty result shows a network error instead of refreshing the list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                Bundle data = msg.getData();
                progressDialog.dismiss();
                if (data != null) {
                    String result = data.getString("result");
                    if (!TextUtils.isEmpty(result)) {
                        replaceAll();
                    } else {
                        /*
                         * 获取数据失败
                         */
                        Tools.showInfo(Pedometer.instance, "获取信息失败,请检查网络");
                    }
                }
            }
        }
    };
    public void replaceAll(){
        adapter.replaceAll(mianpaoList);
    }

    /**
     * 访问服务器，查询免跑申请记录
     */
    class httpUpdateRunData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("查询中...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String runtimes = MainActivity.db.serachruntimes();
                String schoolno = MainActivity.db.serachschoolno();
                // Same payload format as the submit screen, with mianpaochaxun as the action and
                // the first field of runtimes.
                String strInfo = "['mianpaochaxun','" + runtimes.split(",")[0] + "','" + schoolno + "']";
                result = HttpUtils.HttpPostPlain("http://api.example:8012/cloud/DflyServer",
                        "name=" + URLEncoder.encode(strInfo, "UTF-8"));
                if (!StringUtils.isBlank(result)) {
                    if (result.equals("failed")) {
                        Tools.showInfo(Pedometer.instance, "网络连接失败");
                    } else {
                        // If the reply is not a JSON array, the cast throws before the list is
                        // cleared, result becomes null and the old entries stay.
                        JSONArray ja = (JSONArray) JSON.parse(result);
                        mianpaoList.clear();
                        for (Object obj : ja) {
                            mpItem = new MianpaoItem();
                            // Each element is turned back into a string and parsed into a map; a
                            // missing key becomes the string "null" through the concatenation.
                            Map map = (Map) JSON.parse("" + obj);
                            String remarks = "" + map.get("remarks");
                            mpItem.setInserttime("" + map.get("inserttime"));
                            // Status is the text after the first @@ in remarks, so "note@@1" gives
                            // "1"; remarks without @@, including a missing value, default to "0".
                            if (!TextUtils.isEmpty(remarks) && remarks.contains("@@")) {
                                mpItem.setStatus(remarks.split("@@")[1]);
                            } else {
                                //取不到，则正常默认
                                mpItem.setStatus("0");
                            }
                            mianpaoList.add(mpItem);
                        }
                    }
                } else {
                    Tools.showInfo(Pedometer.instance, "网络连接失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a malformed reply, nulls the result so onPostExecute
                // reports the error.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("result: " + result);
            // A non-empty result is wrapped in a Bundle under "result" for the handler; otherwise
            // the dialog is dismissed here and a network error is shown.
            if (!TextUtils.isEmpty(result)) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.what = 10001;
                msg.setData(bundle);
                if (mHandler != null) {
                    mHandler.handleMessage(msg);
                }
            } else {
                /*
                 * 因网络问题，接口调用失败
                 */
                progressDialog.dismiss();
                Tools.showInfo(Pedometer.instance, "链接失败...请检查网络");
            }
        }

        /**
         * 这里的Integer参数对应AsyncTask中的第二个参数
         * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
         * onProgressUpdate是在UI当中执行
         * @param values
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * 方法表示取消
         */
        @Override
        protected void onCancelled() {
            System.out.println("cancle");
        }
    }
}
