package com.example.hongqingting.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.example.hongqingting.MainActivity;

import java.util.List;

/**
 * Small helpers shared by the screens: toasts, calories, vibration, map bounds and the school
 * server check.
 */
public class Tools {

    /**
     * Whether the URL names the bound school's server: the same host and port as the stored
     * school address. Scanned check-in codes are answered only then.
     */
    public static boolean isSchoolServer(String url) {
        return TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(MainActivity.db.serachschooladdress()).getAuthority());
    }

    /**
     * Shows a short toast. Callers are on worker threads too, so the toast is always posted to
     * the main looper.
     */
    public static void showInfo(final Context context, final String info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calories burnt running: kg × km × 1.036 kcal (the same factor RunNoteActivity uses), where
     * km = hours × km/h. Returns the value with one decimal, e.g. "155.4" for 60 kg over 2.5 km.
     */
    public static String calCalorie(String weight, double hours, double speed) {
        double kcal = Double.parseDouble(weight) * hours * speed * 1.036;
        return String.format("%.1f", kcal);
    }

    /**
     * Vibrates the device for the given milliseconds.
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * Bounds holding every point of the list.
     */
    public static LatLngBounds getLatLngBounds(List<LatLng> pointList) {
        return getLatLngBounds(null, pointList);
    }

    /**
     * Bounds holding the current position and every point of the list.
     */
    public static LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (centerpoint != null) {
            builder.include(centerpoint);
        }
        for (int i = 0; i < pointList.size(); i++) {
            builder.include(pointList.get(i));
        }
        return builder.build();
    }
}
