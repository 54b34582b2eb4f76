/*
 * Tests the run history: RunListActivity lists runs saved in the phone's database, uploads the
 * waiting ones, and RunNoteActivity replays one run on the map. The helpers save runs the same way
 * takedata does, with begin times spaced by begin(), tracks built from RunPointData strings and
 * encrypted with TeaUtils. rows() reads what each view holder shows so that whole rows can be
 * compared against row() expectations. The tests cover the list's two entry points (the Me tab and
 * the message notification), uploading and judging runs against the downloaded plan, replaying a
 * track, and replays with no track or a single point.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.example.hongqingting.TestSupport.dialog;
import static com.example.hongqingting.TestSupport.text;
import static com.example.hongqingting.TestSupport.where;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.example.hongqingting.bean.RunPointData;
import com.example.hongqingting.stub.StubServer;
import com.example.hongqingting.util.CONSTANT;
import com.example.hongqingting.util.MyViewHolder;
import com.example.hongqingting.util.TeaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RunListTest {
	/** Start times unique in this JVM: the server stand-in keeps runs across tests and refuses a repeat. */
	private static long next = System.currentTimeMillis() / 1000 - 100000;

	/**
	 * Each call is one hour after the last, so the runs saved in a test have distinct, increasing
	 * begin times and list newest first in the order they were made.
	 */
	private static long begin() {
		next += 3600;
		return next;
	}

	/** A track as takedata stores it: RunPointData strings joined by "@". */
	private static String track(double[][] points, long begin) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < points.length; i++) {
			RunPointData p = new RunPointData();
			p.setLatitude(String.valueOf(points[i][0]));
			p.setLongitude(String.valueOf(points[i][1]));
			// Points are three seconds apart, starting at the run's begin time; every point gets
			// the same speed.
			p.setTimestamp(String.valueOf(begin + 3 * i));
			p.setSpeed("3.0");
			// Point strings are joined with "@" and there is no separator before the first point,
			// so a one-point track contains no "@".
			s.append(i == 0 ? "" : "@").append(p.getRunPointStr());
		}
		return s.toString();
	}

	/** Saves a finished run of plan 101 as takedata does (status "0"), with its encrypted track if given. */
	private static void saveRun(long begin, String km, String seconds, String track) {
		String b = String.valueOf(begin);
		// The end time is the begin time plus the whole seconds of the duration: a begin of 1000
		// with 750.0 seconds ends at 1750.
		String e = String.valueOf(begin + (long) Double.parseDouble(seconds));
		MainActivity.db.insertrundata(b, e, km, seconds, "101", "0", "1");
		if (track != null) {
			// The track is stored only under the same begin and end pair, so the row must be
			// inserted first.
			MainActivity.db.updateRundataRunway1(b, e, new TeaUtils().encryptByTea(track));
		}
	}

	/**
	 * Four points going north-east, so the replay has separate start and end positions and a line
	 * to draw between them.
	 */
	private static final double[][] TRACK = {{39.9585, 116.2975}, {39.9590, 116.2975}, {39.9595, 116.2980}, {39.9600, 116.2990}};

	/** The rows on screen: each holder's time, distance, duration, status text, status colour. */
	private static List<String[]> rows(RunListActivity list) {
		// The main looper is run first so that a list still loading has posted its rows before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView rv = list.findViewById(R.id.ListView);
		// The RecyclerView is laid out explicitly; without a layout pass it has no child views to
		// read.
		TestSupport.layout(rv);
		List<String[]> rows = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			MyViewHolder h = (MyViewHolder) rv.getChildViewHolder(rv.getChildAt(i));
			// The colour is kept as a string so that a whole row can be joined and compared as
			// text.
			rows.add(new String[]{h.time.getText().toString(), h.distance.getText().toString(),
					h.total_time.getText().toString(), h.status.getText().toString(),
					String.valueOf(h.status.getCurrentTextColor())});
		}
		return rows;
	}

	private static String[] row(long begin, String km, String shown, String word, int colour) {
		// Begin times are in seconds, so they are multiplied by 1000 and formatted in the default
		// time zone, as the list is expected to show them.
		return new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(begin * 1000)), km, shown, word,
				String.valueOf(colour)};
	}

	private static void assertRows(List<String[]> expected, List<String[]> actual) {
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			// Each row is compared joined by "|", so a failure prints every field of the expected
			// row next to the actual one.
			assertEquals(String.join("|", expected.get(i)), String.join("|", actual.get(i)));
		}
	}

	@Test
	public void meEntryAndMessageNotificationListTheStudentsRunsNewestFirst() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		// The newer run is created second and gets the later begin time, so it must be the first
		// row.
		long older = begin();
		long newer = begin();
		saveRun(older, "2.50", "750.0", null);
		saveRun(newer, "1.20", "3725.0", null);
		List<String[]> expected = new ArrayList<>();
		// 3725 seconds is 1 h 2 min 5 s, shown as 01:02:05; runs not yet uploaded read 未上传 in red.
		expected.add(row(newer, "1.20", "01:02:05", "未上传", Color.RED));
		expected.add(row(older, "2.50", "00:12:30", "未上传", Color.RED));

		// Me tab → 运动记录
		TestSupport.tab(main, "我的").getView().findViewById(R.id.btn_runupdate).performClick();
		Intent fromMe = TestSupport.nextStarted(RunListActivity.class);
		assertRows(expected, rows(Robolectric.buildActivity(RunListActivity.class, fromMe).setup().get()));

		// A message from the server is posted as a notification that opens the same list.
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The server's message arrives asynchronously, so the test waits for the notification it
		// is posted as.
		TestSupport.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		// The notification's PendingIntent is unwrapped to the Intent it would start, which must
		// open RunListActivity.
		Intent fromMessage = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(RunListActivity.class.getName(), fromMessage.getComponent().getClassName());
		// Both entry points must produce the same rows.
		assertRows(expected, rows(Robolectric.buildActivity(RunListActivity.class, fromMessage).setup().get()));
	}

	@Test
	public void uploadSendsWaitingRunsAndPhotosAndJudgesEachByThePlan() throws Exception {
		StubServer server = TestSupport.server();
		TestSupport.launchBound("student");
		// the plan (101/102: men 1000 m at 2-6 m/s) must be on the phone before judging
		TestSupport.waitUntil(() -> !MainActivity.db.serachrunspeed().equals(""));
		// Against the plan of 1000 m at 2 to 6 m/s: 0.5 km is too short; 3 km in 300 s is 10 m/s,
		// too fast; 1.2 km in 1200 s is 1 m/s, too slow; 2.5 km in 750 s is about 3.3 m/s, within
		// range.
		long tooShort = begin(), tooFast = begin(), tooSlow = begin(), good = begin();
		saveRun(tooShort, "0.50", "300.0", track(TRACK, tooShort));
		saveRun(tooFast, "3.00", "300.0", track(TRACK, tooFast));
		saveRun(tooSlow, "1.20", "1200.0", track(TRACK, tooSlow));
		saveRun(good, "2.50", "750.0", track(TRACK, good));
		// The photo is named studentno-endtime.jpg, where the end time is the good run's begin
		// plus 750, the same end time saveRun stores.
		File photo = new File(CONSTANT.IMAGPATH, TestSupport.STUDENT + "-" + (good + 750) + ".jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});

		RunListActivity list = Robolectric.buildActivity(RunListActivity.class).setup().get();
		list.findViewById(R.id.textupload).performClick();
		// Uploading shows a progress dialog first, so the wait ends only once a different dialog
		// is showing and the server has received the photo.
		TestSupport.waitUntil(() -> dialog() != null && !(dialog() instanceof ProgressDialog)
				&& server.photos().containsKey(photo.getName()));
		AlertDialog dialog = dialog();
		// the message is the last record's (the good run)
		assertEquals("打卡成功,请稍后查询有效次数", TestSupport.message(dialog));

		for (long b : new long[]{tooShort, tooFast, tooSlow, good}) {
			// Every waiting run is sent exactly once, including those that fail the plan.
			assertEquals(1, where(server.runs(), "begintime", "" + b).size());
		}
		Map<String, String> sent = where(server.runs(), "begintime", "" + good).get(0);
		assertEquals(track(TRACK, good), sent.get("location"));
		// The distance is sent in metres, so 2.50 km goes out as 2500.0.
		assertEquals("2500.0", sent.get("distance"));
		assertEquals("750.0", sent.get("usetime"));
		assertEquals(TestSupport.STUDENT, sent.get("studentno"));

		// Confirming the result dialog refreshes the list with each run's judged status.
		TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
		List<String[]> expected = new ArrayList<>();
		expected.add(row(good, "2.50", "00:12:30", "已上传", Color.GREEN));
		// Runs that fail the plan are shown in grey, each with its reason, while the run that
		// passes reads 已上传 in green.
		expected.add(row(tooSlow, "1.20", "00:20:00", "速度过慢", Color.GRAY));
		expected.add(row(tooFast, "3.00", "00:05:00", "速度过快", Color.GRAY));
		expected.add(row(tooShort, "0.50", "00:05:00", "路程未达标", Color.GRAY));
		assertRows(expected, rows(list));

		// nothing left at "0": a fresh list greys the control, and a tap says so
		RunListActivity again = Robolectric.buildActivity(RunListActivity.class).setup().get();
		Button upload = again.findViewById(R.id.textupload);
		// With no run left at status 0, a freshly opened list shows the upload control in grey.
		assertEquals(Color.GRAY, upload.getCurrentTextColor());
		upload.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A tap on the greyed control does not upload anything and only shows a toast.
		assertEquals("您没有需要上传的数据,请完成跑步之后再来", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingARunReplaysItsFiguresAndTrack() throws Exception {
		TestSupport.launchBound("student");
		long b = begin();
		saveRun(b, "2.50", "750.0", track(TRACK, b));
		RunListActivity list = Robolectric.buildActivity(RunListActivity.class).setup().get();
		rows(list);
		RecyclerView rv = list.findViewById(R.id.ListView);
		// Tapping a row opens the replay and passes the run's begin and end times as strings.
		rv.getChildAt(0).performClick();
		Intent open = TestSupport.nextStarted(RunNoteActivity.class);
		assertEquals("" + b, open.getStringExtra("begintime"));
		assertEquals("" + (b + 750), open.getStringExtra("endtime"));

		RunNoteActivity note = Robolectric.buildActivity(RunNoteActivity.class, open).setup().get();
		assertEquals("2.50", text(note, R.id.tv_distance));
		assertEquals("750.0", text(note, R.id.tv_recorder_time));
		// The speed shown is in km/h: 2.5 km in 750 s is 2.5 / (750 / 3600) = 12.0.
		assertEquals("12.0", text(note, R.id.tv_recorder_speed));
		assertEquals("155.4", text(note, R.id.tv_recorder_speeds));
		AMap map = ((MapView) note.findViewById(R.id.cmapView)).getMap();
		List<Marker> markers = map.getMarkers();
		// The replay draws one start marker and one end marker, each with its own icon.
		assertEquals(2, markers.size());
		assertAt(TRACK[0], markers.get(0).getPosition());
		assertEquals(R.drawable.img_point_start, markers.get(0).getIcon().getResourceId());
		assertAt(TRACK[TRACK.length - 1], markers.get(1).getPosition());
		assertEquals(R.drawable.img_point_end, markers.get(1).getIcon().getResourceId());
		assertEquals(1, map.getPolylines().size());
		Polyline line = map.getPolylines().get(0);
		// The track is drawn as a single polyline, from the first point to the last, in a fixed
		// colour.
		assertEquals(0xaa1ec08c, line.getColor());
		assertAt(TRACK[0], line.getPoints().get(0));
		assertAt(TRACK[TRACK.length - 1], line.getPoints().get(line.getPoints().size() - 1));
	}

	@Test
	public void replayWithoutATrackOrWithOnePointSaysSo() throws Exception {
		TestSupport.launchBound("student");
		long none = begin();
		// This run has no track stored at all, while the next one has a track of a single point.
		saveRun(none, "0.00", "60.0", null);
		long one = begin();
		saveRun(one, "0.00", "60.0", track(new double[][]{TRACK[0]}, one));

		assertFalse(replay(none));
		assertEquals("无点位信息，无法回放路径", ShadowToast.getTextOfLatestToast());
		// A single point gives a different toast from no track, and in both cases nothing is
		// drawn.
		assertFalse(replay(one));
		assertEquals("您的路径点位过少,无法显示", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the replay as the list does; answers whether anything was drawn. */
	private static boolean replay(long begin) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RunNoteActivity.class);
		open.putExtra("begintime", "" + begin);
		// The end time must match the one saveRun stored for a 60-second run, since the replay
		// looks the run up by begin and end time.
		open.putExtra("endtime", "" + (begin + 60));
		RunNoteActivity note = Robolectric.buildActivity(RunNoteActivity.class, open).setup().get();
		// Any loading the replay posts runs before the map is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		AMap map = ((MapView) note.findViewById(R.id.cmapView)).getMap();
		// Returns true if even one marker or line was drawn.
		return !map.getMarkers().isEmpty() || !map.getPolylines().isEmpty();
	}

	private static void assertAt(double[] expected, LatLng actual) {
		// The coordinates are compared with a small tolerance, since they pass through text and
		// LatLng before reaching the map.
		assertEquals(expected[0], actual.latitude, 1e-9);
		assertEquals(expected[1], actual.longitude, 1e-9);
	}
}
