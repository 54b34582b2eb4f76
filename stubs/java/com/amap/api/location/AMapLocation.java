/*
 * Stand-in for the AMap location SDK's AMapLocation. It is an android.location.Location (latitude,
 * longitude, accuracy, speed, bearing, altitude, time and isMock come from there) plus what the app
 * reads on top: the error code (0 for a good fix), the location type, the GPS accuracy status and
 * the address and country (empty: there is no address service).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

    /** 0 means no position; 1 is a GPS fix. */
    public static final int LOCATION_TYPE_GPS = 1;

    public static final int GPS_ACCURACY_UNKNOWN = -1;
    public static final int GPS_ACCURACY_GOOD = 1;

    private int errorCode = LOCATION_SUCCESS;
    private int locationType;
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;

    /** A reading without a position, e.g. a failed one. */
    public AMapLocation(String provider) {
        super(provider);
    }

    /** A reading that copies a platform fix. */
    public AMapLocation(Location fix) {
        super(fix);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    /** There is no address service here, so a reading carries no address. */
    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }
}
