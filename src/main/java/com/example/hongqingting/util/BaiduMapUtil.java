package com.example.hongqingting.util;

/**
 * Map distance helper for the run screens.
 */
public class BaiduMapUtil {

    /**
     * Distance in metres between two points, longitude first. GeoUtil.getDistance takes latitude
     * first and answers in kilometres, so the arguments are swapped and the result scaled.
     */
    public static double GetDistance(double lon1, double lat1, double lon2, double lat2) {
        return GeoUtil.getDistance(lat1, lon1, lat2, lon2) * 1000;
    }
}
