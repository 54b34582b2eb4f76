/*
 * Stand-in for the AMap map SDK's Polyline: a line on an AMap with the points and colour its
 * options had when it was added.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final int color;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void setZIndex(float zIndex) {
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
