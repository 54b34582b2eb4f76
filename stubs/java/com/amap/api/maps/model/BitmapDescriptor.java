/*
 * Stand-in for the AMap map SDK's BitmapDescriptor: a marker image, here the drawable resource
 * it was made from.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
