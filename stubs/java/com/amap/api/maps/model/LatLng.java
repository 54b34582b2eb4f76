/*
 * Stand-in for the AMap map SDK's LatLng: a latitude/longitude pair in degrees. toString gives
 * "latitude:<lat>,longitude:<lng>", the form TeacherFragmentSport's run recovery parses back out of
 * a list's text (two comma-separated "name:value" pieces per point, latitude first).
 */
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude:" + latitude + ",longitude:" + longitude;
    }
}
