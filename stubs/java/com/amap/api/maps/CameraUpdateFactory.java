/*
 * Stand-in for the AMap map SDK's CameraUpdateFactory. Zoom levels are kept within the SDK's
 * 3..20. newLatLngBounds centres the box and picks the largest zoom at which it fits the view
 * less the padding (Web Mercator, 256 px tiles); before the view has a size it keeps the zoom.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(from.target, clamp(zoom), from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(target, clamp(zoom), from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                float zoom = from.zoom;
                double w = width - 2.0 * padding;
                double h = height - 2.0 * padding;
                if (w > 0 && h > 0) {
                    double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                    double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
                    double zoomX = log2(w * 360.0 / (256.0 * lngSpan));
                    double zoomY = log2(h * 2 * Math.PI / (256.0 * ySpan));
                    zoom = clamp((float) Math.min(zoomX, zoomY));
                }
                return new CameraPosition(bounds.getCenter(), zoom, from.tilt, from.bearing);
            }
        });
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
