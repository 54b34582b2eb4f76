/*
 * Static configuration shared across the app: command codes, result codes, thresholds, date
 * patterns, service addresses and storage paths. Most storage paths are built from the external
 * storage root when the class first loads and are not refreshed after that.
 */
package com.example.hongqingting.util;

import android.os.Environment;

public class CONSTANT {
    public static final int CMD_UPDATE = 0xBBB;
    public static final int CMD_BRIGHTNESS_OFF = 0xBBC;
    public static final int CMD_BRIGHTNESS_ON = 0xBBD;
    public static final int CMD_POWEROFF = 0xBBE;
    public static final int CMD_SCREENCAP = 0xBBF;
    public static final int CMD_BRIGHTNESS_PARAM = 3500;

    public static final long DISK_ALARM_SPACE = 500;

    public static final int SUCCESS = 1;

    public static final int FAILED = 2;


    public static final int SOUND_ONEKM = 1;
    public static final int SOUND_TWOKM = 2;
    public static final int SOUND_THREEKM = 3;

    public static final int POWEROFFDELAY = 60;


    static public String UDTMAIN = "HongQingTing.apk";
    /**
     * These path fields are public and not final, so any code can reassign them at runtime.
     */
    static public String UDTPATH = Environment.getExternalStorageDirectory().getPath() + "/attconf/";


    /**
     * This file sits inside the UDTPATH directory.
     */
    static public String CONFPATH = Environment.getExternalStorageDirectory().getPath() + "/attconf/conf.properties";
    static public String IMAGPATH = Environment.getExternalStorageDirectory().getPath() + "/HongQingTing/photo";

    /**
     * The three reload files share one directory and differ only in file name.
     */
    static public String AppReload = Environment.getExternalStorageDirectory().getPath() + "/HongQingTing/reload/ini.txt";
    static public String AppReloadTrack = Environment.getExternalStorageDirectory().getPath() + "/HongQingTing/reload/track.txt";
    static public String AppReloadpoints = Environment.getExternalStorageDirectory().getPath() + "/HongQingTing/reload/points.txt";

    /**
     * No trailing separator here, unlike UDTPATH, so callers must add one before a file name.
     */
    static public String UPLDPATH = Environment.getExternalStorageDirectory().getPath() + "/attupload";

    /**
     * This is the bare storage root, with no subdirectory.
     */
    static public String SNAPSHOTPATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Same file name as CONFPATH, but placed directly at the storage root.
     */
    static public String BAKCONF = Environment.getExternalStorageDirectory().getPath() + "/conf.properties";


    final static public int LOG_REPEAT_DELAY = 600 * 1000;//日志记录变化延迟时间10分钟


    /*****************时间*****************************/
    public static final int TIMESYNCINT = 1 * 1 * 60 * 1000;

    public static final int MIN_PERMIT_TIMEAJUST = 3000;



    /***********************************辅助宏定义****************************/


    public static final int MAX_USERNO_LENGTH = 16;

    public static final String CARD_TYPE_M1 = "M1";

    public static final String CARD_TYPE_CPU = "CPU";


    public static final int ATT_REC_ALARM_NUMBER = 100000;


    /**
     * Standard date-format patterns; this one gives a four-digit year, then a two-digit month and
     * day separated by hyphens.
     */
    public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";//日期格式
    public static String DEFAULT_TIME_FORMAT = "HH:mm:ss";//时间格式


    /**
     * Produces an eight-digit date, a dot and a six-digit time, with no separators inside either
     * part.
     */
    public static String SYSTEM_DATE_FORMAT = "yyyyMMdd.HHmmss";
    public static long MIN_DATE = 1375286400L;


    public static final String TIME_SERVER = "10.1.2.145";//时间服务器地址
    public static final int DISTANCE_ERROR = 90;


    public final static float DEFAULT_ZOOM = 17f;


    public static final int MSG_GO_HOME = 100;


    public static final int MSG_GO_NOUSER = 200;
    /**
     * A count of pictures, by its name per zip archive.
     */
    public static final int PICCOUNT4ZIP = 20;
    /**
     * Point types are compared as the strings "1" and "2", not as numbers.
     */
    public final static String POINTTYPE_OPTION = "1";
    public final static String POINTTYPE_MUST = "2";


    public final static String BIND_URL = "http://cloud-server.example:8012/cloud/DflyServer";


    /**
     * The URL already has a query string, so further parameters must be appended with '&'.
     */
    public static final String SSO_URL_TOKEN = "https://sso.campus.example/oauth2.0/accessToken?grant_type=password&client_id=YOUR_CLIENT_ID";
    /**
     * Ends in "access_token=", so the token is concatenated directly onto it.
     */
    public static final String SSO_URL_PROFILE = "https://sso.campus.example/oauth2.0/profile?access_token=";



}
