/*
 * Checks a server for a newer app build and, if there is one, asks the user from this background
 * thread whether to download it. run fetches a JSON array through getjson, getServerVerCode stores
 * the first entry's fields, and run compares its verCode with the installed code before calling
 * doNewVersionUpdate. That method prepares a Looper on this thread to host a dialog; choosing
 * update shows the static progress dialog pBar and starts downFile's worker, which posts an update
 * request with school, student, device and version details and hands the reply to DownloadUtils.
 * The static update() starts the package installer on the saved APK.
 */
package com.example.hongqingting.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.example.hongqingting.MainActivity;
import com.example.hongqingting.Pedometer;

import java.io.File;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateThread extends Thread {

    // 软件更新信息
    private int newVerCode = 0;// 最新版本号
    private String newVerName = "";// 最新版本名
    private String verIntroduction = "";// 新版本发布的内容
    private String updateexplain = ""; //安装问题说明
    private String updateUrl = "http://updates.example:8012/cloud/resultcollect/";
    /**
     * Static so the download worker can cancel it on failure; each tap of the update button
     * replaces it.
     */
    public static ProgressDialog pBar;

    @Override
    public void run() {
        // If the array is empty this still returns true but newVerCode stays 0, so no update is
        // offered for any installed code of 0 or more.
        if (getServerVerCode()) {
            int vercode = Config.getVerCode(MainActivity.instance);

            if (newVerCode > vercode) {
                doNewVersionUpdate();
            }
        }
    }

    /**
     * 获取最新版本更新信息
     */
    private boolean getServerVerCode() {
        try {
            String jsonstr = getjson();
            // Any failure to fetch or parse the response lands in the outer catch and reports
            // false.
            JSONArray arrays = new JSONArray(jsonstr);
            if (arrays.length() > 0) {
                JSONObject obj = arrays.getJSONObject(0);
                try {
                    // verCode arrives as a string; a missing field or non-numeric value resets the
                    // code to -1 and reports failure.
                    newVerCode = Integer.parseInt(obj.getString("verCode"));
                    newVerName = obj.getString("verName");
                    verIntroduction = obj.getString("verIntroduction");
                    updateexplain = obj.getString("updateexplain");
                } catch (Exception e) {
                    newVerCode = -1;
                    newVerName = "";
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 提示版本更新
     */
    private void doNewVersionUpdate() {

        int verCode = Config.getVerCode(MainActivity.instance);
        String verName = Config.getVerName(MainActivity.instance);
        StringBuffer sb = new StringBuffer();

        sb.append("当前版本:");
        sb.append(verName);
        sb.append(" Code:");
        sb.append(verCode);
        sb.append(", \n发现新版本:");
        sb.append(newVerName);
        sb.append(" Code:");
        sb.append(newVerCode);
        sb.append(", \n版本说明:");
        sb.append(verIntroduction);
        sb.append(", \n安装问题:");
        sb.append(updateexplain);
        sb.append(", \n是否更新?");

        // Prepares a message loop on this worker thread so the dialog can be built here;
        // Looper.loop at the end blocks until a button or the progress dialog's dismissal calls
        // quitSafely.
        Looper.prepare();

        Dialog dialog = new AlertDialog.Builder(Pedometer.instance)
                .setTitle("软件更新")
                .setCancelable(false)
                .setMessage(sb.toString())
                // 为确定按钮添加事件,下载新版本
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pBar = new ProgressDialog(Pedometer.instance);
                        pBar.setTitle("正在下载");
                        pBar.setMessage("请稍候...");
                        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // 进度框关闭后结束本线程的消息循环
                        pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Runs on the loop this thread prepared, so quitting it lets
                                // doNewVersionUpdate return and the thread end.
                                Looper.myLooper().quitSafely();
                            }
                        });
                        downFile();
                    }
                })
                .setNegativeButton("退出",
                        // 为取消按钮添加事件
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only ends the loop; the thread then finishes without
                                // downloading.
                                Looper.myLooper().quitSafely();
                            }
                        }).create();
        dialog.show();

        Looper.loop();
    }
    private String getjson(){
        String strjson = null;
        String params = null;
        try {
            // A single-quoted array naming the action, the school number from the local db and the
            // APK name, URL-encoded into one name form field.
            String request = "['getjson','"+MainActivity.db.serachschoolno()+"','HongQingTing.apk']";
            params = "name=" + URLEncoder.encode(request,"UTF-8");
            strjson = HttpUtils.HttpPostPlain("http://updates.example:8012/cloud/DflyServer",params);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Null if encoding or the post throws.
        return strjson;
    }
    /**
     * 下载新版本
     */
    void downFile() {
        // Shown before the worker starts; each of the three failure paths below cancels it.
        pBar.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    String vername=Config.getVerName(MainActivity.instance);
                    String imei=getIMEI();
                    String studentno=MainActivity.db.serachstudentno();
                    String strjson = null;
                    String params = null;
                    // Same array format as getjson, with the update action plus student number,
                    // device id and installed version name.
                    String request = "['update','"+MainActivity.db.serachschoolno()+"','"+studentno+"','"+imei+"','"+vername+"','HongQingTing.apk']";
                    params = "name=" + URLEncoder.encode(request,"UTF-8");
                    strjson =   HttpUtils.HttpPostPlain("http://updates.example:8012/cloud/DflyServer",params);
                    if(!StringUtils.isBlank(strjson)){
                        // The literal reply failed means the binding details were refused; any
                        // other non-blank reply is passed to DownloadUtils as the download source.
                        if(strjson.equals("failed")){
                            pBar.cancel();
                            // Each failure path prepares a loop on this download thread so
                            // Tools.showInfo can run here; loop then blocks the thread to service
                            // it.
                            Looper.prepare();
                            Tools.showInfo(Pedometer.instance, "绑定信息有误,无法更新");
                            Looper.loop();
                        }else{
                            DownloadUtils du = new DownloadUtils(Pedometer.instance);
                            String fileName = "HongQingTing.apk";
                            du.downloadAPK(strjson, fileName);
                        }
                    }else{
                        pBar.cancel();
                        Looper.prepare();
                        Tools.showInfo(Pedometer.instance, "链接失败...请检查是否可以访问外部网络");
                        Looper.loop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pBar.cancel();
                    Looper.prepare();
                    Tools.showInfo(Pedometer.instance, "链接失败...请检查是否可以访问外部网络");
                    Looper.loop();
                }
            }
        }.start();
    }
    private String getIMEI(){
        TelephonyManager tm = (TelephonyManager)Pedometer.instance.getSystemService(Pedometer.instance.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission; a null result is concatenated into the
        // request as the text null.
        return tm.getDeviceId();
    }
    static void update(){
        // From API 24 a file URI in an intent is refused, so a FileProvider content URI with read
        // and write grants is used; older versions pass Uri.fromFile.
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Newer versions read the APK from HongQingTing/data/ under external storage, older
            // ones from the storage root.
            File savepath = new File(Environment.getExternalStorageDirectory() + "/" + "HongQingTing/data/" + "HongQingTing.apk");
            Uri photoURI = FileProvider.getUriForFile(Pedometer.instance, "com.example.hongqingting.file", savepath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
            MainActivity.instance.startActivity(intent);
        } else {
            // 创建URI
            File savepath = new File(Environment.getExternalStorageDirectory(), "HongQingTing.apk");
            Uri uri = Uri.fromFile(savepath);
            // 创建Intent意图
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置Uri和类型
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // 执行安装程序
            MainActivity.instance.startActivity(intent);
        }
    }
}
