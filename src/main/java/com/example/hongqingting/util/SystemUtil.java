/*
 * Reads device facts from static Build fields and, for the identifier, from Settings or
 * TelephonyManager depending on the Android version and the phone-state permission.
 */
package com.example.hongqingting.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device facts sent with a school binding: device id, brand, model and Android version.
 */
public class SystemUtil {

    public static String getIMEIDeviceId(Context context) {
        String deviceId = "";

        // From Android 10 on, the ANDROID_ID setting is used instead of the telephony identifiers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId= android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // On Android 6 to 9 without READ_PHONE_STATE the method returns "" before any
            // TelephonyManager call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // A null telephony device id falls back to ANDROID_ID, as on Android 10 and later.
            if (phone.getDeviceId() != null) {
                // Android 8 and 9 read the IMEI through getImei; older versions use getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = phone.getImei();
                } else {
                    deviceId = phone.getDeviceId();
                }
            } else {
                deviceId =  android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
        }

        Log.d("deviceId",deviceId);
        return deviceId;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The Android release text, e.g. "14".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
