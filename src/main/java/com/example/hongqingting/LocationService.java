/*
 * Runs the AMap location client inside a foreground service and turns its fixes into broadcasts.
 * onCreate registers the close receiver, onStartCommand makes the service foreground and then
 * creates and starts the client only if none exists yet, and the client's listener sends each
 * successful fix to this package. onDestroy undoes this in reverse: it unregisters the receiver,
 * stops and releases the client, and removes the notification. Repeated start commands reuse the
 * running client and only refresh the foreground notification.
 */
package com.example.hongqingting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 后台定位服务. It runs in the foreground with a notification, sends each fix as the broadcast
 * "location_in_background" (extra "result") that SportFragmentGD listens for, and stops itself on
 * the broadcast Utils.getCloseBrodecastIntent() describes.
 */
public class LocationService extends Service {
	/**
	 * Id passed to startForeground; stopForeground(true) in onDestroy removes the notification
	 * shown under it.
	 */
	private static final int NOTIFICATION_ID = 2002;

	/**
	 * Null before the first start command and again after onDestroy; the null check in
	 * onStartCommand stops a second start from creating a second client.
	 */
	private AMapLocationClient locationClient;

	/**
	 * stopSelf leads to onDestroy, which unregisters this receiver, so it does not outlive the
	 * service.
	 */
	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Utils.CLOSE_BRODECAST_INTENT_ACTION_NAME);
		// From API 33 a receiver registered at run time must say whether it is exported; not
		// exported means other apps cannot stop the service with this action.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(closeReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started with startForegroundService on API 26 and above, so startForeground must follow.
		startForeground(NOTIFICATION_ID, buildNotification());
		if (locationClient == null) {
			try {
				locationClient = new AMapLocationClient(getApplicationContext());
				AMapLocationClientOption option = new AMapLocationClientOption();
				// Asks for a fix every 2000 ms, so a new broadcast goes out about every two
				// seconds while fixes succeed.
				option.setInterval(2000);
				locationClient.setLocationOption(option);
				locationClient.setLocationListener(new AMapLocationListener() {
					@Override
					public void onLocationChanged(AMapLocation location) {
						// In AMap an error code of 0 means success; failed fixes are dropped
						// without a broadcast.
						if (location != null && location.getErrorCode() == 0) {
							Intent result = new Intent("location_in_background");
							// Limits delivery to receivers inside this app.
							result.setPackage(getPackageName());
							// Latitude first, then longitude, joined by a comma: a fix at 30.5,
							// 114.3 is sent as "30.5,114.3".
							result.putExtra("result", location.getLatitude() + "," + location.getLongitude());
							sendBroadcast(result);
						}
					}
				});
				locationClient.startLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The system may restart the service after killing it; the intent is not read, so a null
		// intent on restart does no harm.
		return START_STICKY;
	}

	/**
	 * Same channel as SportFragmentGD's background notification: the package name as id.
	 */
	private Notification buildNotification() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel that already exists is allowed, so this runs again on every start
			// without trouble.
			manager.createNotificationChannel(new NotificationChannel(getPackageName(),
					"BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(getApplicationContext(), getPackageName());
		} else {
			builder = new Notification.Builder(getApplicationContext());
		}
		return builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getPackageName())
				.setContentText("正在后台运行-为您持续定位中")
				.setWhen(System.currentTimeMillis())
				.build();
	}

	@Override
	public void onDestroy() {
		// Must match the registration in onCreate; unregistering a receiver twice would throw.
		unregisterReceiver(closeReceiver);
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
