/*
 * Passes a message to the Android log at info level, unchanged.
 */
package com.example.hongqingting.util;

import android.util.Log;

/**
 * Log shortcut.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
