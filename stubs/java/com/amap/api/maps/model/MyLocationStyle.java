/*
 * Stand-in for the AMap map SDK's MyLocationStyle: how the map shows the own-position dot, which
 * the stand-in map does not draw.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
