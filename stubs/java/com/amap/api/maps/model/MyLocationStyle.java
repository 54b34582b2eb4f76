/*
 * Stand-in for the AMap map SDK's MyLocationStyle: how the map shows the own-position dot.
 * The default type is the SDK's (4, follow and rotate).
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int myLocationType = 4;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
