package com.example.hongqingting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.hongqingting.TestSupport.dialog;
import static com.example.hongqingting.TestSupport.idle;
import static com.example.hongqingting.TestSupport.message;
import static com.example.hongqingting.TestSupport.press;
import static com.example.hongqingting.TestSupport.seconds;
import static com.example.hongqingting.TestSupport.text;
import static com.example.hongqingting.TestSupport.where;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.example.hongqingting.stub.StubServer;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.HttpAutoDowPlan;
import com.example.hongqingting.util.TeaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The student's run on the sport tab (SportFragmentGD), fed GPS fixes through the platform LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class SportRunTest {
	private static final int TRACK_COLOUR = 0xaa1ec08c;
	private static final int FENCE_COLOUR = 0xAAFF0000;

	/** A bound student's sport tab, once plans, fences and check points are downloaded. */
	private static SportFragmentGD sportTab() throws Exception {
		TestSupport.deleteReloadFiles();
		TestSupport.launchBound("student");
		return shown(Pedometer.instance);
	}

	/** The sport tab of a started Pedometer, its window shown, once the downloads it started are stored. */
	private static SportFragmentGD shown(Pedometer main) {
		TestSupport.shown(main);
		TestSupport.waitUntil(() -> MainActivity.db.serachrunplanNumber().equals("3")
				&& MainActivity.db.serachPointsByEventno("101").size() == 1
				&& !MainActivity.db.serachGroundruntype("1").equals(""));
		return (SportFragmentGD) main.getSupportFragmentManager().getFragments().get(0);
	}

	/** A fix 25 s after the last one, which the run keeps: waits until its worker thread has put it on the track drawn on the map. */
	private static void kept(SportFragmentGD sport, double lat, double lon) {
		int before = sport.runpointlist.size();
		idle(22500);
		TestSupport.fix(lat, lon);
		TestSupport.waitUntil(() -> sport.runpointlist.size() == before + 1
				&& (sport.pointList.size() < 2 || endsAt(track(sport.aMap), lat, lon)));
	}

	private static Polyline track(AMap map) {
		for (Polyline p : map.getPolylines()) {
			if (p.getColor() == TRACK_COLOUR) {
				return p;
			}
		}
		return null;
	}

	private static boolean endsAt(Polyline line, double lat, double lon) {
		if (line == null) {
			return false;
		}
		LatLng last = line.getPoints().get(line.getPoints().size() - 1);
		return last.latitude == lat && last.longitude == lon;
	}

	/** The start control: 开始 / 暂停 / 继续. */
	private static void tap(SportFragmentGD sport) {
		sport.getView().findViewById(R.id.relativeLayout_startSport).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 开始, then the named event in the chooser (which lists the three plans of the current time). */
	private static void startEvent(SportFragmentGD sport, String eventname) {
		tap(sport);
		AlertDialog chooser = dialog();
		CharSequence[] items = shadowOf(chooser).getItems();
		assertArrayEquals(new CharSequence[]{"打卡跑", "区域跑", "自由跑"}, items);
		shadowOf(chooser).clickOnItem(Arrays.asList(items).indexOf(eventname));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The 3-2-1 countdown, after which the run is on. */
	private static void countdown(SportFragmentGD sport) {
		assertEquals("3", text(sport, R.id.tv_show_count));
		idle(1000);
		assertEquals("2", text(sport, R.id.tv_show_count));
		idle(2000);
		assertEquals(View.GONE, sport.getView().findViewById(R.id.ll_show_counter).getVisibility());
		assertEquals("暂停", text(sport, R.id.tv_fragment_sport_action));
	}

	/**
	 * Holds the view down for the given time. The display draws a frame every 15 ms of that time (Robolectric's
	 * default runs a started animation to its end at once).
	 */
	private static void hold(View v, long millis) {
		ShadowChoreographer.setPaused(true);
		try {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			for (long t = 0; t < millis; t += 15) {
				idle(Math.min(15, millis - t));
			}
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		} finally {
			ShadowChoreographer.setPaused(false);
		}
		idle(15);
	}

	/** 暂停, then the stop control held for its 3 s; answers the saved rundata row. */
	private static String[] finish(SportFragmentGD sport) {
		tap(sport);
		assertEquals("继续", text(sport, R.id.tv_fragment_sport_action));
		View stop = sport.getView().findViewById(R.id.relativeLayout_stopSport);
		hold(stop, 3100);
		assertEquals("开始", text(sport, R.id.tv_fragment_sport_action));
		return row(SportFragmentGD.begintime);
	}

	/** begintime, endtime, distance, time, eventno, status, pointstatus, pathseq and the decrypted runway. */
	private static String[] row(String begintime) {
		try (Cursor c = MainActivity.db.getReadableDatabase().rawQuery(
				"select begintime,endtime,distance,time,eventno,status,pointstatus,pathseq,runway from rundata where begintime=?",
				new String[]{begintime})) {
			assertTrue("no rundata row", c.moveToNext());
			String[] r = new String[9];
			for (int i = 0; i < 8; i++) {
				r[i] = c.getString(i);
			}
			r[8] = new TeaUtils().decryptByTea(c.getBlob(8));
			return r;
		}
	}

	/** The stand-in's record of the run that began then (null until uploaded). */
	private static Map<String, String> uploaded(StubServer server, String begintime) {
		List<Map<String, String>> runs = where(server.runs(), "begintime", begintime);
		return runs.isEmpty() ? null : runs.get(0);
	}

	@Test
	public void previewFixIsMarkedOnTheMapAndShared() throws Exception {
		SportFragmentGD sport = sportTab();
		TestSupport.fix(39.9590, 116.2980);
		List<Marker> markers = sport.aMap.getMarkers();
		assertEquals(1, markers.size());
		assertEquals(39.9590, markers.get(0).getPosition().latitude, 0);
		assertEquals(116.2980, markers.get(0).getPosition().longitude, 0);
		assertEquals(R.drawable.icon_marka, markers.get(0).getIcon().getResourceId());
		assertEquals(39.9590, SportFragmentGD.lat, 0);
		assertEquals(116.2980, SportFragmentGD.lon, 0);
		// the preview takes one fix only
		TestSupport.fix(39.9599, 116.2980);
		assertEquals(39.9590, SportFragmentGD.lat, 0);
	}

	/** The course: 1.1 km due north along 116.2980 E, twelve fixes 0.0009° (100.2 m) apart, run in 301 s. */
	@Test
	public void freeRunShowsSavesAndUploadsTheCourseDistance() throws Exception {
		StubServer server = TestSupport.server();
		SportFragmentGD sport = sportTab();
		MainActivity.db.deletePlan();
		tap(sport);
		assertEquals("您还没有下载运动计划,请先下载运动计划", ShadowToast.getTextOfLatestToast());
		new HttpAutoDowPlan(Pedometer.instance).execute();
		TestSupport.waitUntil(() -> MainActivity.db.serachrunplanNumber().equals("3"));
		MainActivity.db.updateUserWeight("60");

		startEvent(sport, "自由跑");
		countdown(sport);
		for (int i = 0; i < 6; i++) {
			kept(sport, 39.9580 + 0.0009 * i, 116.2980);
		}
		tap(sport);
		assertEquals("00:02:29", text(sport, R.id.chronometer1));
		idle(20000);
		tap(sport);
		for (int i = 6; i < 12; i++) {
			kept(sport, 39.9580 + 0.0009 * i, 116.2980);
		}
		idle(3000);
		// the 20 s pause is not counted
		assertEquals("00:05:01", text(sport, R.id.chronometer1));
		assertEquals("1.10", text(sport, R.id.tv_distance));
		assertEquals("4.54", text(sport, R.id.tv_recorder_speed)); // min/km, at the refresh's 00:05:00
		assertEquals("68.5", text(sport, R.id.tv_recorder_cal)); // 60 kg x 1.1022 km x 1.036
		assertEquals("恭喜您,跑步计划完成,可以上传数据", text(sport, R.id.tv_tishi));
		Polyline line = track(sport.aMap);
		assertTrue(line.getPoints().size() >= 2);
		assertEquals(39.9580, line.getPoints().get(0).latitude, 1e-9);
		assertTrue(new File(CONSTANT.AppReload).exists());

		// released early, the stop control only hints
		tap(sport);
		View stop = sport.getView().findViewById(R.id.relativeLayout_stopSport);
		hold(stop, 2900);
		assertEquals("长按3秒结束...", ShadowToast.getTextOfLatestToast());
		tap(sport);

		String[] saved = finish(sport);
		assertTrue(Long.parseLong(saved[1]) >= Long.parseLong(saved[0]));
		assertEquals(Arrays.asList("1.10", "301.0", "103", "1", null), Arrays.asList(saved[2], saved[3], saved[4], saved[6], saved[7]));
		String[] points = saved[8].split("@");
		assertEquals(12, points.length);
		assertTrue(points[11].startsWith("39.9679,116.298;"));
		assertFalse(new File(CONSTANT.AppReload).exists());
		// uploaded; the answer sets the status: 1100 m at 3.65 m/s meets the plan's 1000 m at 2-6 m/s
		TestSupport.waitUntil(() -> uploaded(server, saved[0]) != null && row(saved[0])[5].equals("1"));
		Map<String, String> run = uploaded(server, saved[0]);
		assertEquals(Arrays.asList("1100.0", "301.0", "103", saved[8], "1"),
				Arrays.asList(run.get("distance"), run.get("usetime"), run.get("eventno"), run.get("location"), run.get("valid")));
	}

	/** The fence of 区域跑 spans 39.9580-39.9605 N, 116.2970-116.3000 E. */
	@Test
	public void areaRunKeepsOnlyFixesInsideTheFence() throws Exception {
		SportFragmentGD sport = sportTab();
		areaRun(sport);
		TestSupport.fix(39.9620, 116.2980);
		TestSupport.waitUntil(() -> "您不在区域内,运动无效".equals(ShadowToast.getTextOfLatestToast()));
		kept(sport, 39.9595, 116.2985);
		assertEquals(2, sport.runpointlist.size());
		for (LatLng p : track(sport.aMap).getPoints()) {
			assertTrue(p.latitude < 39.9605);
		}
		Polyline fence = null;
		for (Polyline p : sport.aMap.getPolylines()) {
			fence = p.getColor() == FENCE_COLOUR ? p : fence;
		}
		assertEquals(5, fence.getPoints().size());
	}

	/** 打卡跑's points: 1 (39.9585,116.2975, must), 2 (39.9600,116.2975), 3 (39.9600,116.2995, must), each within 30 m. */
	@Test
	public void checkPointRunCountsPointsInReachAndRecordsWhetherAllWereReached() throws Exception {
		StubServer server = TestSupport.server();
		SportFragmentGD sport = sportTab();
		startEvent(sport, "打卡跑");
		countdown(sport);
		Vibrator vibrator = (Vibrator) Pedometer.instance.getSystemService(Context.VIBRATOR_SERVICE);

		kept(sport, 39.9585, 116.2975);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		kept(sport, 39.9592, 116.2975); // 78 m short of point 2
		assertFalse(shadowOf(vibrator).isVibrating());
		kept(sport, 39.9600, 116.2975);
		assertTrue(shadowOf(vibrator).isVibrating());
		kept(sport, 39.9600, 116.2990); // 43 m short of point 3
		assertFalse(shadowOf(vibrator).isVibrating());
		List<Marker> markers = sport.aMap.getMarkers();
		int[] icons = new int[3];
		for (int i = 0; i < 3; i++) {
			icons[i] = markers.get(markers.size() - 3 + i).getIcon().getResourceId();
		}
		assertArrayEquals(new int[]{R.drawable.img_point_pass, R.drawable.img_point_pass, R.drawable.run_point3_must}, icons);

		// The app is killed and the run restored: it keeps its point set.
		idle(3000);
		TestSupport.kill(sport.handler, sport.mLocationClient);
		SportFragmentGD again = shown(Robolectric.buildActivity(Pedometer.class).setup().get());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		idle(3000);
		String[] saved = finish(again);
		assertEquals("0", saved[6]);
		assertEquals("39.9585,116.2975;39.9600,116.2975;39.9600,116.2995;", saved[7]);
		String[] points = saved[8].split("@");
		assertEquals(Arrays.asList("1", "null", "2", "null"), Arrays.asList(points[0].split(";")[3],
				points[1].split(";")[3], points[2].split(";")[3], points[3].split(";")[3]));
		// uploaded; 0.21 km is short of the plan's 1000 m, so the status becomes 2
		TestSupport.waitUntil(() -> uploaded(server, saved[0]) != null && row(saved[0])[5].equals("2"));
		assertEquals("0", uploaded(server, saved[0]).get("pointstatus"));
		assertEquals(saved[7], uploaded(server, saved[0]).get("path"));
	}

	/** Each run chosen after another in one session keeps none of the earlier run's fence, points or count. */
	@Test
	public void eachRunOfASessionStartsWithoutTheFenceAndPointsOfTheRunBefore() throws Exception {
		SportFragmentGD sport = sportTab();
		areaRun(sport);
		finish(sport);

		// begintime is in seconds of the real clock: each run starts in a second of its own
		Thread.sleep(1000);
		startEvent(sport, "打卡跑");
		countdown(sport);
		kept(sport, 39.9585, 116.2975);
		kept(sport, 39.9600, 116.2975);
		kept(sport, 39.9600, 116.2995);
		assertEquals("1", finish(sport)[6]);

		Thread.sleep(1000);
		areaRun(sport);
		String[] area = finish(sport);
		assertEquals(null, area[7]);
		assertEquals("null", area[8].split(";")[3]);

		// outside the earlier run's fence
		startEvent(sport, "自由跑");
		countdown(sport);
		kept(sport, 39.9620, 116.2980);
	}

	/** 区域跑 in 田径场, with one fix inside it. */
	private static void areaRun(SportFragmentGD sport) {
		startEvent(sport, "区域跑");
		AlertDialog areas = dialog();
		assertArrayEquals(new CharSequence[]{"田径场"}, shadowOf(areas).getItems());
		shadowOf(areas).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		countdown(sport);
		kept(sport, 39.9590, 116.2980);
	}

	@Test
	public void unfinishedRunIsOfferedAtTheNextStartAndRestoredOrCleared() throws Exception {
		SportFragmentGD first = sportTab();
		startEvent(first, "自由跑");
		countdown(first);
		for (int i = 0; i < 3; i++) {
			kept(first, 39.9580 + 0.0009 * i, 116.2980);
		}
		idle(3000);
		assertEquals("0.20", text(first, R.id.tv_distance));
		String time = text(first, R.id.chronometer1);
		TestSupport.kill(first.handler, first.mLocationClient);

		// Held in portrait, a turn of the phone does not make a second run screen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Pedometer.instance.getPackageManager()
				.getActivityInfo(new ComponentName(Pedometer.instance, Pedometer.class), 0).screenOrientation);
		SportFragmentGD again = shown(Robolectric.buildActivity(Pedometer.class).setup().get());
		// A blank plan distance counts as 1000 m, as when the run began.
		MainActivity.db.getWritableDatabase().execSQL("update plan set malemiles='', femalemiles=''");
		assertEquals("您好像有未完成的跑步记录,是否恢复?", message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("暂停", text(again, R.id.tv_fragment_sport_action));
		// the time of the last 3 s snapshot
		int restored = seconds(text(again, R.id.chronometer1));
		assertTrue(restored <= seconds(time) && restored >= seconds(time) - 3);
		assertEquals("0.20", text(again, R.id.tv_distance));
		kept(again, 39.9607, 116.2980);
		idle(3000);
		assertEquals("0.30", text(again, R.id.tv_distance));
		assertEquals(restored + 28, seconds(text(again, R.id.chronometer1)), 1);
		TestSupport.kill(again.handler, again.mLocationClient);

		SportFragmentGD third = shown(Robolectric.buildActivity(Pedometer.class).setup().get());
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("开始", text(third, R.id.tv_fragment_sport_action));
		assertFalse(new File(CONSTANT.AppReload).exists());
		assertFalse(new File(CONSTANT.AppReloadTrack).exists());
		assertFalse(new File(CONSTANT.AppReloadpoints).exists());
	}
}
