/*
 * Helpers for map coordinates. getDistance computes great-circle distance with the haversine
 * formula, and isInCircle builds a radius check on it. Two ray-casting point-in-polygon tests and
 * a bounding-box test sit alongside a parser that turns "lon|lat" lists into parallel arrays. Two
 * unrelated helpers give today's local midnight in epoch seconds and pack an int into bytes.
 */
package com.example.hongqingting.util;

import com.amap.api.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

@SuppressWarnings("all")
public class GeoUtil {

    /**
     * Earth radius in kilometres, so distances come out in kilometres.
     */
    private static double EARTH_RADIUS = 6378.137;

    public GeoUtil() {
    }

    private static double rad(double d) {
        return d * Math.PI / 180D;
    }

    /**
     * Haversine central angle times the radius, rounded to four decimals; any exception gives 0.
     * E.g. points one degree of latitude apart on the same longitude give 111.3195.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double endDis = 0.0D;
        try {
            double radLat1 = rad(lat1);
            double radLat2 = rad(lat2);
            double a = radLat1 - radLat2;
            double b = rad(lng1) - rad(lng2);
            double s = 2.0D * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2D), 2D) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2D), 2D)));
            s *= EARTH_RADIUS;
            s = Math.round(s * 10000D);
            endDis = s / 10000D;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0D;
        }
        return endDis;
    }

    public static boolean isInCircle(double varLongitude, double varLatitude, double orgLongitude, double orgLatitude, String vardistance) {
        // Arguments arrive longitude first, but getDistance takes latitude first, hence the
        // swapped order.
        double distance = getDistance(varLatitude, varLongitude, orgLatitude, orgLongitude);
        // vardistance is in kilometres and must parse as a double; a distance exactly equal to it
        // counts as inside.
        return distance > Double.parseDouble(vardistance) ? false : true;
    }

    public static boolean isPolygonContainsPointmi(List<LatLng> ps, LatLng pt) {
        boolean isIn = false;
        if (null == ps || ps.size() == 0 || pt == null)
            return false;

        // A point equal to any vertex counts as inside.
        for (int m = 0; m < ps.size(); m++) {
            if (pt.longitude == ps.get(m).longitude && pt.latitude == ps.get(m).latitude) {
                return true;
            }
        }
        // Casts a horizontal ray at the point's latitude and toggles isIn once for each edge
        // crossing to its left; (i + 1) % n closes the ring.
        for (int i = 0, n = ps.size(); i < n; i++) {
            LatLng p1 = ps.get(i);
            LatLng p2 = ps.get((i + 1) % n);
            // 水平线段不参与计算
            if (p1.latitude == p2.latitude) {
                continue;
            }
            // 若线段在射线上方，点一定不会相交
            if (pt.latitude < Math.min(p1.latitude, p2
                    .latitude)) {
                continue;
            }
            // 若线段在射线下方，点一定不会相交
            if (pt.latitude > Math.max(p1.latitude, p2
                    .latitude)) {
                continue;
            }

            // Interpolated longitude where the edge meets the ray; the latitudes differ here, so
            // the division is defined. E.g. edge (lat 0, lng 0)-(lat 2, lng 2) at lat 1 gives 1.
            double x = (pt.latitude - p1.latitude)
                    * (p2.longitude - p1.longitude) / (p2.latitude - p1.latitude)
                    + p1.longitude;
            // A point lying exactly on an edge counts as inside.
            if (x == pt.longitude) {
                return true;
            }
            // 只计算点左侧的交点
            if (x < pt.longitude) {
                isIn = !isIn;
            }
        }
        return isIn;
    }

    public static boolean isInMaxArea(double varLongitude, double varLatitude, double[] polyLongitude, double[] polyLatitude) {
        // Bubble-sorts both arrays ascending in place, reordering the caller's arrays, so that the
        // first and last elements become the box bounds.
        double temp = 0;
        for (int i = 0; i < polyLongitude.length; i++) {
            for (int j = 0; j < polyLongitude.length - i - 1; j++) {
                if (polyLongitude[j] > polyLongitude[j + 1]) {
                    temp = polyLongitude[j];
                    polyLongitude[j] = polyLongitude[j + 1];
                    polyLongitude[j + 1] = temp;
                }
            }
        }

        for (int i = 0; i < polyLatitude.length; i++) {
            for (int j = 0; j < polyLatitude.length - i - 1; j++) {
                if (polyLatitude[j] > polyLatitude[j + 1]) {
                    temp = polyLatitude[j];
                    polyLatitude[j] = polyLatitude[j + 1];
                    polyLatitude[j + 1] = temp;
                }
            }
        }
        // Bounds are inclusive; empty arrays throw ArrayIndexOutOfBoundsException.
        if (varLongitude < polyLongitude[0] || varLongitude > polyLongitude[polyLongitude.length - 1] || varLatitude < polyLatitude[0] || varLatitude > polyLatitude[polyLatitude.length - 1])
            return false;
        else
            return true;
    }

    public static boolean isInAccurateArea(double varLongitude, double varLatitude, double[] polyLongitude, double[] polyLatitude) {
        // j trails i, starting at the last vertex, so the closing edge is checked first; the
        // arrays must be the same length, and empty arrays give false.
        int i, j = polyLongitude.length - 1;
        boolean oddNodes = false;

        for (i = 0; i < polyLongitude.length; i++) {
            // The edge straddles the point's longitude, so its longitudes differ and the division
            // is defined; it counts only when the point lies below the edge.
            if ((polyLongitude[i] > varLongitude) != (polyLongitude[j] > varLongitude)) {
                if (varLatitude < (polyLatitude[j] - polyLatitude[i]) * (varLongitude - polyLongitude[i]) / (polyLongitude[j] - polyLongitude[i]) + polyLatitude[i]) {
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }
        return oddNodes;
    }

    /**
     * Integer division drops the 1 ms, so the result is local midnight in whole seconds.
     */
    public static long getDayBegin() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * Big-endian: 0x01020304 fills byte4 with 1, 2, 3, 4.
     */
    public static void int2bytearray(int v, byte[] byte4) {
        byte4[0] = (byte) ((v >> 24) & 0xFF);
        byte4[1] = (byte) ((v >> 16) & 0xFF);
        byte4[2] = (byte) ((v >> 8) & 0xFF);
        byte4[3] = (byte) (v & 0xFF);
    }

    /**
     * E.g. "116.3|39.9,116.4|40.0" yields longitudes {116.3, 116.4} and latitudes {39.9, 40.0};
     * both arrays need a slot per pair.
     */
    public static void location2lonlat(String location, double[] polyLongitude, double[] polyLatitude) {
        String[] eventarea = location.split(",");
        for (int i = 0; i < eventarea.length; ++i) {
            polyLongitude[i] = Double.parseDouble(eventarea[i].split("\\|")[0]);
            polyLatitude[i] = Double.parseDouble(eventarea[i].split("\\|")[1]);
        }
    }

}
