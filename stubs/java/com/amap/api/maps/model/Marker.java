/*
 * Stand-in for the AMap map SDK's Marker: a marker on an AMap, holding the position and icon its
 * options had when it was added.
 */
package com.amap.api.maps.model;


public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
