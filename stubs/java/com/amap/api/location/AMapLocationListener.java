/*
 * Stand-in for the AMap location SDK's AMapLocationListener: receives each AMapLocation that
 * AMapLocationClient hands on.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
