/*
 * Reads app metadata: the version code and version name of a fixed package, and the app name from
 * resources. Lookup failures are logged and fall back to default values instead of being thrown.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.hongqingting.R;

// 跟设备版本有关 用来配置文件

public class Config {
    private static final String TAG = "Config";
    public static final String UPDATE_SAVENAME = "HongQingTing.apk";
    public static final String UPDATE_APKNAME = "HongQingTing.apk";
    public static final String UPDATE_VERJSON = "hongqingting.json";

    /**
     * 获取应用版本号（整数变量）
     *
     * @param context
     * @return
     */
    public static int getVerCode(Context context) {
        // The caller sees -1 when the package lookup fails.
        int verCode = -1;
        try {
            // The package name is fixed here rather than taken from the context, so it must match
            // the installed package.
            verCode = context.getPackageManager().getPackageInfo("com.example.hongqingting", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    /**
     * 获取应用版本名称（字符串）
     *
     * @param context
     * @return
     */
    public static String getVerName(Context context) {
        // Falls back to an empty name when the lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo("com.example.hongqingting", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }

    public static String getAppName(Context context) {
        // Reads the app_name string resource of whichever context is passed.
        return context.getResources().getText(R.string.app_name).toString();
    }
}
