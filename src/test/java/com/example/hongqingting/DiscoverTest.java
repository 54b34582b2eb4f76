package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.hongqingting.stub.StubServer;
import com.example.hongqingting.util.HttpCheckMessages;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.JavaScriptinterface;
import com.karics.library.zxing.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	private static final String WWW = "file:///android_asset/www/";

	/** Opens the Discover tab of the main screen and answers its fragment. */
	static DiscoverFragment discover(Pedometer main) {
		ViewGroup bar = main.findViewById(R.id.ll_tab_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if ("发现".equals(((Button) bar.getChildAt(i)).getText().toString())) {
				bar.getChildAt(i).performClick();
			}
		}
		for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiscoverFragment && f.isVisible()) {
				return (DiscoverFragment) f;
			}
		}
		throw new AssertionError("no Discover tab");
	}

	/** Clicks an entry of the Discover tab and answers the activity it starts. */
	static Intent click(DiscoverFragment discover, int id) {
		discover.getView().findViewById(id).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		return started;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String loadedUrl(Activity web) {
		return shadowOf((android.webkit.WebView) web.findViewById(R.id.chatWebView)).getLastLoadedUrl();
	}

	private static JavaScriptinterface bridge(Activity web) {
		return (JavaScriptinterface) shadowOf((android.webkit.WebView) web.findViewById(R.id.chatWebView))
				.getJavascriptInterface("android");
	}

	/** A GPS fix, some time after the previous one. */
	private static void fix(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5f);
		l.setTime(System.currentTimeMillis() + SystemClock.elapsedRealtime());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int count(StubServer server, String kind) {
		int n = 0;
		for (Map<String, String> c : server.checkins()) {
			n += c.get("kind").equals(kind) && c.get("studentno").equals(TestSupport.STUDENT) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void rankingListsWhatTheServerComputedFromStoredRuns() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		String[] runtimes = MainActivity.db.serachruntimes().split(",");
		long begin = System.currentTimeMillis() / 1000;
		HttpUtils.HttpPostGzip(MainActivity.db.serachschooladdress() + "Api/webserver/uploadRunData",
				"{'begintime':'" + begin + "','endtime':'" + (begin + 600) + "','uid':'" + runtimes[1]
						+ "','schoolno':'10001','distance':'2400.0','speed':'4.0','studentno':'" + runtimes[0]
						+ "','eventno':'101','usetime':'600'}");

		ChatActivity chat = open(ChatActivity.class, click(discover(main), R.id.ll_discover_friend));
		assertEquals(WWW + "paihangbang.html", loadedUrl(chat));
		String answer = bridge(chat).phb("class,week");
		JSONArray ranking = JSON.parseArray(answer.substring(0, answer.lastIndexOf('|')));
		JSONObject mine = JSON.parseObject(answer.substring(answer.lastIndexOf('|') + 1));
		assertEquals("张三", ranking.getJSONObject(0).getString("name"));
		assertEquals("1", mine.getString("rank"));
		assertTrue(Double.parseDouble(mine.getString("distance").replace("公里", "")) >= 2.4);
	}

	@Test
	public void healthWeatherOpensForTheLastFixOrTheDefaultPlace() throws Exception {
		DiscoverFragment discover = discover(TestSupport.launchBound("student"));
		SportFragmentGD.lat = 30.52;
		SportFragmentGD.lon = 117.04;
		assertEquals("http://e.healthweather.cn/p/run?lat=30.52&lon=117.04",
				loadedUrl(open(TaoBaoActivity.class, click(discover, R.id.ll_discover_mall))));
		SportFragmentGD.lat = 0.0;
		SportFragmentGD.lon = 0.0;
		assertEquals("http://e.healthweather.cn/p/run?lat=39.95933&lon=116.29845",
				loadedUrl(open(TaoBaoActivity.class, click(discover, R.id.ll_discover_mall))));
	}

	@Test
	public void studentWebPagesOpenTheirAssets() throws Exception {
		DiscoverFragment discover = discover(TestSupport.launchBound("student"));
		int[] entries = {R.id.ll_attknowledge, R.id.ll_attqiandao, R.id.ll_discover_1l};
		String[] pages = {"TMSportKnow", "kechengqiandao", "MajorMessage"};
		for (int i = 0; i < entries.length; i++) {
			H5Activity page = open(H5Activity.class, click(discover, entries[i]));
			assertEquals(WWW + pages[i] + ".html", loadedUrl(page));
			page.getAssets().open("www/" + pages[i] + ".html").close();
			assertNotNull(bridge(page));
		}
	}

	@Test
	public void courseCheckInPostsOnceWithinRangeAndRefusesFarAway() throws Exception {
		StubServer server = TestSupport.server();
		DiscoverFragment discover = discover(TestSupport.launchBound("student"));
		JavaScriptinterface android = bridge(open(H5Activity.class, click(discover, R.id.ll_attqiandao)));
		int before = count(server, "gps");

		android.qiandao("39.9590,116.2980", "200", "2", "S101");
		fix(39.9591, 116.2981);
		TestSupport.waitUntil(() -> count(server, "gps") == before + 1 && ShadowToast.showedToast("打卡成功"));
		Map<String, String> checkin = server.checkins().get(server.checkins().size() - 1);
		assertEquals("2", checkin.get("atttype"));
		assertEquals("S101", checkin.get("scheduleid"));

		// One check-in per call: a later fix posts nothing more.
		fix(39.9592, 116.2982);
		long settle = System.currentTimeMillis() + 1500;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > settle);
		assertEquals(before + 1, count(server, "gps"));

		android.qiandao("39.9800,116.2980", "200", "2", "S102");
		fix(39.9591, 116.2981);
		TestSupport.waitUntil(() -> ShadowToast.showedToast("距离过远,打卡失败"));
	}

	@Test
	public void qrCheckInSendsTheScannedUrlWithTheStudentNumber() throws Exception {
		StubServer server = TestSupport.server();
		Pedometer main = TestSupport.launchBound("student");
		int before = count(server, "qr");
		Intent scan = click(discover(main), R.id.ll_attsaoma);
		CaptureActivity capture = open(CaptureActivity.class, scan);
		capture.handleDecode(MainActivity.db.serachschooladdress() + "qrAttendance?course=PE101&studentno=");
		shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		TestSupport.waitUntil(() -> ShadowToast.showedToast("张三 体育(一) 签到成功"));
		assertEquals(before + 1, count(server, "qr"));
	}

	@Test
	public void newMessagesBecomeNotificationsOnlyOnce() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitUntil(() -> MainActivity.db.serachMessages().equals("2"));
		assertEquals(2, shadowOf(nm).size());
		assertEquals("跑步计划已发布", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("免跑申请", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));

		nm.cancelAll();
		HttpCheckMessages again = new HttpCheckMessages(main);
		again.execute();
		TestSupport.waitUntil(() -> again.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, shadowOf(nm).size());
		assertEquals("2", MainActivity.db.serachMessages());
	}

	private static void assertShown(DiscoverFragment discover, boolean shown, int... ids) {
		for (int id : ids) {
			assertEquals(discover.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE,
					discover.getView().findViewById(id).getVisibility());
		}
	}

	/** Builds the tab's views again, as after a configuration change. */
	private static void rebuild(DiscoverFragment discover) {
		discover.getParentFragmentManager().beginTransaction().detach(discover).commitNow();
		discover.getParentFragmentManager().beginTransaction().attach(discover).commitNow();
	}

	@Test
	public void studentEntriesFollowTheSchoolFlags() throws Exception {
		Pedometer main = TestSupport.launchBound("student");
		TestSupport.waitUntil(() -> MainActivity.db.serachSysteminfo("paihangbang").equals("1"));
		DiscoverFragment discover = discover(main);
		assertShown(discover, true, R.id.ll_discover_friend, R.id.ll_discover_mall, R.id.ll_attknowledge,
				R.id.ll_discover_1l, R.id.ll_attsaoma, R.id.ll_attqiandao, R.id.ll_attmianpao);
		assertShown(discover, false, R.id.ll_discover_fankui, R.id.ll_sportdata, R.id.ll_attgps, R.id.ll_resultcheck);

		MainActivity.db.updateSysteminfo("paihangbang", "0");
		rebuild(discover);
		assertShown(discover, false, R.id.ll_discover_friend);
		assertShown(discover, true, R.id.ll_discover_mall, R.id.ll_attknowledge);
		MainActivity.db.updateSysteminfo("tianqiyubao", "0");
		rebuild(discover);
		assertShown(discover, false, R.id.ll_discover_mall);
	}

	@Test
	public void teacherSeesItsOwnSetWithSportDataAndResults() throws Exception {
		DiscoverFragment discover = discover(TestSupport.launchBound("teacher"));
		assertShown(discover, true, R.id.ll_discover_friend, R.id.ll_discover_mall, R.id.ll_sportdata,
				R.id.ll_attknowledge, R.id.ll_resultcheck);
		assertShown(discover, false, R.id.ll_discover_fankui, R.id.ll_discover_1l, R.id.ll_attsaoma,
				R.id.ll_attmianpao, R.id.ll_attgps, R.id.ll_attqiandao);

		H5Activity data = open(H5Activity.class, click(discover, R.id.ll_sportdata));
		assertEquals(WWW + "sportdata.html", loadedUrl(data));
		assertEquals("示范体育大学|01,02,03|篮球,足球,健美操", bridge(data).sportdata());
		assertEquals(WWW + "chengjichaxun.html", loadedUrl(open(H5Activity.class, click(discover, R.id.ll_resultcheck))));
	}
}
