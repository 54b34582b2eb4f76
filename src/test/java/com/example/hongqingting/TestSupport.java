package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocationClient;
import com.example.hongqingting.stub.StubServer;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.JavaScriptinterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: the server stand-in, waiting for background work, and binding as the page does. */
public final class TestSupport {
	public static final String SCHOOLNO = "10001";
	public static final String SCHOOLNAME = "示范体育大学";
	public static final String STUDENT = "2021001";
	public static final String STUDENT_PWD = "run+2021";
	public static final String TEACHER = "T001";
	public static final String TEACHER_PWD = "teach2021";
	public static final String STUDENT_UUID = "5f1c2d7e-8a41-4b6e-9c3a-2b7d4e6f8a10";
	public static final String ADDRESS = "http://school-server.example:8080/school/";

	private TestSupport() {
	}

	public static StubServer server() {
		return StubServer.start();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads and the server work. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK,
				Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
		// A device has an ANDROID_ID; the binding sends it as the device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
	}

	/** A fresh launch: MainActivity opens the database and routes by the stored state. */
	public static MainActivity launch() {
		server();
		grantPermissions();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Binds the account as xuexiaobangding.html does: android.check(...), then android.finish(role|answer,...).
	 * Returns the server's answer to check.
	 */
	public static String bind(String role, String account, String password) throws Exception {
		ActivityController<SchoolActivity> school = Robolectric.buildActivity(SchoolActivity.class).setup();
		JavaScriptinterface android = new JavaScriptinterface(school.get());
		String answer = android.check(SCHOOLNO + "," + role + "," + account + "," + password);
		if (answer.contains(":")) {
			android.finish(role + "|" + answer + "," + SCHOOLNO + "," + account + "," + SCHOOLNAME);
		}
		return answer;
	}

	/** A launch, then the student or teacher bound. */
	public static void bound(String role) throws Exception {
		launch();
		if ("teacher".equals(role)) {
			bind(role, TEACHER, TEACHER_PWD);
		} else {
			bind(role, STUDENT, STUDENT_PWD);
		}
	}

	/** A launch with a bound student or teacher: MainActivity routes to Pedometer. */
	public static Pedometer launchBound(String role) throws Exception {
		bound(role);
		return Robolectric.buildActivity(Pedometer.class).setup().get();
	}

	/** Lets the time pass on the main looper; its tasks run at their own times. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the AsyncTasks queued so far on AsyncTask's serial executor have run. */
	public static void tasksDone() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil(done::get);
	}

	/**
	 * A GPS fix (5 m accuracy, 4 m/s) 2.5 s after the present, so a client asking every 2 s or less takes it
	 * (the platform drops fixes closer than a request's interval). Its time moves on with the looper's clock.
	 */
	public static void fix(double lat, double lon) {
		idle(2500);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5f);
		l.setSpeed(4f);
		l.setTime(System.currentTimeMillis() + SystemClock.elapsedRealtime());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the main screen's tab with the label and answers the fragment it shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(Pedometer main, String label) {
		ViewGroup bar = main.findViewById(R.id.ll_tab_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (label.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
				bar.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return (T) f;
			}
		}
		throw new AssertionError("no tab " + label);
	}

	/**
	 * Robolectric leaves an activity's window app-invisible (ViewRootImpl.mAppVisible false), so it is made visible
	 * as the window manager makes it on a device; a Chronometer ticks only then.
	 */
	public static void shown(Activity activity) {
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
	}

	/** The next activity started (null if none). */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity started, which must be of the type. */
	public static Intent nextStarted(Class<? extends Activity> type) {
		Intent next = nextStarted();
		assertNotNull("nothing started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Forgets the activities started so far, so the next check sees only what follows. */
	public static void dropStarted() {
		while (nextStarted() != null) {
		}
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog d) {
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	public static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the view is shown, clicks it and lets the main looper run. */
	public static void click(Fragment f, int id) {
		assertEquals(View.VISIBLE, f.getView().findViewById(id).getVisibility());
		f.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view to look in: an activity's window, a fragment's view, or the view itself. */
	private static View root(Object in) {
		return in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
				: in instanceof Fragment ? ((Fragment) in).getView() : (View) in;
	}

	public static String text(Object in, int id) {
		return ((TextView) root(in).findViewById(id)).getText().toString();
	}

	/** Lays the view out on a 480 x 2000 screen, so a list makes its rows. */
	public static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2000);
	}

	/** The address a page of the app's www assets loads from. */
	public static String asset(String page) {
		return "file:///android_asset/www/" + page + ".html";
	}

	/** The web view given, or the page's R.id.chatWebView. */
	private static WebView web(Object in) {
		View v = root(in);
		return v instanceof WebView ? (WebView) v : v.findViewById(R.id.chatWebView);
	}

	public static String url(Object in) {
		return shadowOf(web(in)).getLastLoadedUrl();
	}

	/** The "android" bridge the page's web view was given (null if none). */
	public static JavaScriptinterface bridge(Object in) {
		return (JavaScriptinterface) shadowOf(web(in)).getJavascriptInterface("android");
	}

	/** The stand-in's records (runs, check-ins, bindings, requests) with the given field values, oldest first. */
	public static List<Map<String, String>> where(List<Map<String, String>> records, String... fieldValue) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : records) {
			boolean all = true;
			for (int i = 0; i < fieldValue.length; i += 2) {
				all &= fieldValue[i + 1].equals(r.get(fieldValue[i]));
			}
			if (all) {
				out.add(r);
			}
		}
		return out;
	}

	/** Chronometer text ("MM:SS" or "HH:MM:SS") in seconds. */
	public static int seconds(String time) {
		int s = 0;
		for (String p : time.split(":")) {
			s = s * 60 + Integer.parseInt(p);
		}
		return s;
	}

	/** The app is killed mid-run: the run's handler and its location updates end with it. */
	public static void kill(Handler handler, AMapLocationClient client) {
		handler.removeCallbacksAndMessages(null);
		client.onDestroy();
	}

	/** Deletes a run's reload files an earlier test left (their paths are fixed once per class loader). */
	public static void deleteReloadFiles() {
		new File(CONSTANT.AppReload).delete();
		new File(CONSTANT.AppReloadTrack).delete();
		new File(CONSTANT.AppReloadpoints).delete();
	}
}
