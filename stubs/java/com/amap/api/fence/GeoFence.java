/*
 * Stand-in for the AMap location SDK's GeoFence. The app only names the type, in
 * GeoFenceListener's list; no member of it is used.
 */
package com.amap.api.fence;

public class GeoFence {
}
