/*
 * Stand-in for the AMap location SDK's AMapLocationClient. It is a device: startLocation asks the
 * platform LocationManager for GPS fixes at the option's interval, delivered on the main looper,
 * and hands each fix on to the listener as an AMapLocation (coordinates as the fix gives them).
 * Under Robolectric a run feeds it fixes through ShadowLocationManager.simulateLocation.
 * The SignIn purpose is one-shot: the client stops after its first fix. Background location posts
 * the given notification while it is on.
 */
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private int backgroundNotificationId = -1;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            // The SignIn purpose asks for a single fix.
            if (option.getLocationPurpose() == AMapLocationClientOption.AMapLocationPurpose.SignIn) {
                stopLocation();
            }
            deliver(toAMapLocation(fix));
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Takes effect at the next startLocation. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Requests GPS updates (replacing any earlier request of this client). Without the location
     * permission the listener gets one failed reading with error code 12.
     */
    public void startLocation() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    fixListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            final AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(failed);
                }
            });
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(fixListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Keeps locating in the background, showing the notification meanwhile. */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        notificationManager().notify(notificationId, notification);
        backgroundNotificationId = notificationId;
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && backgroundNotificationId != -1) {
            notificationManager().cancel(backgroundNotificationId);
        }
        backgroundNotificationId = -1;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * A mock fix while the option refuses mocks becomes a failed reading with error code 15.
     * Otherwise the fix is a GPS reading.
     */
    private AMapLocation toAMapLocation(Location fix) {
        if (fix.isMock() && !option.isMockEnable()) {
            AMapLocation refused = new AMapLocation(fix.getProvider());
            refused.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION);
            return refused;
        }
        AMapLocation location = new AMapLocation(fix);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        location.setGpsAccuracyStatus(fix.hasAccuracy() ? AMapLocation.GPS_ACCURACY_GOOD : AMapLocation.GPS_ACCURACY_UNKNOWN);
        return location;
    }
}
