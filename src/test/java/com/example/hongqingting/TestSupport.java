package com.example.hongqingting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.example.hongqingting.stub.StubServer;
import com.example.hongqingting.util.JavaScriptinterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: the server stand-in, waiting for background work, and binding as the page does. */
public final class TestSupport {
	public static final String SCHOOLNO = "10001";
	public static final String SCHOOLNAME = "示范体育大学";
	public static final String STUDENT = "2021001";
	public static final String STUDENT_PWD = "run2021";
	public static final String TEACHER = "T001";
	public static final String TEACHER_PWD = "teach2021";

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

	/** A launch with a bound student or teacher: MainActivity routes to Pedometer. */
	public static Pedometer launchBound(String role) throws Exception {
		launch();
		if ("teacher".equals(role)) {
			bind(role, TEACHER, TEACHER_PWD);
		} else {
			bind(role, STUDENT, STUDENT_PWD);
		}
		return Robolectric.buildActivity(Pedometer.class).setup().get();
	}
}
